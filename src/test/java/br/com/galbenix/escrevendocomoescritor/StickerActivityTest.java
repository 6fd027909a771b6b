/*
 * Robolectric tests of StickerActivity, the editor that puts a camera photo behind a MotionView
 * and lets the user add, select, move, style, delete and save stickers and texts. A test starts
 * the activity with or without the camera permission, then answers its capture request with a
 * single-colour JPEG through the helpers shared from ServerJobsTest. Touch gestures are built by
 * hand from MotionEvents whose timestamps come from the shared clock field, and each step is
 * followed by idling the main looper so posted work completes before the assertions. Pixels are
 * compared per channel with a tolerance, since the photo passes through JPEG.
 */
package br.com.galbenix.escrevendocomoescritor;

import static br.com.galbenix.escrevendocomoescritor.ServerJobsTest.cameraRequest;
import static br.com.galbenix.escrevendocomoescritor.ServerJobsTest.registerCamera;
import static br.com.galbenix.escrevendocomoescritor.ServerJobsTest.writeJpeg;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.PointF;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import androidx.recyclerview.widget.RecyclerView;

import br.com.galbenix.escrevendocomoescritor.Activities.StickerActivity;
import br.com.galbenix.escrevendocomoescritor.Activities.StickerSelectActivity;
import br.com.galbenix.escrevendocomoescritor.Models.MotionView;
import br.com.galbenix.escrevendocomoescritor.Models.TextStyle;
import br.com.galbenix.escrevendocomoescritor.Models.entities.Entity;
import br.com.galbenix.escrevendocomoescritor.Models.entities.StickerEntity;
import br.com.galbenix.escrevendocomoescritor.Models.entities.TextEntity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StickerActivityTest
{
    /**
     * The colour writeJpeg fills the default photo with; the tests read it back from the
     * background and from the saved PNG.
     */
    private static final int PHOTO_COLOR = 0xffcc6622;

    private ActivityController<StickerActivity> controller;
    private StickerActivity activity;
    private MotionView motionView;
    /**
     * Starts at the real uptime and only moves forward, so each gesture's events carry increasing
     * timestamps.
     */
    private long clock = SystemClock.uptimeMillis();

    @Before
    public void registerTheCamera()
    {
        // The camera is registered on the application before any activity exists, so the activity
        // finds it as soon as it is built.
        ServerJobsTest.forgetFileProviderRoots();
        registerCamera(RuntimeEnvironment.getApplication());
    }

    private static void idle()
    {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void start(boolean cameraGranted)
    {
        if (cameraGranted) {
            // Granting before the build means the activity already has the permission at creation;
            // without it, the activity asks for it first (request code 15).
            shadowOf((Application) RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        }
        controller = Robolectric.buildActivity(StickerActivity.class).setup();
        activity = controller.get();
        motionView = activity.findViewById(R.id.main_motion_view);
    }

    /** The camera writes its photo and hands back the result; the activity then resumes. */
    private void returnPhoto() throws Exception
    {
        Intent request = cameraRequest(activity);
        writeJpeg(activity, request);
        // Pausing before delivering the result and resuming after it follows the order in which a
        // real activity gets back a camera result.
        controller.pause();
        shadowOf(activity).receiveResult(request, Activity.RESULT_OK, null);
        controller.resume();
        // Idling lets the work the activity posted on resume, such as decoding and setting the
        // background, finish before the caller looks.
        idle();
    }

    private void openWithPhoto() throws Exception
    {
        start(true);
        returnPhoto();
    }

    private static boolean near(int expected, int actual)
    {
        // True when each of red, green and blue differs by less than 12, e.g. expected 204, 102,
        // 34 against 200, 110, 30 passes with gaps of 4, 8 and 4; alpha is ignored.
        return Math.abs(Color.red(expected) - Color.red(actual)) < 12
                && Math.abs(Color.green(expected) - Color.green(actual)) < 12
                && Math.abs(Color.blue(expected) - Color.blue(actual)) < 12;
    }

    private int addFirstSticker()
    {
        shadowOf(activity).clickMenuItem(R.id.main_add_sticker);
        // The picker is opened for a result, so its intent is the next one started for a result.
        Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
        StickerSelectActivity select = Robolectric.buildActivity(StickerSelectActivity.class, pick).setup().get();
        // Idling lets the RecyclerView lay out its children; before that the grid has no child to
        // click.
        idle();
        RecyclerView grid = select.findViewById(R.id.stickers_recycler_view);
        grid.getChildAt(0).performClick();
        Intent chosen = shadowOf(select).getResultIntent();
        // The picker's own result code and intent are relayed unchanged, as if it had finished and
        // returned.
        shadowOf(activity).receiveResult(pick, shadowOf(select).getResultCode(), chosen);
        idle();
        // The drawable taken to sit in the grid's first cell; the save test decodes it to learn
        // the colour expected at the sticker's centre.
        return R.drawable.sticker_014;
    }

    private void touch(int action, float x, float y, long downTime)
    {
        // The event time is the current clock, while downTime ties every event of one gesture to
        // its ACTION_DOWN.
        MotionEvent event = MotionEvent.obtain(downTime, clock, action, x, y, 0);
        motionView.dispatchTouchEvent(event);
        // Events come from a shared pool, so each one is handed back after the view has used it.
        event.recycle();
    }

    private void tap(float x, float y)
    {
        // A full second between gestures keeps them apart in time; the up comes 50 ms after the
        // down at the same point.
        clock += 1000;
        long down = clock;
        touch(MotionEvent.ACTION_DOWN, x, y, down);
        clock += 50;
        touch(MotionEvent.ACTION_UP, x, y, down);
    }

    private void drag(float x, float y, float dx, float dy)
    {
        clock += 1000;
        long down = clock;
        touch(MotionEvent.ACTION_DOWN, x, y, down);
        // Five moves of 20 ms each at even fractions of the offset, e.g. dx = 40 gives x + 8, 16,
        // 24, 32 and 40, and the up lands on the final point.
        for (int step = 1; step <= 5; step++) {
            clock += 20;
            touch(MotionEvent.ACTION_MOVE, x + dx * step / 5, y + dy * step / 5, down);
        }
        touch(MotionEvent.ACTION_UP, x + dx, y + dy, down);
    }

    @Test
    public void theTakenPhotoBecomesTheBackground() throws Exception
    {
        start(false);
        // Without the permission the activity asks for it with request code 15.
        assertEquals(15, shadowOf(activity).getLastRequestedPermission().requestCode);
        shadowOf((Application) RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        // The activity's callback is called directly, after the grant, to stand in for the
        // system's answer.
        activity.onRequestPermissionsResult(15, new String[] { Manifest.permission.CAMERA },
                new int[] { PackageManager.PERMISSION_GRANTED });
        returnPhoto();

        Bitmap background = ((BitmapDrawable) motionView.getBackground()).getBitmap();
        // The background bitmap is as wide as the view, so the small photo was scaled to fit it.
        assertEquals(motionView.getWidth(), background.getWidth());
        assertTrue(near(PHOTO_COLOR, background.getPixel(background.getWidth() / 2, background.getHeight() / 2)));
    }

    @Test
    public void aCancelledRetakeKeepsThePhotoInUse() throws Exception
    {
        openWithPhoto();
        shadowOf(activity).clickMenuItem(R.id.update_sticker_photo);
        // The retake's capture is answered with a cancel, so no new photo file is written.
        shadowOf(activity).receiveResult(cameraRequest(activity), Activity.RESULT_CANCELED, null);
        // Rotating afterwards must still work on the photo from the first capture: no dialog
        // appears and the centre still has the photo's colour.
        activity.rotatePicture(null);
        idle();

        assertNull(ShadowDialog.getLatestDialog());
        Bitmap background = ((BitmapDrawable) motionView.getBackground()).getBitmap();
        assertTrue(near(PHOTO_COLOR, background.getPixel(background.getWidth() / 2, background.getHeight() / 2)));
    }

    @Test
    public void aStickerChosenInTheGridIsAddedAndSelected() throws Exception
    {
        openWithPhoto();
        addFirstSticker();
        Entity selected = motionView.getSelectedEntity();
        assertTrue(selected instanceof StickerEntity);
        // A new sticker is placed at the centre of the view and becomes the selected entity.
        assertEquals(new PointF(motionView.getWidth() / 2f, motionView.getHeight() / 2f), selected.getPosition());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.btnDeleteEntity).getVisibility());
    }

    @Test
    public void addedTextTakesTheTypedTextASizeAColourAndAFont() throws Exception
    {
        openWithPhoto();
        shadowOf(activity).clickMenuItem(R.id.main_add_text);
        // The text dialog is a fragment from the framework FragmentManager, so its pending
        // transaction is run before its dialog can be found.
        activity.getFragmentManager().executePendingTransactions();
        idle();
        ((EditText) shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getView()).setText("Ol\u00e1!");
        TextEntity text = (TextEntity) motionView.getSelectedEntity();
        assertEquals("Ol\u00e1!", text.getTextContent().getText());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.main_motion_text_entity_edit_panel).getVisibility());

        activity.findViewById(R.id.text_entity_font_size_increase).performClick();
        TextStyle style = text.getTextContent().getStyle();
        // Size is a fraction, not pixels; one press of the increase button brings it to 0.083.
        assertEquals(0.083f, style.getSize(), 1e-6);

        activity.findViewById(R.id.text_entity_color_change).performClick();
        AlertDialog picker = ShadowAlertDialog.getLatestAlertDialog();
        ViewGroup swatches = (ViewGroup) shadowOf(picker).getView();
        assertEquals(8, swatches.getChildCount());
        // Swatch 3 has hue 3 * 45 = 135 degrees at full saturation and value, the colour expected
        // once the positive button is pressed.
        swatches.getChildAt(3).performClick();
        picker.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(Color.HSVToColor(new float[] { 135f, 1f, 1f }), style.getColor());

        activity.findViewById(R.id.text_entity_font_change).performClick();
        androidx.appcompat.app.AlertDialog fonts = (androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog();
        ListView list = fonts.getListView();
        // The font list's adapter items are font names, and the one at position 1 is the name the
        // style must take.
        String second = (String) list.getAdapter().getItem(1);
        list.performItemClick(null, 1, 1);
        assertEquals(second, style.getFontName());
    }

    @Test
    public void aTapOnEmptySpaceClearsTheSelectionAndADragMovesAnEntity() throws Exception
    {
        openWithPhoto();
        addFirstSticker();
        PointF center = motionView.getSelectedEntity().getPosition();

        // A point 2 px from the corner lies outside the centred sticker, so the tap hits no
        // entity.
        tap(2, 2);
        assertNull(motionView.getSelectedEntity());
        // With nothing selected, the delete button is hidden, not removed from the layout.
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.btnDeleteEntity).getVisibility());

        tap(center.x, center.y);
        Entity sticker = motionView.getSelectedEntity();
        // The drag starts on the sticker that the previous tap selected; moving it by 40, 30
        // shifts its position by exactly that much.
        drag(center.x, center.y, 40, 30);
        assertEquals(new PointF(center.x + 40, center.y + 30), sticker.getPosition());
    }

    @Test
    public void deleteRemovesTheSelectedEntity() throws Exception
    {
        openWithPhoto();
        addFirstSticker();
        PointF center = motionView.getSelectedEntity().getPosition();

        activity.findViewById(R.id.btnDeleteEntity).performClick();
        assertNull(motionView.getSelectedEntity());
        // Tapping where the sticker was selects nothing, showing that delete removed it rather
        // than only deselecting it.
        tap(center.x, center.y);
        assertNull(motionView.getSelectedEntity());
    }

    @Test
    public void saveWritesThePhotoWithItsStickerAsAPng() throws Exception
    {
        openWithPhoto();
        int stickerId = addFirstSticker();
        PointF center = motionView.getSelectedEntity().getPosition();
        Bitmap sticker = BitmapFactory.decodeResource(activity.getResources(), stickerId);
        // The colour at the centre of the sticker's own bitmap is what the saved image should show
        // at the sticker's position.
        int stickerColor = sticker.getPixel(sticker.getWidth() / 2, sticker.getHeight() / 2);

        activity.savePicture(null);
        File folder = activity.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        File[] saved = new File[0];
        // The save runs off the main thread, so the loop waits up to 200 rounds of 50 ms,
        // advancing the looper's clock each time, and stops once the activity finishes after
        // saving.
        for (int i = 0; i < 200 && !activity.isFinishing(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            // Only PNG files count, so the JPEG photo in the same folder is never picked up.
            saved = folder.listFiles((dir, name) -> name.endsWith(".png"));
        }
        assertEquals(1, saved.length);
        Bitmap png = BitmapFactory.decodeFile(saved[0].getPath());
        assertEquals(motionView.getWidth(), png.getWidth());
        assertTrue(near(stickerColor, png.getPixel((int) center.x, (int) center.y)));
        // x = 5 lies left of the centred sticker, so the saved pixel there is the photo's colour.
        assertTrue(near(PHOTO_COLOR, png.getPixel(5, (int) center.y)));
        // After a save the activity starts another screen.
        assertNotNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void aSaveThatFailsShowsItsErrorAndStays() throws Exception
    {
        openWithPhoto();
        // A view with no size has no drawing cache, so there is no bitmap to compress.
        motionView.layout(0, 0, 0, 0);
        activity.savePicture(null);
        // Right after the call the latest dialog is the progress dialog, kept so the test can
        // check later that it was closed.
        Dialog progress = ShadowDialog.getLatestDialog();
        Dialog shown = progress;
        // Waits up to 100 rounds of 50 ms until the latest dialog is the appcompat error alert
        // rather than the progress dialog.
        for (int i = 0; i < 100 && !(shown instanceof androidx.appcompat.app.AlertDialog); i++) {
            Thread.sleep(50);
            idle();
            shown = ShadowDialog.getLatestDialog();
        }
        assertTrue(shown instanceof androidx.appcompat.app.AlertDialog);
        // Its window was added to the screen, which only the UI thread can do.
        assertNotNull(shown.getWindow().getDecorView().getParent());
        assertFalse(progress.isShowing());
        // A failed save leaves the user in the editor instead of finishing the activity.
        assertFalse(activity.isFinishing());
    }
}
