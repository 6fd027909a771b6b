/*
 * Shows the static main-screen layout, with no behaviour of its own beyond lifecycle checks. On
 * attach the host must implement Listener or a RuntimeException is thrown, and on resume the host,
 * cast to MainActivity, gets a toolbar title written out in the code instead of taken from string
 * resources.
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

public class MainScreenFragment extends Fragment {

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
        View rootView = inflater.inflate(R.layout.fragment_main_screen, container, false);

        return rootView;
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
    }

    public interface Listener {

    }

    /**
     * Set on every resume, so the title comes back when the user returns to this screen from
     * another one.
     */
    @Override
    public void onResume()
    {
        super.onResume();
        ((MainActivity) getActivity()).setToolbarTitle("Temos Encontr\u00e3o!");
    }
}
