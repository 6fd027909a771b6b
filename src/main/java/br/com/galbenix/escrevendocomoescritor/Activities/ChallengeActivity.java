/*
 * Runs one writer's photo challenge: the writer id from the launching intent picks the visible
 * challenge text and the title, a tap opens the camera on a file this activity creates, and the
 * returned photo is downscaled, compressed to JPEG and posted as a base64 data URI. The file's
 * path is kept in photoPath between starting the camera and getting its result, so createImageFile
 * must run before decodeScaledBitmap. Upload state is shared through isUploading: onActivityResult
 * sets it, onResume turns it into a visible progress dialog, and the request callbacks clear it,
 * dismiss the dialog and then open the success screen or show the error dialog.
 */
package br.com.galbenix.escrevendocomoescritor.Activities;

import android.Manifest;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Base64;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.FileProvider;

import br.com.galbenix.escrevendocomoescritor.R;

import app.network.ApiClient;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONObject;

public class ChallengeActivity extends AppCompatActivity
{
    /**
     * Intent id of the writer (such as "carolina"); it selects the layout section in onCreate and
     * is forwarded to the success screen.
     */
    private String writerId;
    /**
     * Display name sent as the "writer" field of the upload; it is set only for ids that onCreate
     * recognises.
     */
    private String writerName;
    /**
     * Built in onCreate, shown by onResume while an upload is pending, and dismissed by whichever
     * upload callback runs.
     */
    private ProgressDialog progressDialog;
    /**
     * Shown only when the upload request reports an error.
     */
    private AlertDialog errorDialog;

    /**
     * Absolute path of the last file handed to the camera; createImageFile writes it and
     * decodeScaledBitmap reads it after the camera returns.
     */
    String photoPath;

    // If the challenge is being uploaded
    // or not
    private boolean isUploading = false;

    // Handles ImageCapture actions

    // Creates a temporary file
    // for the image.
    private File createImageFile() throws IOException {
        // Timestamp.
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        // File.createTempFile adds a generated string between this prefix and the ".jpg" suffix,
        // so two captures in the same second still get distinct files.
        String imageFileName = "JPEG_" + timeStamp + "_";
        File storageDir = getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        File image = File.createTempFile(
                imageFileName,  /* prefix */
                ".jpg",         /* suffix */
                storageDir      /* directory */
        );

        // Saves the path to decode the photo later
        photoPath = image.getAbsolutePath();
        return image;
    }

    /**
     * Request code that lets onActivityResult recognise the camera's result.
     */
    static final int TAKE_PICTURE = 12;

