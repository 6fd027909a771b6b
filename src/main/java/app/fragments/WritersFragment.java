/*
 * Turns each direct child of the writers list into a button that starts the biography screen,
 * passing the writer id and gender read from that child's tags as the extras writer and gender.
 * One listener is built each time the view is created and is shared by all children, so what it
 * sends depends only on the tapped view. The host must implement Listener to attach and must be a
 * MainActivity, whose toolbar title is set on each resume.
 */
package app.fragments;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;

import br.com.galbenix.escrevendocomoescritor.Activities.MainActivity;
import br.com.galbenix.escrevendocomoescritor.Activities.WriterBiographyActivity;
import br.com.galbenix.escrevendocomoescritor.R;

/**
 * Lists writers; tapping one opens WriterBiographyActivity for that writer. Each child of the list
 * carries the writer id as its tag and the gender ("m" or "f") under the writer_gender tag.
 */
public class WritersFragment extends Fragment {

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
        View rootView = inflater.inflate(R.layout.fragment_writers, container, false);

        View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                Intent intent = new Intent(getContext(), WriterBiographyActivity.class);
                // Both tags must be set on every child, because a missing one makes toString throw
                // here when that child is tapped.
                intent.putExtra("writer", v.getTag().toString());
                intent.putExtra("gender", v.getTag(R.id.writer_gender).toString());
                startActivity(intent);
            }
        };

        LinearLayout writersListLayout = rootView.findViewById(R.id.writers_list_layout);
        // Only the layout's direct children get the listener, so views nested deeper are not
        // clickable through it.
        for (int i = 0; i < writersListLayout.getChildCount(); i++)
        {
            writersListLayout.getChildAt(i).setOnClickListener(clickListener);
        }

        return rootView;
    }

    public interface Listener {

    }

    @Override
    public void onResume()
    {
        super.onResume();
        ((MainActivity) getActivity()).setToolbarTitle(getString(R.string.writers_frame_title));
    }
}
