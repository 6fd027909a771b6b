// Stand-in for the YouTube Android Player API, which no registry serves: the "player" is a text
// that shows the video it was told to load or cue. Once its view exists, it reports success to the
// listener handed to initialize, once. Only the members the app calls; see README.md.
package com.google.android.youtube.player;

import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

public class YouTubePlayerSupportFragment extends Fragment implements YouTubePlayer.Provider
{
    private YouTubePlayer.OnInitializedListener pendingListener;

    public static YouTubePlayerSupportFragment newInstance()
    {
        return new YouTubePlayerSupportFragment();
    }

    public void initialize(String developerKey, YouTubePlayer.OnInitializedListener listener)
    {
        // The key is ignored. The real player checks it with the YouTube service and may report
        // failure.
        pendingListener = listener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        TextView screen = new TextView(inflater.getContext());
        screen.setGravity(Gravity.CENTER);
        screen.setBackgroundColor(Color.BLACK);
        screen.setTextColor(Color.WHITE);
        return screen;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState)
    {
        final TextView screen = (TextView) view;
        YouTubePlayer.OnInitializedListener listener = pendingListener;
        pendingListener = null;
        if (listener == null) {
            return;
        }
        listener.onInitializationSuccess(this, new YouTubePlayer() {
            @Override
            public void loadVideo(String videoId, int timeMillis)
            {
                screen.setText("\u25B6 " + videoId);
            }

            @Override
            public void cueVideo(String videoId)
            {
                screen.setText(videoId);
            }

            @Override
            public void release()
            {
                screen.setText("");
            }
        }, false);
    }
}
