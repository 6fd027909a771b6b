package br.com.galbenix.escrevendocomoescritor.Services;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import br.com.galbenix.escrevendocomoescritor.R;

import com.google.firebase.messaging.RemoteMessage;

/**
 * Builds one notification per incoming message from its notification payload; a message with only
 * data shows none. Every message reuses notification id 1, so a newer one replaces the one already
 * shown.
 */
public class FirebaseMessagingService extends com.google.firebase.messaging.FirebaseMessagingService {

    @Override
    public void onNewToken(String token) {
        super.onNewToken(token);
    }

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        if (remoteMessage.getNotification() == null) return;
        // The builder is bound to the channel id held in a string resource; that channel has to
        // exist on devices that require notification channels.
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this,
                getString(R.string.channel_id));
        notificationBuilder.setSmallIcon(R.drawable.ic_notification);
        notificationBuilder.setContentTitle(remoteMessage.getNotification().getTitle());
        notificationBuilder.setContentText(remoteMessage.getNotification().getBody());
        NotificationCompat.BigTextStyle bigStyle
                = new NotificationCompat.BigTextStyle();
        bigStyle.bigText(remoteMessage.getNotification().getBody());
        notificationBuilder.setStyle(bigStyle);
        notificationBuilder.setPriority(NotificationCompat.PRIORITY_DEFAULT);
        // A fixed id of 1 means only the latest message stays visible in the tray.
        NotificationManagerCompat.from(getApplicationContext()).notify(1, notificationBuilder.build());
        remoteMessage.getData().toString();
        remoteMessage.getNotification().getBody();
    }
}
