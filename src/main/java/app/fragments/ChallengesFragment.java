/*
 * Lists writers as the children of one layout and opens ChallengeActivity for whichever is tapped.
 * Every direct child of the list layout gets the same click listener, which passes that child's
 * tag, as a string, in the "writer" extra. The host must implement Listener and be a MainActivity,
 * which gets the toolbar title on every resume.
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

import br.com.galbenix.escrevendocomoescritor.Activities.ChallengeActivity;
import br.com.galbenix.escrevendocomoescritor.Activities.MainActivity;
import br.com.galbenix.escrevendocomoescritor.R;

public class ChallengesFragment extends Fragment {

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
        View rootView = inflater.inflate(R.layout.fragment_challenges, container, false);

        View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                Intent intent = new Intent(getContext(), ChallengeActivity.class);
                // Each child needs a tag; tapping one without a tag throws NullPointerException on
                // toString.
                String writer = v.getTag().toString();
                intent.putExtra("writer", writer);
                startActivity(intent);
            }
        };

        LinearLayout writersListLayout = rootView.findViewById(R.id.challenges_list_layout);

        // Only direct children are wired; a view nested deeper inside a child gets no listener of
        // its own.
        int childrenCount = writersListLayout.getChildCount();

        for (int i = 0; i < childrenCount; i++)
        {
            View writerView = writersListLayout.getChildAt(i);
            writerView.setOnClickListener(clickListener);
        }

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
        ((MainActivity) getActivity()).setToolbarTitle(getString(R.string.challenges_frame_title));
    }
}
