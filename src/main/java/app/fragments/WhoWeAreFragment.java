/*
 * Shows a fixed layout with no behaviour of its own. To attach, the host must implement the empty
 * Listener interface, and on each resume the fragment sets the host's toolbar title, which needs
 * the host to be a MainActivity.
 */
package app.fragments;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import br.com.galbenix.escrevendocomoescritor.Activities.MainActivity;
import br.com.galbenix.escrevendocomoescritor.R;

/**
 * Static screen about the team; it only inflates its layout.
 */
public class WhoWeAreFragment extends Fragment {

    @Override
    public void onAttach(Context context)
    {
        super.onAttach(context);
        // The unchecked exception stops the fragment from attaching to any host that lacks
        // Listener.
        if (!(context instanceof Listener)) {
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        return inflater.inflate(R.layout.fragment_who_we_are, container, false);
    }

    public interface Listener {

    }

    @Override
    public void onResume()
    {
        super.onResume();
        ((MainActivity) getActivity()).setToolbarTitle(getString(R.string.who_we_are_frame_title));
    }
}
