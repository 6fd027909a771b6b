/*
 * Thanks the user after a successful challenge upload: onCreate stores the writer id from the
 * launching intent, and playAudio later uses it to pick and play that writer's recorded audio.
 */
package br.com.galbenix.escrevendocomoescritor.Activities;

import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import br.com.galbenix.escrevendocomoescritor.R;

public class ChallengeSuccessActivity extends AppCompatActivity
{
    /**
     * Set in onCreate from the "writer" extra and read on each playAudio call.
     */
    private String writerId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_challenge_success);

        // Toolbar configuration
        ActionBar toolbar = getSupportActionBar();
        toolbar.setDisplayHomeAsUpEnabled(true);
        toolbar.setDisplayShowHomeEnabled(true);

        toolbar.setTitle("Desafio cumprido!");
        // Gets the writer ID to pick the audio

        this.writerId = getIntent().getStringExtra("writer");
    }

    // Menu logic
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow closes this screen; other items get the default handling.
        switch(item.getItemId()) {
            case android.R.id.home:
                finish();
                return true;

            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Click handler: the button is disabled and relabelled while playing, and the completion
     * listener re-enables it with a new label.
     */
    public void playAudio(View sender) {
        final Button button = (Button) sender;
        button.setEnabled(false);
        button.setText("TOCANDO...");
        // Stays 0 for an id not listed below; MediaPlayer.create returns null when it cannot load
        // the resource, and the start call below then throws into the catch.
        int source = 0;
        switch(this.writerId) {
            case "carolina":
                source = R.raw.audio_carolina;
                break;
            case "danielle":
                source = R.raw.audio_danielle;
                break;
            case "joao_marcos":
                source = R.raw.audio_joao_marcos;
                break;
            case "leo_cunha":
                source = R.raw.audio_leo_cunha;
                break;
            case "lulu_lima":
                source = R.raw.audio_lulu;
                break;
            case "marcia_leite":
                source = R.raw.audio_marcia;
                break;
            case "mauro_cruz":
                source = R.raw.audio_mauro;
                break;
            case "michele":
                source = R.raw.audio_michele;
                break;
            case "paulo_netho":
                source = R.raw.audio_paulo_netho;
                break;
            case "penelope":
                source = R.raw.audio_penelope;
                break;
        }
        // A new player is created on every tap, prepared from the raw resource.
        MediaPlayer mediaPlayer = MediaPlayer.create(this, source);
        try {
            mediaPlayer.start();
            mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mediaPlayer) {
                    // Each tap creates its own player, so this one is freed once it has played.
                    mediaPlayer.release();
                    button.setText("OUVIR NOVAMENTE");
                    button.setEnabled(true);
                }
            });
        } catch (Exception e) {
            // Any failure is only printed, so the button keeps its disabled "TOCANDO..." state.
            e.printStackTrace();
        }

    }

}
