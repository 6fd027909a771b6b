/*
 * Shows the biography of one writer chosen by the launching intent. The "writer" extra forms the
 * view id name writer_biography_ followed by that value, which is looked up by name and made
 * visible. The "gender" extra picks the title: "m" gives the masculine form and any other value
 * the feminine. The up arrow closes the screen.
 */
package br.com.galbenix.escrevendocomoescritor.Activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import br.com.galbenix.escrevendocomoescritor.R;

public class WriterBiographyActivity extends AppCompatActivity {

    private String writerId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_writer_biography);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        Intent i = getIntent();
        writerId = i.getStringExtra("writer");
        String gender = i.getStringExtra("gender");

        String writerElement = "writer_biography_"+writerId;
        // The id is resolved by name at run time, so a view with that generated name must exist in
        // the inflated layout.
        int writerUiId = this.getResources().getIdentifier(writerElement, "id",  this.getBaseContext().getPackageName());

        String title = (gender.equals("m")) ? "Biografia do Escritor" : "Biografia da Escritora";
        getSupportActionBar().setTitle(title);

        findViewById(writerUiId).setVisibility(View.VISIBLE);


    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

}
