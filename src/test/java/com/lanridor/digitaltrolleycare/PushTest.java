/*
 * Covers push messaging. A new messaging token is passed to the backend with the dashboard's next
 * request, and a received data message becomes a notification that opens the notification list.
 * What back does on that list depends on how it was opened: from a notification it starts the
 * dashboard, while from the dashboard's bell it only finishes. A reply that is not JSON is shown
 * as an error toast.
 */
package com.lanridor.digitaltrolleycare;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.messaging.RemoteMessage;
import com.lanridor.digitaltrolleycare.Activities.DashboardActivity;
import com.lanridor.digitaltrolleycare.Activities.NotificationsActivity;
import com.lanridor.digitaltrolleycare.Utils.MyFirebaseMessagingService;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

public class PushTest extends ScreenTestBase {

    @Test
    public void newTokenIsSentWithTheDashboardRequest() throws Exception {
        signIn(TECHNICIAN);
        // The service is given the token directly, and nothing is sent until the dashboard makes
        // its request.
        Robolectric.setupService(MyFirebaseMessagingService.class).onNewToken("fcm-token-42");
        Robolectric.buildActivity(DashboardActivity.class).setup();
        settle();
        // The backend's first user record now holds the token.
        assertEquals("fcm-token-42", backend.data.users.get(0).get("fcm_id"));
    }

    @Test
    public void pushMessageOpensTheNotificationListAndBackGoesHome() throws Exception {
        // The customer's complaint gives the technician's list one entry. Signing in as the
        // technician afterwards replaces the stored session.
        addComplaint(signIn(CUSTOMER).data.token, "1", "Handle is loose", "");
        signIn(TECHNICIAN);
        // The message carries title and body as data fields, which become the notification's title
        // and text.
        Robolectric.setupService(MyFirebaseMessagingService.class).onMessageReceived(new RemoteMessage.Builder("app")
                .addData("title", "New complaint 1").addData("body", "Handle is loose").build());

        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        Notification notification = shadowOf(manager).getAllNotifications().get(0);
        assertEquals("New complaint 1", shadowOf(notification).getContentTitle().toString());
        assertEquals("Handle is loose", shadowOf(notification).getContentText().toString());
        // The notification's tap intent, read from its PendingIntent.
        Intent tap = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(NotificationsActivity.class.getName(), tap.getComponent().getClassName());

        NotificationsActivity list = Robolectric.buildActivity(NotificationsActivity.class, tap).setup().get();
        settle();
        RecyclerView rows = list.findViewById(R.id.rvNotifications);
        assertEquals(1, rows.getAdapter().getItemCount());
        assertEquals("New complaint 1", ((TextView) row(rows, 0).findViewById(R.id.txtTitle)).getText().toString());
        list.findViewById(R.id.ivBack).performClick();
        // Opened from a notification, back starts the dashboard as well as finishing.
        assertEquals(DashboardActivity.class.getName(), shadowOf(list).getNextStartedActivity().getComponent().getClassName());
        assertTrue(list.isFinishing());
    }

    @Test
    public void bellOpensTheListAndBackOnlyClosesIt() throws Exception {
        signIn(TECHNICIAN);
        DashboardActivity dashboard = Robolectric.buildActivity(DashboardActivity.class).setup().get();
        settle();
        dashboard.findViewById(R.id.imgInformation).performClick();
        NotificationsActivity list = Robolectric.buildActivity(NotificationsActivity.class,
                shadowOf(dashboard).getNextStartedActivity()).setup().get();
        settle();
        list.findViewById(R.id.ivBack).performClick();
        // Opened from the bell, back starts nothing and only finishes.
        assertNull(shadowOf(list).getNextStartedActivity());
        assertTrue(list.isFinishing());

        // An answer that is not JSON, such as an error page, is reported, not parsed.
        try (AutoCloseable down = outage("<html><body>Service unavailable</body></html>")) {
            // The HTML body comes back with status 200, so the failure only shows when the answer
            // is parsed.
            Robolectric.buildActivity(NotificationsActivity.class).setup();
            settle();
        }
        assertEquals("Error in notification.", ShadowToast.getTextOfLatestToast());
    }
}
