// Stand-in for the YouTube Android Player API, which no registry serves: it draws no thumbnail,
// only the id of the video it was given. Only the members the app calls; see README.md.
package com.google.android.youtube.player;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

public class YouTubeThumbnailView extends TextView
{
    public YouTubeThumbnailView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        setGravity(Gravity.CENTER);
        setBackgroundColor(Color.DKGRAY);
        setTextColor(Color.WHITE);
    }

    /**
     * Unlike the YouTube API, always reports success at once and never failure.
     */
    public void initialize(String developerKey, OnInitializedListener listener)
    {
        listener.onInitializationSuccess(this, new YouTubeThumbnailLoader() {
            @Override
            public void setVideo(String videoId)
            {
                setText(videoId);
            }
        });
    }

    public interface OnInitializedListener
    {
        void onInitializationSuccess(YouTubeThumbnailView view, YouTubeThumbnailLoader loader);

        void onInitializationFailure(YouTubeThumbnailView view, YouTubeInitializationResult result);
    }
}
