/*
 * Shows three video thumbnails and, on a tap, plays the matching video in place. Each tappable
 * layout carries a tag ("01", "02" or "03"). The click handler releases any running player,
 * records the tag as the selected id, starts initializing that tag's player fragment and swaps it
 * into that tag's container. The initialization callback then loads the video and stores the
 * player as active, which the next tap's releasePlayer releases, using the selected id to remove
 * the old fragment. The host must implement Listener, and the host activity is cast to
 * MainActivity to set the toolbar title.
 */
package app.fragments;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import br.com.galbenix.escrevendocomoescritor.Activities.MainActivity;
import br.com.galbenix.escrevendocomoescritor.R;

import com.google.android.youtube.player.YouTubeInitializationResult;
import com.google.android.youtube.player.YouTubePlayer;
import com.google.android.youtube.player.YouTubePlayerSupportFragment;
import com.google.android.youtube.player.YouTubeThumbnailLoader;
import com.google.android.youtube.player.YouTubeThumbnailView;

public class AboutFragment extends Fragment {
    /**
     * Tag of the last tapped video; releasePlayer, called at the start of the next tap, reads it
     * before it is overwritten, so it still names the fragment that was playing.
     */
    private String selectedId;

    /**
     * The three player fragments, one for each video, are created once here and reused on every tap.
     */
    private final YouTubePlayerSupportFragment player01, player02, player03;

    /**
     * Set only by a successful initialization; null before that and after releasePlayer, which is
     * how releasePlayer tells that there is nothing to release.
     */
    private YouTubePlayer activePlayer;

    public AboutFragment()
    {
        player01 = YouTubePlayerSupportFragment.newInstance();
        player02 = YouTubePlayerSupportFragment.newInstance();
        player03 = YouTubePlayerSupportFragment.newInstance();
    }

    @Override
    public void onAttach(Context context)
    {
        super.onAttach(context);
        // A host context that does not implement Listener makes attaching fail at once with a
        // RuntimeException.
        if (!(context instanceof Listener)) {
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            getArguments().getString("param1");
            getArguments().getString("param2");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // Captured once here so the click handler starts its transactions through this same
        // manager.
        final FragmentManager fragmentManager = getFragmentManager();
        View rootView = inflater.inflate(R.layout.fragment_about, container, false);

        View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                // Must run before setSelectedId below, because releasePlayer finds the fragment to
                // remove through the selected id, which at this point still holds the previous
                // tap's tag.
                releasePlayer();

                // The tag is cast to String, so each clickable layout needs a String tag; a null
                // tag makes the switch statements in the lookups throw NullPointerException, and a
                // tag other than "02" or "03" falls back to the first player fragment and
                // container.
                String id = (String) v.getTag();
                setSelectedId(id);
                final String videoId = getVideoId(id);
                final YouTubePlayerSupportFragment selectedPlayer = getPlayer(id);
                final int playerViewId = getPlayerViewId(id);

                // Initialization reports back through the callbacks instead of returning a player,
                // so the player only becomes known once onInitializationSuccess runs.
                selectedPlayer.initialize(getString(R.string.google_api_key), new YouTubePlayer.OnInitializedListener() {
                    @Override
                    public void onInitializationFailure(YouTubePlayer.Provider provider, YouTubeInitializationResult result)
                    {
                        result.getErrorDialog(getActivity(), 1).show();
                    }

                    @Override
                    public void onInitializationSuccess(YouTubePlayer.Provider provider, YouTubePlayer player, boolean wasRestored)
                    {
                        // A restored player is neither reloaded nor recorded as active, so
                        // releasePlayer will not release it.
                        if (!wasRestored)
                        {
                            // loadVideo starts playback at once, from time 0 milliseconds, instead
                            // of only cueing the video.
                            player.loadVideo(videoId, 0);
                            setActivePlayer(player);
                        }
                    }
                });

                FragmentTransaction transaction = fragmentManager.beginTransaction();
                // replace puts the tapped video's fragment into its own container, removing
                // whatever fragment that container held; commit runs later on the main thread,
                // unlike the commitNow in releasePlayer.
                transaction.replace(playerViewId, selectedPlayer);
                transaction.commit();
            }
        };

        RelativeLayout layoutVideo01 = rootView.findViewById(R.id.layout_video_01);
        RelativeLayout layoutVideo02 = rootView.findViewById(R.id.layout_video_02);
        RelativeLayout layoutVideo03 = rootView.findViewById(R.id.layout_video_03);

