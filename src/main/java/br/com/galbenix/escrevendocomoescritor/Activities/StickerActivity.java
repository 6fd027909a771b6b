/*
 * Lets the user decorate a camera photo. It launches the camera on creation, sets the captured
 * image as the background of a MotionView, and layers sticker and text entities over it that can
 * be moved, restyled, deleted and finally saved as a PNG. The camera file path moves from
 * newPhotoPath to photoPath only on a successful capture, and the photoPending flag defers
 * decoding until onResume, after the result arrives. Every decode reads photoPath, samples it down
 * to roughly the view size, optionally rotates it and fits it to the view's width. Text styling
 * actions all act on whichever entity MotionView reports as selected, then call updateEntity and
 * invalidate to redraw.
 */
package br.com.galbenix.escrevendocomoescritor.Activities;

import android.Manifest;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import app.adapters.FontListAdapter;
import app.motion.text.editor.fragments.TextEditFragment;
import app.motion.text.editor.utils.FontLoader;

import br.com.galbenix.escrevendocomoescritor.Models.MotionView;
import br.com.galbenix.escrevendocomoescritor.Models.StickerSource;
import br.com.galbenix.escrevendocomoescritor.Models.TextContent;
import br.com.galbenix.escrevendocomoescritor.Models.TextStyle;
import br.com.galbenix.escrevendocomoescritor.Models.entities.Entity;
import br.com.galbenix.escrevendocomoescritor.Models.entities.StickerEntity;
import br.com.galbenix.escrevendocomoescritor.Models.entities.TextEntity;
import br.com.galbenix.escrevendocomoescritor.R;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import com.flask.colorpicker.ColorPickerView;
import com.flask.colorpicker.builder.ColorPickerClickListener;
import com.flask.colorpicker.builder.ColorPickerDialogBuilder;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * Receives text edits from TextEditFragment through onTextChanged, which applies them to the
 * selected text entity.
 */
public class StickerActivity extends AppCompatActivity implements TextEditFragment.OnTextChangeListener{

    /**
     * Shared by new text entities, the text model defaults and the font picker adapter.
     */
    private FontLoader fonts;

    protected MotionView motionView;
    /**
     * Panel of text styling buttons, shown only while a text entity is selected.
     */
    protected View textEditPanel;
    /**
     * Visible only while some entity is selected, and hidden again after a delete.
     */
    protected FloatingActionButton deleteButton;
    /**
     * Absolute path of the photo in use; every decode reads it. createImageFile keeps the path of
     * the file the camera writes to in newPhotoPath, and only a capture that returns OK moves it
     * here, so a new capture replaces the source for all later decodes and a cancelled one keeps it.
     */
    String photoPath;
    /**
     * Path of the file most recently handed to the camera. It may belong to a capture that was
     * cancelled, so nothing decodes from it directly.
     */
    String newPhotoPath;
    /**
     * Angle in degrees that the next rotatePicture tap applies. It cycles 90, 180, 270, 0, and
     * each value is applied to the photo as decoded from its file, not on top of the previous
     * rotation.
     */
    int rotation = 90;

