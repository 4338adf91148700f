/*
 * Delivers a push-style broadcast carrying a "message" extra, checks that it causes
 * PushNotificationsService to be started, then runs that service by hand and checks the
 * notification it posts. Robolectric records the started service instead of running it, so the
 * test has to build and start the service itself. The looper must be idled first, or no started
 * service would be recorded yet.
 */
package music.mp3.music;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.dorridex.copyleft.musicas.mp3.download.free.music.indir.descargar.New.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import music.mp3.music.android.gcm.PushNotificationsService;
import music.mp3.music.ui.activity.ActivityHome;

@RunWith(RobolectricTestRunner.class)
public class PushTest {

	@Test
	public void pushedMessageReachesTheReceiverAndIsShown() {
		Application app = RuntimeEnvironment.getApplication();
		app.sendBroadcast(new Intent("com.google.android.c2dm.intent.RECEIVE")
				.addCategory(app.getPackageName()).putExtra("message", "New songs today"));
		// Broadcasts are dispatched on the main looper, so idling it runs the receiver before the
		// started service is read.
		shadowOf(Looper.getMainLooper()).idle();
		Intent started = shadowOf(app).getNextStartedService();
		assertEquals(PushNotificationsService.class.getName(), started.getComponent().getClassName());
		// Flags 0 and start id 1 hand the recorded intent to the service as a first start.
		Robolectric.buildService(PushNotificationsService.class, started).create().startCommand(0, 1);

		NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		// Fails with IndexOutOfBoundsException if the service posted nothing.
		Notification shown = shadowOf(nm).getAllNotifications().get(0);
		assertEquals(app.getString(R.string.app_name), shadowOf(shown).getContentTitle());
		assertEquals("New songs today", shadowOf(shown).getContentText());
		// The shadow exposes the intent wrapped in the PendingIntent, so tapping the notification
		// opens ActivityHome.
		assertEquals(ActivityHome.class.getName(),
				shadowOf(shown.contentIntent).getSavedIntent().getComponent().getClassName());
	}
}
