// Stand-in for the YouTube Android Player API, which no registry serves: no video is played.
// Only the members the app calls; see README.md.
package com.google.android.youtube.player;

public interface YouTubeThumbnailLoader
{
    void setVideo(String videoId);
}
