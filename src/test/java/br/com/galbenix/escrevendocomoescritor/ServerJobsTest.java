/*
 * Robolectric tests of the app's jobs that talk to a local ContactServer, which writes what it
 * receives into a temporary folder: contact messages with their validation, the challenge screens
 * with their camera request and photo upload, and the success screen's sound button. Each test
 * starts MainActivity and the server, drives the UI, then pumps the main looper until the app's
 * answer shows up as a dialog, a toast, a started activity or a file in the folder. Several static
 * helpers here (camera registration, finding the capture request, writing its JPEG) are shared
 * with the sticker tests.
 */
package br.com.galbenix.escrevendocomoescritor;

import static br.com.galbenix.escrevendocomoescritor.MainActivityTest.choose;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import androidx.core.content.FileProvider;

import app.fragments.ContactFragment;
import app.fragments.MainScreenFragment;

import br.com.galbenix.escrevendocomoescritor.Activities.ChallengeActivity;
import br.com.galbenix.escrevendocomoescritor.Activities.ChallengeSuccessActivity;
import br.com.galbenix.escrevendocomoescritor.Activities.MainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Map;
import java.util.function.BooleanSupplier;

import server.ContactServer;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ServerJobsTest
{
    /**
     * A fresh folder per test is the server's storage root, so its file count and names belong to
     * that test alone.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private ContactServer server;
    private MainActivity activity;

    /** FileProvider keeps its roots from the first test, whose folders Robolectric then deletes. */
    static void forgetFileProviderRoots()
    {
        ReflectionHelpers.<Map<?, ?>>getStaticField(FileProvider.class, "sCache").clear();
    }

    @Before
    public void startServer() throws Exception
    {
        // The cache must be emptied before any activity is built, so that FileProvider reads its
        // roots again for this test's folders.
        forgetFileProviderRoots();
        activity = Robolectric.setupActivity(MainActivity.class);
        // The server listens on the port named in the app's own API base URL, so the app's
        // requests reach it without any setup in the app.
        int port = Uri.parse(activity.getString(R.string.api_base_url)).getPort();
        server = new ContactServer(port, folder.getRoot().toPath());
        server.start();
    }

    @After
    public void stopServer()
    {
        // Stopping here closes the port before the next test starts a server on the same one.
        server.stop();
    }

    /** Volley answers on the main looper: run it until the condition holds, for ten seconds at most. */
    private static void waitFor(BooleanSupplier condition) throws InterruptedException
    {
        // At most 200 rounds of 50 ms each, so about ten seconds; the sleep leaves time for the
        // network thread, and the idle delivers any callbacks it posted to the main looper.
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Checking once more after the loop makes a timeout fail the test rather than return
        // quietly.
        assertTrue(condition.getAsBoolean());
    }

    private static String latestMessage()
    {
        // Null until the app has shown an alert dialog, and callers compare with the constant
        // first, so a missing dialog simply means "not yet".
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        return dialog == null ? null : shadowOf(dialog).getMessage().toString();
    }

    private void sendContact(String name, String email, String message)
    {
        // The school field is always filled, so each form varies only the name, the e-mail and the
        // message.
        choose(activity, R.id.nav_contact);
        ((EditText) activity.findViewById(R.id.edt_name)).setText(name);
        ((EditText) activity.findViewById(R.id.edt_school)).setText("Escola Estadual");
        ((EditText) activity.findViewById(R.id.edt_email)).setText(email);
        ((EditText) activity.findViewById(R.id.edt_message)).setText(message);
        // Only the click starts validation and the send; every field has to be set before it.
        activity.findViewById(R.id.btn_send_message).performClick();
    }

    @Test
    public void aValidContactMessageReachesTheServerAndShowsSuccess() throws Exception
    {
        sendContact("Ana", "ana@example.com", "Adorei o projeto!");
        waitFor(() -> "Mensagem enviada com sucesso!".equals(latestMessage()));
        // The server keeps each message as a line of tab-separated key=value pairs in
        // messages.txt, read back here as UTF-8.
        String stored = new String(Files.readAllBytes(folder.getRoot().toPath().resolve("messages.txt")), "UTF-8");
        assertTrue(stored.contains("name=Ana\tschool=Escola Estadual\temail=ana@example.com\tmessage=Adorei o projeto!"));

        ShadowAlertDialog.getLatestAlertDialog().dismiss();
        // The fragment check runs only after the dialog is dismissed and the activity has settled,
        // so it sees the screen the app moves to once the message has gone.
        MainActivityTest.settle(activity);
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.main_screen_frame_layout) instanceof MainScreenFragment);
    }

    @Test
    public void eachInvalidFieldStopsTheSend() throws Exception
    {
        // Each row is name, e-mail, message and the expected error; a row breaks one rule and
        // leaves the others valid, e.g. "Al" is a name that is too short, while an empty e-mail
        // passes validation.
        String[][] forms = {
                { "Al", "", "Uma mensagem", "Por favor informe o seu NOME!" },
                { "Ana", "ana@", "Uma mensagem", "Por favor informe um E-MAIL v\u00e1lido!" },
                { "Ana", "", "Oi", "Por favor informe uma MENSAGEM v\u00e1lida!" },
        };
        for (String[] form : forms) {
            sendContact(form[0], form[1], form[2]);
            // The error is shown synchronously by the click, so the last dialog is checked
            // straight away with no waiting.
            assertEquals(form[3], latestMessage());
        }
        // A short wait gives any request that did go out time to arrive; an empty folder then
        // shows the server stored nothing.
        Thread.sleep(200);
        assertEquals(0, folder.getRoot().list().length);
    }

    @Test
    public void aFailedSendShowsTheErrorAndKeepsTheForm() throws Exception
    {
        // With the server stopped the port is closed, so the request fails and the app has to take
        // its error path.
        server.stop();
        sendContact("Ana", "", "Adorei o projeto!");
        waitFor(() -> "Falha ao enviar sua mensagem! Tente novamente mais tarde.".equals(latestMessage()));
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.main_screen_frame_layout) instanceof ContactFragment);
    }

    private ChallengeActivity openChallenge(String writer)
    {
        choose(activity, R.id.nav_challenges);
        // Each writer's entry in the challenges list is found by its view tag, e.g. "leo_cunha".
        activity.findViewById(R.id.challenges_list_layout).findViewWithTag(writer).performClick();
        Intent started = shadowOf(activity).getNextStartedActivity();
        // The activity is built from the very intent the click started, so it receives the same
        // extras the app put there.
        return Robolectric.buildActivity(ChallengeActivity.class, started).setup().get();
    }

    @Test
    public void aTappedWriterOpensTheirChallengeAndAsksForTheCamera()
    {
        ChallengeActivity challenge = openChallenge("leo_cunha");
        assertEquals("Desafio do L\u00e9o Cunha", challenge.getSupportActionBar().getTitle().toString());
        assertTrue(challenge.findViewById(R.id.challenge_leo_cunha).isShown());
        assertFalse(challenge.findViewById(R.id.challenge_carolina).isShown());
        // Both permissions are asked for in one request, camera first.
        assertArrayEquals(new String[] { Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE },
                shadowOf(challenge).getLastRequestedPermission().requestedPermissions);
    }

    /** Registers a camera activity, which the app finds through the package manager. */
    static void registerCamera(Context context)
    {
        ComponentName camera = new ComponentName("com.example.camera", "com.example.camera.Capture");
        // Without a registered activity the package manager would find nothing that handles the
        // capture intent.
        shadowOf(context.getPackageManager()).addActivityIfNotPresent(camera);
        IntentFilter filter = new IntentFilter(MediaStore.ACTION_IMAGE_CAPTURE);
        // The default category is added as well, since implicit activity intents are matched with
        // it.
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(context.getPackageManager()).addIntentFilterForActivity(camera, filter);
    }

    /** The camera's request, among the activities started for a result (a permission request comes first). */
    static Intent cameraRequest(Activity activity)
    {
        Intent request;
        do {
            // Requests that are not image captures, such as a permission request, are skipped; if
            // none is a capture, the queue runs out and the loop fails.
            request = shadowOf(activity).getNextStartedActivityForResult().intent;
        } while (!MediaStore.ACTION_IMAGE_CAPTURE.equals(request.getAction()));
        return request;
    }

    /** Accepts the challenge with a camera registered, and returns the camera's request. */
    private Intent takePhoto(ChallengeActivity challenge)
    {
        registerCamera(challenge);
        ((ViewGroup) challenge.findViewById(R.id.challenge_danielle)).getChildAt(1).performClick();
        return cameraRequest(challenge);
    }

    static void writeJpeg(Activity activity, Intent cameraRequest) throws Exception
    {
        // A small 64 x 48 picture in a single colour, the same one the sticker tests compare
        // against as PHOTO_COLOR.
        Bitmap photo = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
        photo.eraseColor(0xffcc6622);
        writeJpeg(activity, cameraRequest, photo);
    }

    static void writeJpeg(Activity activity, Intent cameraRequest, Bitmap photo) throws Exception
    {
        Uri output = cameraRequest.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The file is named after the last path segment of the output URI and placed in the app's
        // external Pictures folder, where the app looks for the photo it asked the camera to
        // write.
        File file = new File(activity.getExternalFilesDir(Environment.DIRECTORY_PICTURES), output.getLastPathSegment());
        try (FileOutputStream out = new FileOutputStream(file)) {
            // JPEG is lossy, so readers of this file can only check colours approximately.
            photo.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
    }

    @Test
    public void anAcceptedChallengeUploadsThePhotoAndOpensTheSuccessScreen() throws Exception
    {
        ChallengeActivity challenge = openChallenge("danielle");
        Intent cameraRequest = takePhoto(challenge);
        // A camera's size, with detail, so that its JPEG is hundreds of KB.
        int[] pixels = new int[1600 * 1200];
        for (int i = 0; i < pixels.length; i++) {
            int x = i % 1600, y = i / 1600;
            // Red follows x, green follows y and blue follows x XOR y, so the JPEG cannot compress
            // to almost nothing; e.g. at x = 800, y = 600 red and green are 127 and blue is (376 *
            // 7) & 0xff = 72.
            pixels[i] = 0xff000000 | (x * 255 / 1600) << 16 | (y * 255 / 1200) << 8 | ((x ^ y) * 7 & 0xff);
        }
        writeJpeg(challenge, cameraRequest, Bitmap.createBitmap(pixels, 1600, 1200, Bitmap.Config.ARGB_8888));
        // The result is handed back only after the file exists, because the app reads it when the
        // result arrives.
        shadowOf(challenge).receiveResult(cameraRequest, Activity.RESULT_OK, null);

        // The challenge finishing is the sign that the upload finished and the success screen was
        // started.
        waitFor(challenge::isFinishing);
        Intent success = shadowOf(challenge).getNextStartedActivity();
        assertEquals(ChallengeSuccessActivity.class.getName(), success.getComponent().getClassName());
        assertEquals("danielle", success.getStringExtra("writer"));
        String[] stored = folder.getRoot().list();
        assertEquals(1, stored.length);
        // The server stores exactly one file, and its name ends in "Danielle.jpg".
        assertTrue(stored[0].endsWith("Danielle.jpg"));
        Bitmap uploaded = BitmapFactory.decodeFile(new File(folder.getRoot(), stored[0]).getPath());
        assertEquals(1600, uploaded.getWidth());
        // Full camera dimensions on the server show the photo was not scaled down for the upload.
        assertEquals(1200, uploaded.getHeight());
    }

    @Test
    public void aRefusedPhotoShowsTheToast() throws Exception
    {
        ChallengeActivity challenge = openChallenge("danielle");
        shadowOf(challenge).receiveResult(takePhoto(challenge), Activity.RESULT_CANCELED, null);
        // A cancelled capture sends nothing and only shows this toast.
        assertEquals("DESAFIO N\u00c3O CUMPRIDO!", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theSuccessScreenPlaysTheWritersSoundAndComesBackEnabled()
    {
        // Every media source reports a 300 ms duration, so playback ends within the 400 ms the
        // looper is advanced below.
        ShadowMediaPlayer.setMediaInfoProvider((DataSource source) -> new ShadowMediaPlayer.MediaInfo(300, 0));
        Intent intent = new Intent().putExtra("writer", "lulu_lima");
        ChallengeSuccessActivity success = Robolectric.buildActivity(ChallengeSuccessActivity.class, intent).setup().get();
        Button button = success.findViewById(R.id.btn_play_audio);

        button.performClick();
        assertFalse(button.isEnabled());
        // While the sound plays, the button is disabled and its label changed.
        assertEquals("TOCANDO...", button.getText().toString());

        // Advancing the looper's clock past the 300 ms length fires the completion, which enables
        // the button again with a new label.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        assertTrue(button.isEnabled());
        assertEquals("OUVIR NOVAMENTE", button.getText().toString());
    }
}
