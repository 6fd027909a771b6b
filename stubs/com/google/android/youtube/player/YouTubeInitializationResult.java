// Stand-in for the YouTube Android Player API, which no registry serves: no video is played.
// Only the members the app calls; see README.md.
package com.google.android.youtube.player;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;

public enum YouTubeInitializationResult
{
    SUCCESS,
    INTERNAL_ERROR;

    public Dialog getErrorDialog(Activity activity, int requestCode)
    {
        return new AlertDialog.Builder(activity).setMessage(name()).create();
    }
}
