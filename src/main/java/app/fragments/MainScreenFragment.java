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
 * Start screen that shows a static layout and a fixed toolbar title.
 */
public class MainScreenFragment extends Fragment {

    @Override
    public void onAttach(Context context)
    {
        super.onAttach(context);
        // The host activity must implement Listener, otherwise attaching fails at once.
        if (!(context instanceof Listener)) {
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void Z(Bundle savedInstanceState)
    {
        super.Z(savedInstanceState);
        if (n() != null) {
            n().getString("param1");
            n().getString("param2");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View rootView = inflater.inflate(R.layout.fragment_main_screen, container, false);

        return rootView;
    }

    @Override
    public void h0()
    {
        super.h0();
    }

    public interface Listener {

    }

    /**
     * The title is a literal here, unlike the other screens, which take theirs from string
     * resources.
     */
    @Override
    public void u0()
    {
        super.u0();
        ((MainActivity) h()).setToolbarTitle("Temos Encontr\u00e3o!");
    }
}