        // All three layouts share one listener and are told apart only by their tags.
        layoutVideo01.setOnClickListener(clickListener);
        layoutVideo02.setOnClickListener(clickListener);
        layoutVideo03.setOnClickListener(clickListener);

        YouTubeThumbnailView player01Thumbnail = rootView.findViewById(R.id.about_player_01_thumbnail);

        // Each thumbnail view initializes on its own and, when ready, is pointed at the same video
        // id that a tap on its layout plays; its failure callback does nothing.
        player01Thumbnail.initialize(getString(R.string.google_api_key), new YouTubeThumbnailView.OnInitializedListener() {
            @Override
            public void onInitializationFailure(YouTubeThumbnailView thumbnailView, YouTubeInitializationResult result)
            {

            }

            @Override
            public void onInitializationSuccess(YouTubeThumbnailView thumbnailView, YouTubeThumbnailLoader thumbnailLoader)
            {
                thumbnailLoader.setVideo(getVideoId("01"));
            }
        });

        YouTubeThumbnailView player02Thumbnail = rootView.findViewById(R.id.about_player_02_thumbnail);

        player02Thumbnail.initialize(getString(R.string.google_api_key), new YouTubeThumbnailView.OnInitializedListener() {
            @Override
            public void onInitializationFailure(YouTubeThumbnailView thumbnailView, YouTubeInitializationResult result)
            {

            }

            @Override
            public void onInitializationSuccess(YouTubeThumbnailView thumbnailView, YouTubeThumbnailLoader thumbnailLoader)
            {
                thumbnailLoader.setVideo(getVideoId("02"));
            }
        });

        YouTubeThumbnailView player03Thumbnail = rootView.findViewById(R.id.about_player_03_thumbnail);

        player03Thumbnail.initialize(getString(R.string.google_api_key), new YouTubeThumbnailView.OnInitializedListener() {
            @Override
            public void onInitializationFailure(YouTubeThumbnailView thumbnailView, YouTubeInitializationResult result)
            {

            }

            @Override
            public void onInitializationSuccess(YouTubeThumbnailView thumbnailView, YouTubeThumbnailLoader thumbnailLoader)
            {
                thumbnailLoader.setVideo(getVideoId("03"));
            }
        });

        return rootView;
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
    }

    public interface Listener {

    }

    public String getSelectedId()
    {
        return this.selectedId;
    }

    /**
     * Maps a tag to the container its player is placed in; "01" and any unknown tag share the
     * first container, matching the fallback in getPlayer.
     */
    public int getPlayerViewId(String id)
    {
        switch (id)
        {
            case "02" :
                return R.id.about_player_02;
            case "03" :
                return R.id.about_player_03;
            default:
                return R.id.about_player_01;
        }
    }

    /**
     * Each of "01", "02" and "03" has its own fragment, which can then stay bound to its own
     * container; anything else maps to player01.
     */
    public YouTubePlayerSupportFragment getPlayer(String id)
    {
        switch (id)
        {
            case "01" :
                return this.player01;
            case "02" :
                return this.player02;
            case "03" :
                return this.player03;
            default:
                return this.player01;
        }
    }

    /**
     * Gives the video id both shown as the thumbnail and played for a tag.
     */
    public String getVideoId(String id)
    {
        switch (id)
        {
            case "01" :
                return "XaCC06QdeVM";
            case "02" :
                return "1LHU942IsBQ";
            case "03" :
                return "QfuuXBwPTxc";
            default:
                return "";
        }
    }

    /**
     * Does nothing until a player has initialized; otherwise it releases and forgets that player, so
     * that no later tap releases it again, and removes the fragment chosen for the current selected
     * id at once, before the tapped video's fragment is placed (a removal still pending would clear
     * the container that placing just gave it).
     */
    public void releasePlayer()
    {
        if (this.activePlayer != null)
        {
            this.activePlayer.release();
            this.activePlayer = null;
            FragmentManager fragmentManager = getFragmentManager();
            YouTubePlayerSupportFragment previousPlayer = this.getPlayer(this.getSelectedId());
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            transaction.remove(previousPlayer);
            transaction.commitNow();
        }
    }

    /**
     * Called only from the initialization callback; the player stored here is the one the next
     * releasePlayer releases.
     */
    public void setActivePlayer(YouTubePlayer player)
    {
        this.activePlayer = player;
    }

    @Override
    public void onResume()
    {
        // The cast assumes the host is a MainActivity; any other host makes it throw
        // ClassCastException.
        super.onResume();
        ((MainActivity) getActivity()).setToolbarTitle(getString(R.string.about_frame_title));
    }

    public void setSelectedId(String selectedId)
    {
        this.selectedId = selectedId;
    }
}
