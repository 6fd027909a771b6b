/*
 * Simulates push messages by starting the app's single service for the messaging event action,
 * with the message fields as intent extras, and then reads the notifications the notification
 * manager holds. A push with a title and body must post one notification on the app's channel, and
 * a second such push must leave only one notification, showing the newer text. A push carrying
 * only other data must show none.
 */
package br.com.galbenix.escrevendocomoescritor;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;
import android.content.pm.ResolveInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PushTest
{
    private final Application app = RuntimeEnvironment.getApplication();

    /** Sends a push whose extras are the given key and value pairs. */
    private void push(String... extras) throws Exception
    {
        Intent intent = new Intent("com.google.firebase.MESSAGING_EVENT").setPackage(app.getPackageName());
        List<ResolveInfo> services = app.getPackageManager().queryIntentServices(intent, 0);
        // Exactly one service must answer the action, otherwise the class to build would be
        // ambiguous or missing.
        assertEquals(1, services.size());
        // Extras come in key, value order, so an odd count makes the last key read past the end of
        // the array.
        for (int i = 0; i < extras.length; i += 2) {
            intent.putExtra(extras[i], extras[i + 1]);
        }
        Class<? extends Service> service = Class.forName(services.get(0).serviceInfo.name).asSubclass(Service.class);
        // The service is built with the intent, then create and startCommand run its lifecycle as
        // a real start would.
        Robolectric.buildService(service, intent).create().startCommand(0, 1);
    }

    @Test
    public void aPushedMessageShowsANotificationThatTheNextOneReplaces() throws Exception
    {
        NotificationManager manager = app.getSystemService(NotificationManager.class);
        push("title", "Encontro", "body", "Amanh\u00e3 na escola");
        push("title", "Desafio", "body", "Um novo desafio chegou");

        List<Notification> shown = shadowOf(manager).getAllNotifications();
        assertEquals(1, shown.size());
        Notification notification = shown.get(0);
        assertEquals(app.getString(R.string.channel_id), notification.getChannelId());
        assertEquals("Desafio", notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Um novo desafio chegou", notification.extras.getString(Notification.EXTRA_TEXT));
        assertEquals("Um novo desafio chegou", notification.extras.getString(Notification.EXTRA_BIG_TEXT));
    }

    @Test
    public void aPushWithOnlyDataShowsNoNotification() throws Exception
    {
        push("challenge", "1");
        assertEquals(0, shadowOf(app.getSystemService(NotificationManager.class)).getAllNotifications().size());
    }
}