    /**
     * Set when a capture succeeds and cleared in onResume after the background load is posted, so
     * each new photo loads once.
     */
    public boolean photoPending = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sticker);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setTitle("Personalizar Foto");

        fonts = new FontLoader(getResources());

        motionView = findViewById(R.id.main_motion_view);
        textEditPanel = findViewById(R.id.main_motion_text_entity_edit_panel);
        motionView.setMotionViewCallback(motionViewCallback);

        deleteButton = findViewById(R.id.btnDeleteEntity);

        setupTextEditButtons();
        // The camera opens straight away. photoPath stays null until a capture returns OK, and the
        // result handler uses that null to decide whether to insist on a photo.
        dispatchTakePictureIntent();
    }

    /**
     * Keeps the edit panel and delete button in step with selection. A null entity hides the panel
     * (null is never a TextEntity) and makes the delete button invisible, a sticker shows only the
     * delete button, and a text entity shows both.
     */
    private final MotionView.MotionViewCallback motionViewCallback = new MotionView.MotionViewCallback() {
        @Override
        public void onEntitySelected(Entity entity) {

            if (entity instanceof TextEntity){
                textEditPanel.setVisibility(View.VISIBLE);
            }else{
              textEditPanel.setVisibility(View.GONE);
            }

            if(entity != null){
                deleteButton.setVisibility(View.VISIBLE);
            }else{
                deleteButton.setVisibility(View.INVISIBLE);
            }
        }

        @Override
        public void onEntityEditRequested(Entity entity) {
            // Opens the text editor only when a text entity is selected, because
            // showTextEditDialog looks the selection up again rather than using the entity passed
            // in.
            showTextEditDialog();
        }
    };

    private void addStickerFromResource(final int stickerResId) {
        // Posted to the view so its width and height are read when the runnable runs, after
        // layout, and the sticker is sized against them.
        this.motionView.post(new Runnable() {
            @Override
            public void run() {
                StickerSource source = new StickerSource();
                Bitmap bitmap = BitmapFactory.decodeResource(getResources(), stickerResId);
                StickerEntity stickerEntity = new StickerEntity(
                        source, bitmap, motionView
                        .getWidth(), motionView.getHeight());
                motionView.addEntity(stickerEntity);
            }
        });
    }

    /**
     * Returns the BitmapFactory sample factor for an image of the original size to be shown at the
     * requested size. It starts from the smaller rounded ratio, then increments while the sampled
     * pixel count exceeds twice the requested area. Example: 4000x3000 to 1000x1000 gives ratios 4
     * and 3, so 3; 12,000,000 pixels over 9 is about 1,333,333, under the 2,000,000 cap, so 3 is
     * returned. An image no larger than the request in both dimensions returns 1.
     */
    private static int calculateInSampleSize(int originalWidth, int originalHeight, int reqWidth, int reqHeight) {
        int inSampleSize = 1;

        if (originalHeight > reqHeight || originalWidth > reqWidth) {

            // Calculate ratios of height and width to requested height and
            // width
            final int heightRatio = Math.round((float) originalHeight / (float) reqHeight);
            final int widthRatio = Math.round((float) originalWidth / (float) reqWidth);

            // Choose the smallest ratio as inSampleSize value, this will guarantee
            // a final image with both dimensions larger than or equal to the
            // requested height and width.
            inSampleSize = Math.min(heightRatio, widthRatio);

            // This offers some additional logic in case the image has a strange
            // aspect ratio.
            final float totalPixels = originalWidth * originalHeight;
            // Anything more than 2x the requested pixels we'll sample down further
            final float totalReqPixelsCap = reqWidth * reqHeight * 2;

            // Example for a long strip of 8000x500 to 1000x1000: the ratios are 8 and 1, so the
            // minimum is 1. 4,000,000 pixels over 1 exceeds 2,000,000, so the loop rises to 2,
            // where 1,000,000 fits.
            while (totalPixels / (inSampleSize * inSampleSize) > totalReqPixelsCap) {
                inSampleSize++;
            }
        }
        return inSampleSize;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        getMenuInflater().inflate(R.menu.sticker_activity_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Request code 123 is matched in onActivityResult to add the chosen sticker.
        if (item.getItemId() == R.id.main_add_sticker) {
            startActivityForResult(new Intent(StickerActivity.this, StickerSelectActivity.class), 123);
            return true;
        }

        // Adding text and retaking the photo do not return here, so they fall through to the
        // superclass result.
        if (item.getItemId() == R.id.main_add_text) {
            addText();
        }else if (item.getItemId() == R.id.update_sticker_photo) {
            dispatchTakePictureIntent();
        }
        else if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Opens a color wheel seeded with the selected text's current color. Returns at once when no
     * text entity is selected.
     */
    private void showColorPicker() {
        TextEntity textEntity = getSelectedTextEntity();
        if (textEntity == null) {
            return;
        }
        final int color = textEntity.getTextContent().getStyle().getColor();
        ColorPickerDialogBuilder builder = ColorPickerDialogBuilder.with(this);
        builder.setTitle(R.string.select_color);
        builder.initialColor(color);
        builder.wheelType(ColorPickerView.WHEEL_TYPE.CIRCLE);
        builder.density(8);
        builder.setPositiveButton(R.string.ok, new ColorPickerClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int selectedColor, Integer[] allColors) {
                // The selection is read again at click time, since it may have changed or been
                // cleared while the dialog was open.
                TextEntity textEntity = getSelectedTextEntity();
                if (textEntity != null) {
                    textEntity.getTextContent().getStyle().setColor(selectedColor);
                    textEntity.updateEntity();
                    motionView.invalidate();
                }
            }
        });
        builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        builder.build().show();
    }

    private void showFontPicker() {
        final List<String> fontNames = fonts.getFontNames();
        final FontListAdapter fontsAdapter = new FontListAdapter(this, fontNames, fonts);
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.select_font);
        // The clicked index picks from the same fontNames list the adapter shows, so positions
        // line up.
        builder.setAdapter(fontsAdapter, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                TextEntity textEntity = getSelectedTextEntity();
                if (textEntity != null) {
                    textEntity.getTextContent().getStyle().setFontName(fontNames.get(which));
                    textEntity.updateEntity();
                    motionView.invalidate();
                }
            }
        });
        builder.show();
    }

    /**
     * Capture image using camera
     */
    private void dispatchTakePictureIntent() {



        // Two request codes meet elsewhere. Code 15 comes back in onRequestPermissionsResult,
        // which calls this method again once CAMERA is granted. Code 16 comes back in
        // onActivityResult with the capture outcome. Only the CAMERA permission is checked here,
        // although storage is requested too.
        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED){
            ActivityCompat.requestPermissions(this, new String[] { Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE}, 15);
        }else {
            // Ensure that there's a camera activity to handle the intent
            if (takePictureIntent.resolveActivity(getPackageManager()) != null) {
                // Create the File where the photo should go
                File photoFile = null;
                // If no camera app resolves the intent or the file cannot be created, the method
                // returns without launching anything or telling the user.
                try {
                    photoFile = createImageFile();
                } catch (IOException ex) {
                    // Error occurred while creating the File
                }

                // Continue only if the File was successfully created
                if (photoFile != null) {
                    // The camera writes the full image to this URI. The result intent therefore
                    // carries no bitmap, and the photo is read from the file path afterwards.
                    Uri photoURI = getPhotoUri(photoFile);
                    takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI);
                    startActivityForResult(takePictureIntent, 16);
                }
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case 15: {
                // Grant results are matched to permissions by index. Only the CAMERA entry decides
                // whether to retry the capture, and a denial shows a message with no buttons,
                // leaving the editor without a photo.
                for (int i = 0; i < permissions.length; i++) {

                    if (permissions[i].equals(Manifest.permission.CAMERA)) {

                        if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                            dispatchTakePictureIntent();
                        } else {
                            AlertDialog.Builder builder = new AlertDialog.Builder(this);
                            builder.setTitle("Permissão de câmera necessária!");
                            builder.setMessage("Você precisa conceder acesso à sua câmera para podermos tirar uma foto no aplicativo.");
                            builder.show();

                        }
                    }
                }

                break;
            }
        }
    }

    /**
     * Creates an empty JPEG file in the app's external pictures directory for the camera to write
     * into. createTempFile adds a unique part between prefix and suffix, so two captures in the
     * same second still get distinct files.
     */
    private File createImageFile() throws IOException {
        // Create an image file name
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        String imageFileName = "JPEG_" + timeStamp + "_";
        File storageDir = this.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        File image = File.createTempFile(
                imageFileName,  /* prefix */
                ".jpg",         /* suffix */
                storageDir      /* directory */
        );

        // Remember the path so the photo can be decoded once the capture succeeds
        newPhotoPath = image.getAbsolutePath();
        return image;
    }

    /**
     * Decodes the photo without rotation; the size arguments are forwarded unchanged.
     */
    private Bitmap decodeSampledPhoto(int reqWidth, int reqHeight) {
        return decodeRotatedPhoto(reqWidth, reqHeight, 0);
    }

    /**
     * Two-pass decode of photoPath. A bounds-only pass reads the dimensions, then a sampled pass
     * loads a reduced bitmap, which is rotated if asked and redrawn at the motion view's exact
     * size. Any exception along the way yields null, which callers treat as keeping the current
     * background.
     */
    private Bitmap decodeRotatedPhoto(int reqWidth, int reqHeight, int rotation) {
        try {
            // First decode with inJustDecodeBounds=true to check dimensions
            final BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;



            BitmapFactory.decodeFile(photoPath, options);
            // Calculate inSampleSize
            int inSampleSize = calculateInSampleSize(options.outWidth, options.outHeight, motionView.getWidth(), motionView.getHeight());

            options.inSampleSize = inSampleSize;

            // Decode bitmap with inSampleSize set
            options.inJustDecodeBounds = false;
            Bitmap bmp = BitmapFactory.decodeFile(photoPath, options);
            if(rotation != 0)
                bmp = rotateBitmap(bmp, rotation);

            Bitmap finalBitmap = fitBitmapToView(bmp, motionView.getWidth(), motionView.getHeight());
            // The fitted copy is a separate bitmap, so the intermediate one is recycled to free
            // its pixels early.
            bmp.recycle();

            return finalBitmap;
        }catch (Exception e){
            e.printStackTrace();
            return null;
        }

    }

    private void increaseFontSize() {
        TextEntity textEntity = getSelectedTextEntity();
        if (textEntity != null) {
            // Each tap grows the style size by a fixed 0.008 step. updateEntity is called before
            // invalidate so the redraw uses the new style.
            textEntity.getTextContent().getStyle().increaseSize(0.008f);
            textEntity.updateEntity();
            motionView.invalidate();
        }
    }

    private void decreaseFontSize() {
        TextEntity textEntity = getSelectedTextEntity();
        if (textEntity != null) {
            // Mirror of increaseFontSize with the same 0.008 step.
            textEntity.getTextContent().getStyle().decreaseSize(0.008f);
            textEntity.updateEntity();
            motionView.invalidate();
        }
    }

    /**
     * From Android N, a content URI from the FileProvider is needed to share a file with the
     * camera app; older versions take a plain file URI. The authority string must match the
     * FileProvider declared for this app.
     */
    protected Uri getPhotoUri(File photoFile){
        Uri photoURI;
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            photoURI = FileProvider.getUriForFile(this, "br.com.galbenix.escrevendocomoescritor.fileprovider", photoFile);
        } else {
            photoURI = Uri.fromFile(photoFile);
        }
        return photoURI;
    }

    /**
     * Creates a black text entity sized to the view, moves it to half its default y so it sits
     * nearer the top, redraws, and then opens the text editor. The editor opens only if the new
     * entity is the selected one, because showTextEditDialog reads the selection.
     */
    protected void addText() {
        TextContent textContent = createTextModel();
        Entity entity = new TextEntity(textContent, motionView.getWidth(), motionView.getHeight(), fonts);
        motionView.addEntity(entity);

        PointF center = entity.getPosition();
        // Example: a position y of 800 becomes 400, and x is kept.
        center.y *= 0.5f;
        entity.setPosition(center);

        motionView.invalidate();

        showTextEditDialog();
    }

    public void deleteEntity(View v){
        motionView.deleteSelectedEntity();
        deleteButton.setVisibility(View.INVISIBLE);
    }


    private TextContent createTextModel() {
        TextContent textContent = new TextContent();
        TextStyle textStyle = new TextStyle();
        // 0xff000000 is opaque black in ARGB. 0.075 is the starting size, which the font size
        // buttons step from in 0.008 increments.
        textStyle.setColor(0xff000000);
        textStyle.setSize(0.075f);
        textStyle.setFontName(fonts.getDefaultFont());
        textContent.setStyle(textStyle);
        return textContent;
    }

    /**
     * Returns the selection only when it is a TextEntity. A sticker, no selection or a null view
     * all give null, which every text action checks for.
     */
    private TextEntity getSelectedTextEntity() {
        if (motionView != null && motionView.getSelectedEntity() instanceof TextEntity) {
            return (TextEntity) motionView.getSelectedEntity();
        } else {
            return null;
        }
    }

    public void cancel(View view){
        finish();
    }

    /**
     * Posted to the view so the decode runs once the view has its laid-out size. A failed decode
     * returns null and the old background stays.
     */
    private void loadPhotoBackground() {

        motionView.post(new Runnable() {
            @Override
            public void run() {
                int motionWidth = motionView.getWidth();
                int motionHeight = motionView.getHeight();

                try {
                    Bitmap background = decodeSampledPhoto(motionWidth, motionHeight);
                    if (background != null) motionView.setBackground(new BitmapDrawable(getResources(), background));
                }catch (Exception e){
                    e.printStackTrace();
                }

            }
        });
    }

    /**
     * Draws the bitmap onto a new destWidth x destHeight canvas, scaled to fill the width and
     * centered vertically. Height beyond the view is cropped equally top and bottom, and any
     * shortfall leaves transparent bands. Example: a 500x1000 bitmap into 1000x1000 scales by 2 to
     * 1000x2000, so yTranslation is (1000 - 2000) / 2 = -500 and the middle half shows.
     */
    public Bitmap fitBitmapToView(Bitmap bitmap, int destWidth, int destHeight){
        Bitmap destination = Bitmap.createBitmap(destWidth, destHeight, Bitmap.Config.ARGB_8888);
        float bWidth = bitmap.getWidth();
        float bHeight = bitmap.getHeight();

        Canvas canvas = new Canvas(destination);
        float scale = destWidth/bWidth;
        float yTranslation = (destHeight - bHeight * scale)/2.0f;

        Matrix matrix = new Matrix();
        // preScale is prepended to the translation, so points are scaled first and then shifted by
        // yTranslation.
        matrix.postTranslate(0, yTranslation);
        matrix.preScale(scale, scale);

        Paint paint = new Paint();
        // Filtering smooths the pixels when they are scaled.
        paint.setFilterBitmap(true);

        canvas.drawBitmap(bitmap, matrix, paint);

        return destination;
    }

    /**
     * Returns a rotated copy and recycles the input, so callers must use only the returned bitmap.
     * A zero angle returns the input itself.
     */
    private static Bitmap rotateBitmap(Bitmap bmp, int degrees){
        if(degrees == 0)
            return bmp;

        Matrix m = new Matrix();
        m.postRotate(degrees);
        Bitmap b = Bitmap.createBitmap(bmp, 0, 0, bmp.getWidth(), bmp.getHeight(), m, true);
        bmp.recycle();
        return b;
    }

    /**
     * Re-decodes the photo from its file at the current angle, then advances the angle by 90 and
     * wraps 360 to 0. Example: successive taps apply 90, 180, 270 and 0, so the fourth tap shows
     * the photo as first loaded.
     */
    public void rotatePicture(View v){

        motionView.post(new Runnable() {
            @Override
            public void run() {
                Bitmap background = decodeRotatedPhoto(motionView.getWidth(), motionView.getHeight(), rotation);
                // A photo that fails to decode leaves the current background as it was.
                if (background != null) motionView.setBackground(new BitmapDrawable(getResources(), background));

                rotation += 90;
                if(rotation == 360)
                    rotation = 0;
            }
        });
    }

    /**
     * Captures the motion view, background and entities as drawn, through its drawing cache. It
     * writes the capture as a PNG into the app's external pictures directory with a timestamped
     * name. The file is opened here but compressed and written on AsyncTask's executor. On success
     * the media scanner indexes the file, the saved image opens in a viewer and the editor
     * finishes; failures show an error dialog.
     */
    public void savePicture(View v){
        Bitmap bitmap;

        // The selection is cleared before the drawing cache is taken, so the capture shows the
        // view with no entity selected.
        motionView.clearSelection();


        final ProgressDialog dialog = new ProgressDialog(this);
        dialog.setTitle("Salvando...");
        dialog.setMessage("Estamos salvando a sua imagem...");
        // Not cancelable: it is dismissed only by the scan callback or an error path.
        dialog.setCancelable(false);
        dialog.setIndeterminate(true);
        dialog.show();

        final AlertDialog errorDialog = new AlertDialog.Builder(this).create();
        errorDialog.setTitle("Ocorreu um erro");
        errorDialog.setMessage("Ocorreu um erro ao salvar sua imagem, por favor, tente novamente!");

        motionView.setDrawingCacheEnabled(true);
        motionView.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);

        bitmap = motionView.getDrawingCache();


        File myDir = this.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        String fileName = "escrevendo_escritor_" + timeStamp;

        final File file = new File(myDir, fileName + ".png");
        final StickerActivity activity = this;
        try {
            // A clash with an existing name in the same second replaces the earlier file.
            if (file.exists()) {
                file.delete();
                file.createNewFile();
            }
            // Opening the stream here means a failure to create the file is caught below on the UI
            // thread. From then on the background task owns the stream and closes it.
            final FileOutputStream stream = new FileOutputStream(file);

            AsyncTask.execute(new Runnable() {
                @Override
                public void run() {

                    try {
                        // PNG is lossless, so the quality value of 100 has no effect.
                        bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
                        stream.flush();
                        stream.close();

                        Uri photoUri = getPhotoUri(file);

                        // The scanner is given the absolute path and reports back a content URI,
                        // which is the one handed to the viewer.
                        MediaScannerConnection.scanFile(getBaseContext(), new String[]{file.getAbsolutePath()}, null, new MediaScannerConnection.OnScanCompletedListener() {

                            @Override
                            public void onScanCompleted(String path, Uri uri) {
                                dialog.dismiss();

                                // ACTION_VIEW with an image MIME type lets any installed viewer
                                // open the result.
                                Intent intent = new Intent(Intent.ACTION_VIEW);
                                intent.setDataAndType(uri,"image/*");
                                startActivity(intent);
                                activity.finish();
                            }
                        });

                    } catch (Exception e) {
                        e.printStackTrace();
                        try {
                            stream.close();
                        } catch (IOException closeError) {
                            closeError.printStackTrace();
                        }
                        // The dialogs belong to the UI thread, so the error is shown there.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                dialog.dismiss();
                                errorDialog.show();
                            }
                        });
                    }

                }
            });


        } catch (Exception e) {
            // Reached when the file cannot be replaced or opened; the background task is never
            // started in this case.
            e.printStackTrace();
            Toast.makeText(getApplicationContext(), "error", Toast.LENGTH_LONG).show();
            dialog.dismiss();
            errorDialog.show();
        }
    }

    /**
     * Opens the text editor prefilled with the selected text, and edits come back through
     * onTextChanged. Does nothing when no text entity is selected.
     */
    private void showTextEditDialog() {
        TextEntity textEntity = getSelectedTextEntity();
        if (textEntity != null) {
            TextEditFragment textEditFragment = TextEditFragment.newInstance(textEntity.getTextContent().getText());
            textEditFragment.show(getFragmentManager(), TextEditFragment.class.getName());
        }
    }

    /**
     * Wires the five buttons of the text edit panel, and each handler looks up the selected text
     * entity itself.
     */
    private void setupTextEditButtons() {
        findViewById(R.id.text_entity_font_size_increase).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                increaseFontSize();
            }
        });
        findViewById(R.id.text_entity_font_size_decrease).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                decreaseFontSize();
            }
        });
        findViewById(R.id.text_entity_color_change).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showColorPicker();
            }
        });
        findViewById(R.id.text_entity_font_change).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showFontPicker();
            }
        });
        findViewById(R.id.text_entity_edit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showTextEditDialog();
            }
        });
    }

    @Override
    public void onTextChanged(String text) {
        TextEntity textEntity = getSelectedTextEntity();
        if (textEntity != null) {
            TextContent textContent = textEntity.getTextContent();
            // The comparison skips the update and redraw when the fragment reports text identical
            // to what the entity already shows.
            if (!text.equals(textContent.getText())) {
                textContent.setText(text);
                textEntity.updateEntity();
                motionView.invalidate();
            }
        }
    }

    /**
     * Code 16 is the camera: OK takes the new photo and sets the flag, and onResume loads it. Any
     * other result keeps the photo in use or, when there is none yet, offers to retake or leave.
     * Code 123 is the sticker picker, where an id of 0 means no sticker.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if(requestCode == 16){
            if(resultCode == Activity.RESULT_OK){
                photoPath = newPhotoPath;
                photoPending = true;
            }else if (photoPath == null){
                final StickerActivity activity = this;
                AlertDialog dialog = new AlertDialog.Builder(this).create();
                dialog.setTitle("Foto necessária");
                dialog.setMessage("Para personalizar a sua foto você precisa, primeiro, tirar uma foto!");
                dialog.setButton(DialogInterface.BUTTON_POSITIVE, "Ok, vamos tirar!", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        activity.dispatchTakePictureIntent();
                    }
                });
                dialog.setButton(DialogInterface.BUTTON_NEGATIVE, "Sair", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        activity.finish();
                    }
                });
                dialog.show();
            }
        }
        if (requestCode == 123) {
            if (resultCode == Activity.RESULT_OK && data != null) {
                int stickerResId = data.getIntExtra(StickerSelectActivity.EXTRA_STICKER_ID, 0);
                if (stickerResId != 0) {
                    addStickerFromResource(stickerResId);
                }
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // onActivityResult runs before onResume when returning from the camera, so the flag set
        // there is seen here. Clearing it keeps later resumes from decoding the same photo again.
        if(photoPending) {
            loadPhotoBackground();
            photoPending = false;
        }
    }
}
