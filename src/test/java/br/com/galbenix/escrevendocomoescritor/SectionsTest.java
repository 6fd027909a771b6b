/*
 * Checks single sections of MainActivity after choosing them from the drawer: the About videos,
 * the Awards video, the Blog web page and the Writers list. Video players are observed through the
 * first TextView placed in their containers. A tapped writer's started intent is fed into a new
 * biography activity to check its title and which biography is visible.
 */
package br.com.galbenix.escrevendocomoescritor;

import static br.com.galbenix.escrevendocomoescritor.MainActivityTest.choose;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import br.com.galbenix.escrevendocomoescritor.Activities.MainActivity;
import br.com.galbenix.escrevendocomoescritor.Activities.WriterBiographyActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
public class SectionsTest
{
    private final MainActivity activity = Robolectric.setupActivity(MainActivity.class);

    private String shownIn(int containerId)
    {
        ViewGroup container = activity.findViewById(containerId);
        // An empty container gives null, so a released player reads as nothing shown; a non-empty
        // container must hold a TextView first.
        return container.getChildCount() == 0 ? null : ((TextView) container.getChildAt(0)).getText().toString();
    }

    private void tap(int viewId)
    {
        activity.findViewById(viewId).performClick();
        // Idling the main looper runs any work the click posted before the test reads the result.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void aTappedVideoPlaysInItsOwnContainerAndTheNextTapReleasesIt()
    {
        choose(activity, R.id.nav_about);
        assertEquals("1LHU942IsBQ", shownIn(R.id.layout_video_02));

        tap(R.id.layout_video_01);
        // Once the tapped video plays, its text gains a play sign, unlike the cued video in the
        // second container, which has none.
        assertEquals("\u25B6 XaCC06QdeVM", shownIn(R.id.about_player_01));

        tap(R.id.layout_video_03);
        // Playing another video empties the first player, so only one plays at a time; tapping the
        // playing one again keeps it.
        assertNull(shownIn(R.id.about_player_01));
        assertEquals("\u25B6 QfuuXBwPTxc", shownIn(R.id.about_player_03));

        tap(R.id.layout_video_03);
        assertEquals("\u25B6 QfuuXBwPTxc", shownIn(R.id.about_player_03));
    }

    @Test
    public void awardsCuesItsVideo()
    {
        choose(activity, R.id.nav_awards);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("1LHU942IsBQ", shownIn(R.id.award_player_01));
    }

    @Test
    public void blogLoadsItsAddressUnderADialogUntilThePageFinishes()
    {
        choose(activity, R.id.nav_blog);
        WebView webView = activity.findViewById(R.id.blog_webview);
        ShadowWebView shadowWebView = shadowOf(webView);
        Dialog progress = ShadowDialog.getLatestDialog();
        assertEquals("https://blog.example", shadowWebView.getLastLoadedUrl());
        assertTrue(webView.getSettings().getJavaScriptEnabled());
        // The progress dialog stays up until the web client reports the page finished, which the
        // test triggers by hand.
        assertTrue(progress.isShowing());

        shadowWebView.getWebViewClient().onPageFinished(webView, "https://blog.example");
        assertFalse(progress.isShowing());

        choose(activity, R.id.nav_contact);
        // Leaving the section must destroy the web view.
        assertTrue(shadowWebView.wasDestroyCalled());
    }

    @Test
    public void aTappedWriterOpensTheirBiographyUnderAGenderedTitle()
    {
        choose(activity, R.id.nav_writers);
        String[][] writers = { { "joao_marcos", "Biografia do Escritor" }, { "penelope", "Biografia da Escritora" } };
        for (String[] writer : writers) {
            activity.findViewById(R.id.writers_list_layout).findViewWithTag(writer[0]).performClick();
            Intent started = shadowOf(activity).getNextStartedActivity();
            // The captured intent is passed on unchanged, so the writer and gender extras drive
            // the biography screen as they do in the app.
            WriterBiographyActivity biography = Robolectric.buildActivity(WriterBiographyActivity.class, started).setup().get();

            assertEquals(writer[1], biography.getSupportActionBar().getTitle().toString());
            ViewGroup views = (ViewGroup) biography.findViewById(R.id.writer_biography_carolina).getParent();
            for (int i = 0; i < views.getChildCount(); i++) {
                View view = views.getChildAt(i);
                // The id is looked up by name from the writer tag, so only the view named after
                // the tapped writer may be visible and every sibling must be gone.
                boolean isTheWriters = view.getId() == biography.getResources().getIdentifier(
                        "writer_biography_" + writer[0], "id", biography.getPackageName());
                assertEquals(isTheWriters ? View.VISIBLE : View.GONE, view.getVisibility());
            }
        }
    }
}
