// Stand-in for the YouTube Android Player API, which no registry serves: no video is played.
// Only the members the app calls; see README.md.
package com.google.android.youtube.player;

public interface YouTubePlayer
{
    void loadVideo(String videoId, int timeMillis);

    void cueVideo(String videoId);

    void release();

    interface Provider
    {
    }

    interface OnInitializedListener
    {
        void onInitializationSuccess(Provider provider, YouTubePlayer player, boolean wasRestored);

        void onInitializationFailure(Provider provider, YouTubeInitializationResult result);
    }
}
