package br.com.galbenix.escrevendocomoescritor;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import br.com.galbenix.escrevendocomoescritor.Activities.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/**
 * Starts the app under Robolectric, its host here: launches MainActivity, prints the toolbar title
 * and saves the screen to target/screenshot.png. Not part of the test suite; the README runs it.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp
{
    @Test
    public void start() throws Exception
    {
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        System.out.println("Toolbar title: " + activity.getSupportActionBar().getTitle());
        View screen = activity.getWindow().getDecorView();
        // The decor view must already be laid out, since createBitmap throws on a zero width or
        // height.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        // This is relative to the working directory, and the target folder must exist or the
        // stream fails to open.
        try (FileOutputStream out = new FileOutputStream("target/screenshot.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
