/*
 * Inflates a screen whose one wired button starts StickerActivity. To attach, the host must
 * implement the empty Listener, and it must also be a MainActivity, whose toolbar title the
 * fragment sets on every resume.
 */
package app.fragments;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import br.com.galbenix.escrevendocomoescritor.Activities.MainActivity;
import br.com.galbenix.escrevendocomoescritor.Activities.StickerActivity;
import br.com.galbenix.escrevendocomoescritor.R;

/**
 * Invites the user into the project: its button opens the photo editor, StickerActivity.
 */
public class YouOnTheProjectFragment extends Fragment {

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
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View rootView = inflater.inflate(R.layout.fragment_you_on_the_project, container, false);

        // The layout must contain btn_open_sticker, otherwise findViewById returns null and
        // setting the listener throws while the view is created.
        rootView.findViewById(R.id.btn_open_sticker).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                startActivity(new Intent(getContext(), StickerActivity.class));
            }
        });

        return rootView;
    }

    public interface Listener {

    }

    @Override
    public void onResume()
    {
        // Setting the title here rather than in onCreateView renews it each time this fragment
        // comes back into view, for instance after a back navigation.
        super.onResume();
        ((MainActivity) getActivity()).setToolbarTitle(getString(R.string.you_on_the_project_frame_title));
    }
}
