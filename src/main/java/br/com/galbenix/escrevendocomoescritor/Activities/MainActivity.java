package br.com.galbenix.escrevendocomoescritor.Activities;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.os.Build;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import br.com.galbenix.escrevendocomoescritor.R;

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

import com.google.android.material.navigation.NavigationView;

public class MainActivity extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener, MainScreenFragment.Listener,
                                                                  ContactFragment.Listener, SupportersFragment.Listener,
                                                                  BlogFragment.Listener, AboutFragment.Listener,
                                                                  WhoWeAreFragment.Listener, WritersFragment.Listener, ChallengesFragment.Listener,
                                                                  YouOnTheProjectFragment.Listener, AwardsFragment.Listener
{
    // Shows the first screen, which stays off the back stack so that back leaves the app from it
    public void showFragment(Fragment fragment) {
        replaceFragment(fragment, false);
    }

    // Shows a fragment manually
    public void replaceFragment(Fragment fragment, Boolean addToStack) {
        // If a section is on the back stack, goes back first
        if(this.getSupportFragmentManager().getBackStackEntryCount()> 0) this.getSupportFragmentManager().popBackStack();

        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        // Adds or replace the new fragment
        // into the main frame.
        fragmentTransaction.replace(R.id.main_screen_frame_layout, fragment, fragment.getClass().getCanonicalName());
        // Configures the animation.
        fragmentTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
        // Adds the transaction to the back stack when asked to.
        if (addToStack) fragmentTransaction.addToBackStack(null);
        // Commits the transaction.
        fragmentTransaction.commit();
    }

    public void setToolbarTitle(String title) {
        this.getSupportActionBar().setTitle(title);
    }

    // ID of current selected navigation drawer
    // menu item.
    private int selectedItemId = -1;

    // Events
    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        int id = item.getItemId();
        // Trigger the user selection from the navigation menu.
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        // If the user select the same item that was just
        // selected, close the drawer and return.
        if(id == selectedItemId) {
            drawer.closeDrawer(GravityCompat.START);
            return true;
        }
        if (id == R.id.nav_about) {
            replaceFragment(new AboutFragment(), true);
        } else if (id == R.id.nav_blog) {
            replaceFragment(new BlogFragment(), true);
        } else if (id == R.id.nav_challenges) {
            replaceFragment(new ChallengesFragment(), true);
        } else if (id == R.id.nav_contact) {
            replaceFragment(new ContactFragment(), true);
        } else if (id == R.id.nav_writers) {
            replaceFragment(new WritersFragment(), true);
        } else if (id == R.id.nav_supporters) {
            replaceFragment(new SupportersFragment(), true);
        } else if (id == R.id.nav_awards) {
            replaceFragment(new AwardsFragment(), true);
        } else if(id == R.id.nav_whoweare) {
            replaceFragment(new WhoWeAreFragment(), true);
        } else if(id == R.id.nav_you_on_the_project) {
            replaceFragment(new YouOnTheProjectFragment(), true);
        }

        // Updates the selected item id (to handle above)
        selectedItemId = id;
        // Closes the navigation drawer.
        drawer.closeDrawer(GravityCompat.START);
        return true;
    }

    // Overwrites the back button action
    // to work with the navigation drawer
    // and also reset selectedItemId value
    // when user press back.
    @Override
    public void onBackPressed() {
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        // Closes the drawer if it is open,
        // otherwise goes back.
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else {
            super.onBackPressed();
            // After any back press the selection is forgotten, so any item, even the last one, can
            // be chosen again.
            if (selectedItemId > -1) {
                selectedItemId = -1;
            }
        }

    }


    // Activity functions: life-cycle
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // Get toolbar on activity and
        // set as the ActionBar
        Toolbar toolbar = findViewById(R.id.main_screen_toolbar);
        this.setSupportActionBar(toolbar);

        // Code that configures the navigation drawer
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.addDrawerListener(toggle);
        // Syncs the toggle icon with the drawer's current open or closed state; it must follow
        // attaching the listener.
        toggle.syncState();

        // Code that configures the menu on navigation drawer.
        NavigationView navigationView = findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);
        // Configures the navigation drawer menu icons
        // to keep their original colors.
        navigationView.setItemIconTintList(null);
        // Loads the default fragment, unless the fragment manager restored the shown one
        if (savedInstanceState == null) showFragment(new MainScreenFragment());

        // Creates the necessary channels to enable notifications
        createNotificationChannel();
    }

    private void createNotificationChannel() {
        // Create the NotificationChannel, but only on API 26+
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            CharSequence name = getString(R.string.channel_name);
            String description = getString(R.string.channel_description);
            int importance = NotificationManager.IMPORTANCE_DEFAULT;
            // The id from resources must equal the channel id used when posting notifications.
            NotificationChannel channel = new NotificationChannel(getString(R.string.channel_id), name, importance);
            channel.setDescription(description);
            // Register the channel with the system
            NotificationManager notificationManager = getSystemService(NotificationManager.class);
            // Creating a channel that already exists with the same id does nothing, so repeating
            // this on each launch is harmless.
            notificationManager.createNotificationChannel(channel);
        }
    }
}
