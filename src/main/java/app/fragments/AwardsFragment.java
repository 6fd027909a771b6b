/*
 * Shows a single embedded video player that is prepared, not started, when the view is created. A
 * new player fragment is placed in the award container and initialized with the API key; on
 * success it cues one fixed video, and on failure it shows a long toast. The host must implement
 * Listener and be a MainActivity, which receives the toolbar title on every resume.
 */
package app.fragments;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import br.com.galbenix.escrevendocomoescritor.Activities.MainActivity;
import br.com.galbenix.escrevendocomoescritor.R;

import com.google.android.youtube.player.YouTubeInitializationResult;
import com.google.android.youtube.player.YouTubePlayer;
import com.google.android.youtube.player.YouTubePlayerSupportFragment;

public class AwardsFragment extends Fragment {

    @Override
    public void onAttach(Context context)
    {
        super.onAttach(context);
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
        View rootView = inflater.inflate(R.layout.fragment_awards, container, false);

        // A new player fragment is made on every onCreateView, so coming back to this screen
        // replaces the previous one in the container.
        YouTubePlayerSupportFragment player = YouTubePlayerSupportFragment.newInstance();

        FragmentManager fragmentManager = getFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();

        transaction.replace(R.id.award_player_01, player);
        transaction.commit();

        player.initialize(getString(R.string.google_api_key), new YouTubePlayer.OnInitializedListener()
        {
            @Override
            public void onInitializationFailure(YouTubePlayer.Provider provider, YouTubeInitializationResult error)
            {
                // The application context is used so the toast does not hold on to the activity.
                Toast.makeText(getContext().getApplicationContext(), "Falha", Toast.LENGTH_LONG).show();
            }

            @Override
            public void onInitializationSuccess(YouTubePlayer.Provider provider, YouTubePlayer player, boolean wasRestored)
            {
                // cueVideo prepares the video and waits for the user to press play; a restored
                // player keeps whatever video it already had.
                if (!wasRestored) {
                    player.cueVideo("1LHU942IsBQ");
                }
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

    @Override
    public void onResume()
    {
        super.onResume();
        ((MainActivity) getActivity()).setToolbarTitle(getString(R.string.awards_frame_title));
    }
}