    // Opens the camera Activity
    private void dispatchTakePictureIntent() {
        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // Ensure that there's a camera activity to handle the intent
        if (takePictureIntent.resolveActivity(getPackageManager()) != null) {
            // Create the File where the photo should go
            File photoFile = null;
            // On failure photoFile stays null, the camera is not started and an error is shown.
            try {
                photoFile = createImageFile();
            } catch (IOException ex) {
                // Error occurred while creating the File
                Toast.makeText(this, "OCORREU UM ERRO! TENTE NOVAMENTE", Toast.LENGTH_LONG).show();
            }
            // Continue only if the File was successfully created
            if (photoFile != null) {
                // The camera app writes through a content URI rather than a raw path, and the
                // authority string must match a FileProvider declared in the app manifest.
                Uri photoURI = FileProvider.getUriForFile(this,
                        "br.com.galbenix.escrevendocomoescritor.fileprovider",
                        photoFile);
                // With EXTRA_OUTPUT set, the full-size photo is written to that file, which is why
                // the result is later read from photoPath and not from the returned Intent.
                takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI);
                startActivityForResult(takePictureIntent, TAKE_PICTURE);
            }
        }
    }

    // Scales the taken image to avoid OOM error.
    private Bitmap decodeScaledBitmap() {
        // Target edge length in pixels that the sample size is measured against.
        final int REQUIRED_SIZE = 900;

        BitmapFactory.Options options = new BitmapFactory.Options();
        // Determines the size of the bitmap without
        // allocating memory for it.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(photoPath, options);

        // Gets the image width / height
        final int width = options.outWidth;
        final int height = options.outHeight;

        // Integer division: a 4000x3000 photo gives 4 and 3, and the minimum, 3, keeps the shorter
        // side at or above 900 (3000/3 = 1000). A photo under 900 on either side gives 0, which
        // the decoder treats like 1, so it is decoded at full size.
        final int widthSampleSize = width / REQUIRED_SIZE;
        final int heightSampleSize = height / REQUIRED_SIZE;
        // Calculates the best sample size for
        // the image, by the required size of
        // the photo.
        final int scale = Math.min(widthSampleSize, heightSampleSize);

        // The second pass decodes the pixels, using the computed sample size.
        options.inJustDecodeBounds = false;
        options.inSampleSize = scale;
        options.inPurgeable = true;
        // Returns the scaled bitmap.
        return BitmapFactory.decodeFile(photoPath, options);
    }

    /**
     * Click handler taking the tapped View; it only starts the capture, and everything after the
     * photo is taken happens in onActivityResult.
     */
    public void acceptChallenge(View sender) {
        dispatchTakePictureIntent();
    }

    // Triggers when the taken image was returned
    // to the Application.
    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        // Only the camera request code is handled; other codes do nothing.
        switch(requestCode) {
            case TAKE_PICTURE:
                // Everything went fine and
                // we have the image. Else,
                // the challenge was recused.
                if(resultCode == RESULT_OK) {
                    // Decode the image saved
                    // by the camera.
                    Bitmap bitmap = decodeScaledBitmap();
                    // JPEG at quality 80; the base64 text then has no line breaks (NO_WRAP) and no
                    // trailing '=' padding (NO_PADDING) after the data-URI prefix.
                    ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
                    // Compresses the bitmap to JPEG format.
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 80, byteArrayOutputStream);
                    // Get JPG bytes
                    byte[] jpegBytes = byteArrayOutputStream.toByteArray();
                    // Get the base64 to send
                    final String base64Photo = "data:image/jpeg;base64," + Base64.encodeToString(jpegBytes, Base64.NO_WRAP | Base64.NO_PADDING);
                    // Captured so the anonymous listeners can reach the activity's fields and
                    // finish it.
                    final ChallengeActivity activity = this;
                    // Start uploading process.
                    this.isUploading = true;
                    // Uploads the photo.
                    try {
                        // Request body: shared_key, writer and base64, the last holding the whole
                        // data URI built above.
                        JSONObject postData = new JSONObject();
                        postData.put("shared_key", "YOUR_SHARED_KEY");
                        postData.put("writer", writerName);
                        postData.put("base64", base64Photo);
                        // Posts to the relative path "/contato" with challenge=1; the first
                        // listener handles a successful reply, the second a failed request.
                        ApiClient.sendRequest(this, Request.Method.POST, "/contato?challenge=1", postData,
                                new Response.Listener<JSONObject>() {
                                    @Override
                                    public void onResponse(JSONObject response) {
                                        // Clearing the flag first keeps onResume from showing the
                                        // progress dialog again once the response has arrived.
                                        activity.isUploading = false;
                                        // The dialog may not be showing yet if onResume has not
                                        // run, hence the check.
                                        if(progressDialog.isShowing()) {
                                            progressDialog.dismiss();
                                        }

                                        // Passes the writer id on so the success screen can pick
                                        // that writer's audio.
                                        Intent i = new Intent(getBaseContext(), ChallengeSuccessActivity.class);
                                        i.putExtra("writer", writerId);
                                        startActivity(i);
                                        // Finishing removes this screen, so going back from the
                                        // success screen does not return here.
                                        activity.finish();
                                    }
                                },
                                new Response.ErrorListener() {
                                    @Override
                                    public void onErrorResponse(VolleyError error) {
                                        error.getMessage();
                                        // Same cleanup as the success path, then the error dialog
                                        // built in onCreate is shown and the user stays on this
                                        // screen to try again.
                                        activity.isUploading = false;
                                        if(progressDialog.isShowing()) {
                                            progressDialog.dismiss();
                                        }
                                        activity.errorDialog.show();

                                    }
                                });
                    } catch (Exception e) {
                        // Reached if building the JSON or starting the request throws; the state
                        // is reset the same way, with a toast in place of the error dialog.
                        e.printStackTrace();
                        this.isUploading = false;
                        if(this.progressDialog.isShowing()) {
                            this.progressDialog.dismiss();
                        }
                        Toast.makeText(this, "OCORREU UM ERRO! TENTE NOVAMENTE", Toast.LENGTH_LONG).show();
                    }

                } else {
                    // Camera cancelled or failed, so nothing is uploaded.
                    Toast.makeText(this, "DESAFIO NÃO CUMPRIDO!", Toast.LENGTH_LONG).show();
                }
                break;
        }
    }
    // Activity functions (life-cycle)
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_challenge);

        // Toolbar configuration
        ActionBar toolbar = getSupportActionBar();
        // getSupportActionBar is used without a null check, so this activity's theme must provide
        // an action bar.
        toolbar.setDisplayHomeAsUpEnabled(true);
        toolbar.setDisplayShowHomeEnabled(true);

        String title = "";

        // The "writer" extra decides everything below, and the switch needs it to be non-null.
        this.writerId = getIntent().getStringExtra("writer");

        // Get a title depending on the current writer
        switch(this.writerId) {
            case "carolina":
                this.writerName = "Carolina";
                // Each known id reveals only its own challenge section and sets the name sent with
                // the upload; the other sections are not touched here.
                findViewById(R.id.challenge_carolina).setVisibility(View.VISIBLE);
                title = "Desafio da Carolina";
                break;
            case "danielle":
                this.writerName = "Danielle";
                findViewById(R.id.challenge_danielle).setVisibility(View.VISIBLE);
                title = "Desafio da Danielle";
                break;
            case "joao_marcos":
                this.writerName = "João Marcos";
                findViewById(R.id.challenge_joao_marcos).setVisibility(View.VISIBLE);
                title = "Desafio do João Marcos";
                break;
            case "leo_cunha":
                this.writerName = "Léo Cunha";
                findViewById(R.id.challenge_leo_cunha).setVisibility(View.VISIBLE);
                title = "Desafio do Léo Cunha";
                break;
            case "lulu_lima":
                this.writerName = "Lulu Lima";
                findViewById(R.id.challenge_lulu_lima).setVisibility(View.VISIBLE);
                title = "Desafio da Lulu Lima";
                break;
            case "marcia_leite":
                this.writerName = "Márcia Leite";
                findViewById(R.id.challenge_marcia_leite).setVisibility(View.VISIBLE);
                title = "Desafio da Márcia Leite";
                break;
            case "mauro_cruz":
                this.writerName = "Mauro Cruz";
                findViewById(R.id.challenge_mauro_cruz).setVisibility(View.VISIBLE);
                title = "Desafio do Mauro Cruz";
                break;
            case "michele":
                this.writerName = "Michele";
                findViewById(R.id.challenge_michele).setVisibility(View.VISIBLE);
                title = "Desafio do Michele";
                break;
            case "paulo_netho":
                this.writerName = "Paulo Netho";
                findViewById(R.id.challenge_paulo_netho).setVisibility(View.VISIBLE);
                title = "Desafio do Paulo Netho";
                break;
            case "penelope":
                this.writerName = "Penélope";
                findViewById(R.id.challenge_penelope).setVisibility(View.VISIBLE);
                title = "Desafio da Penélope";
                break;
            // An unknown id finishes the activity, but onCreate still runs to the end with an
            // empty title and a null writerName.
            default:
                finish();
        }

        // Sets the toolbar
        // title
        toolbar.setTitle(title);

        // Gets the permission to use camera.
        if(androidx.core.content.ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            String[] permissions = new String[] { Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE };
            // Asked only when the camera permission is missing; both permissions are requested
            // together, with request code 0.
            ActivityCompat.requestPermissions(this, permissions, 0);
        }

        // Dialog that should be shown when uploading
        // the photo.
        this.progressDialog = new ProgressDialog(this);
        this.progressDialog.setMessage("Enviando desafio...");
        // Indeterminate and not cancelable, so the user cannot dismiss it; only the upload code
        // does.
        this.progressDialog.setIndeterminate(true);
        this.progressDialog.setCancelable(false);

        // Creates the error dialog
        AlertDialog alertDialog = new AlertDialog.Builder(this).create();
        alertDialog.setMessage("Falha ao enviar seu desafio! Tente novamente mais tarde.");
        // The dismiss listener does nothing, so dismissing simply returns to the challenge screen.
        alertDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {

            }
        });
        this.errorDialog = alertDialog;
    }

    // Menu logic
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow (android.R.id.home) closes this screen; other items get the
        // default handling.
        switch(item.getItemId()) {
            case android.R.id.home:
                finish();
                return true;

            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // If an upload is pending,
        // shows the progress dialog.
        if(this.isUploading) {
            // The flag is cleared as the dialog is shown, so a later resume does not show it a
            // second time; the callbacks dismiss it when the upload ends.
            this.isUploading = false;
            this.progressDialog.show();
        }
    }
}
