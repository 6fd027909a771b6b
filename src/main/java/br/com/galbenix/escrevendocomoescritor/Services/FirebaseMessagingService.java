package br.com.galbenix.escrevendocomoescritor.Services;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import br.com.galbenix.escrevendocomoescritor.R;

import com.google.firebase.messaging.RemoteMessage;

/**
 * Builds one notification per incoming message from its notification payload; every message reuses
 * notification id 1, so a newer one replaces the one already shown.
 */
public class FirebaseMessagingService extends com.google.firebase.messaging.FirebaseMessagingService {

    @Override
    public void t(String s) {
        super.t(s);
    }

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        // The builder is bound to the channel id held in a string resource; that channel has to
        // exist on devices that require notification channels.
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this,
                getString(R.string.channel_id));
        notificationBuilder.u(2131165357);
        notificationBuilder.k(remoteMessage.d().c());
        notificationBuilder.j(remoteMessage.d().a());
        NotificationCompat.BigTextStyle bigStyle
                = new NotificationCompat.BigTextStyle();
        bigStyle.g(remoteMessage.d().a());
        notificationBuilder.setStyle(bigStyle);
        notificationBuilder.s(0);
        // A fixed id of 1 means only the latest message stays visible in the tray.
        NotificationManagerCompat.from(getApplicationContext()).notify(1, notificationBuilder.b());
        remoteMessage.c().toString();
        remoteMessage.d().a();
    }
}
