/*
 * Drives MainActivity through Robolectric. Each test starts from a freshly set-up activity, picks
 * drawer items through the navigation menu, and checks the fragment filling the main frame, the
 * action bar title, the drawer state and the back stack. choose and settle are shared with
 * SectionsTest, so every screen change in these tests is followed by enough looper time and drawer
 * scrolling for transactions and slides to finish.
 */
package br.com.galbenix.escrevendocomoescritor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.os.Looper;

import java.time.Duration;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;

import app.fragments.AboutFragment;
import app.fragments.AwardsFragment;
import app.fragments.BlogFragment;
import app.fragments.ChallengesFragment;
import app.fragments.ContactFragment;
import app.fragments.MainScreenFragment;
import app.fragments.SupportersFragment;
import app.fragments.WhoWeAreFragment;
import app.fragments.WritersFragment;
import app.fragments.YouOnTheProjectFragment;

import br.com.galbenix.escrevendocomoescritor.Activities.MainActivity;

import com.google.android.material.navigation.NavigationView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest
{
    /**
     * These initialisers run once per test, because JUnit builds a new instance for each test
     * method; activity is reassigned after a recreate.
     */
    private final ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
    private MainActivity activity = controller.get();

    static void choose(MainActivity activity, int itemId)
    {
        NavigationView navigationView = activity.findViewById(R.id.nav_view);
        // The menu action goes through the navigation view's item-selection handling, as a tap on
        // the item would.
        navigationView.getMenu().performIdentifierAction(itemId, 0);
        settle(activity);
    }

    /** Runs the looper and the drawer's slide, which Robolectric would only move while drawing. */
    static void settle(MainActivity activity)
    {
        DrawerLayout drawer = activity.findViewById(R.id.drawer_layout);
        // Twenty steps of 50 ms give one second of main-looper time, and each step is followed by
        // computeScroll so the drawer's slide moves forward.
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            drawer.computeScroll();
        }
    }

    private DrawerLayout drawer()
    {
        return activity.findViewById(R.id.drawer_layout);
    }

    private Fragment shown()
    {
        return activity.getSupportFragmentManager().findFragmentById(R.id.main_screen_frame_layout);
    }

    private String title()
    {
        return activity.getSupportActionBar().getTitle().toString();
    }

    @Test
    public void startsOnTheMainScreenWithItsTitleAndNotificationChannel()
    {
        assertTrue(shown() instanceof MainScreenFragment);
        assertEquals("Temos Encontr\u00e3o!", title());
        NotificationManager manager = activity.getSystemService(NotificationManager.class);
        assertNotNull(manager.getNotificationChannel(activity.getString(R.string.channel_id)));
    }

    @Test
    public void eachDrawerItemShowsItsSectionAndTitle()
    {
        Object[][] sections = {
                { R.id.nav_about, AboutFragment.class, R.string.about_frame_title },
                { R.id.nav_blog, BlogFragment.class, R.string.blog_frame_title },
                { R.id.nav_challenges, ChallengesFragment.class, R.string.challenges_frame_title },
                { R.id.nav_contact, ContactFragment.class, R.string.contact_frame_title },
                { R.id.nav_writers, WritersFragment.class, R.string.writers_frame_title },
                { R.id.nav_supporters, SupportersFragment.class, R.string.supporters_fragment_title },
                { R.id.nav_awards, AwardsFragment.class, R.string.awards_frame_title },
                { R.id.nav_whoweare, WhoWeAreFragment.class, R.string.who_we_are_frame_title },
                { R.id.nav_you_on_the_project, YouOnTheProjectFragment.class, R.string.you_on_the_project_frame_title },
        };
        for (Object[] section : sections) {
            // The drawer is opened without animation before each choice, so the final check proves
            // that choosing an item closed it.
            drawer().openDrawer(GravityCompat.START, false);
            choose(activity, (Integer) section[0]);
            // Each row pairs a menu item with the fragment class and title resource that choosing
            // it must show.
            assertEquals(section[1], shown().getClass());
            assertEquals(activity.getString((Integer) section[2]), title());
            assertFalse(drawer().isDrawerOpen(GravityCompat.START));
        }
    }

    @Test
    public void choosingTheSameItemAgainOnlyClosesTheDrawer()
    {
        choose(activity, R.id.nav_contact);
        Fragment contact = shown();
        drawer().openDrawer(GravityCompat.START, false);
        choose(activity, R.id.nav_contact);
        // assertSame proves the fragment was not replaced, not merely that one of the same class
        // is shown.
        assertSame(contact, shown());
        assertFalse(drawer().isDrawerOpen(GravityCompat.START));
    }

    @Test
    public void backClosesAnOpenDrawerBeforeItGoesBack()
    {
        choose(activity, R.id.nav_supporters);
        drawer().openDrawer(GravityCompat.START, false);
        // The first back only closes the drawer, the second pops the section off the back stack,
        // and the third, with nothing left to pop, finishes the activity.
        activity.onBackPressed();
        settle(activity);
        assertFalse(drawer().isDrawerOpen(GravityCompat.START));
        assertTrue(shown() instanceof SupportersFragment);

        activity.onBackPressed();
        settle(activity);
        assertTrue(shown() instanceof MainScreenFragment);
        assertEquals("Temos Encontr\u00e3o!", title());

        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aRotationKeepsTheShownSectionAndBackStillReturnsToTheMainScreen()
    {
        choose(activity, R.id.nav_writers);
        // recreate destroys and rebuilds the activity as a configuration change would, so the old
        // activity reference is replaced.
        controller.recreate();
        activity = controller.get();
        settle(activity);
        assertTrue(shown() instanceof WritersFragment);
        // A single back-stack entry shows that the section survived recreation still stacked over
        // the main screen.
        assertEquals(1, activity.getSupportFragmentManager().getBackStackEntryCount());

        activity.onBackPressed();
        settle(activity);
        assertTrue(shown() instanceof MainScreenFragment);
    }
}
