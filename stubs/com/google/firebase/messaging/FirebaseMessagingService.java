// Stand-in for Firebase Cloud Messaging, which no registry serves: no push service is reached.
// A push arrives here as the Intent the service is started with, and is handed on to
// onMessageReceived as a RemoteMessage. Only the members the app calls; see README.md.
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class FirebaseMessagingService extends Service
{
    public void onMessageReceived(RemoteMessage remoteMessage)
    {
    }

    /**
     * Never called in this stub, unlike Firebase.
     */
    public void onNewToken(String token)
    {
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId)
    {
        onMessageReceived(new RemoteMessage(intent));
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent)
    {
        return null;
    }
}
