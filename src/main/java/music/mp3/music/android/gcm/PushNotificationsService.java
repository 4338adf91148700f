package music.mp3.music.android.gcm;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;

import com.dorridex.copyleft.musicas.mp3.download.free.music.indir.descargar.New.R;

import music.mp3.music.ui.activity.ActivityHome;

/**
 * Started by GCMReceiver with the pushed intent: shows its "message" under the app's name; a tap
 * opens the home screen.
 */
public class PushNotificationsService extends Service {

	/** Apart from the player's 0 and the downloads' NotifyIDs, which start at 1. */
	private static final int NOTIFY_ID = -1;

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// Request code 0 and no flags, so every push builds the same kind of tap intent, opening
		// ActivityHome.
		PendingIntent pi = PendingIntent.getActivity(this, 0, new Intent(this, ActivityHome.class), 0);
		NotificationManager nm = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		// Every push reuses NOTIFY_ID, so a new message replaces the one still shown instead of
		// adding another.
		nm.notify(NOTIFY_ID, new NotificationCompat.Builder(this)
				.setContentTitle(getString(R.string.app_name))
				.setContentText(intent.getStringExtra("message"))
				.setSmallIcon(R.drawable.ic_launcher)
				.setAutoCancel(true)
				.setContentIntent(pi).build());
		// Stops only if startId is the newest start, so a push that arrived meanwhile still runs.
		stopSelf(startId);
		return START_NOT_STICKY;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
