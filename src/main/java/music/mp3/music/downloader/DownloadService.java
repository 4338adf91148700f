/*
 * Runs each download on its own thread. onStartCommand records the Download in the database, shows
 * its notification and counts it in running. A worker thread then streams the URL into the file,
 * refreshing the notification and the row through NotificationsManager about once a second and
 * once more at the end. When a worker ends it posts back to the main thread, where running drops
 * and the service stops itself at zero.
 */
package music.mp3.music.downloader;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Fetches each Download it is started with into its FileName, off the main thread, keeping its
 * notification and database row current through NotificationsManager. It stops itself once no
 * download is running.
 */
public class DownloadService extends Service {

	private static final String TAG = "MP3Downloader";
	public static final String EXTRA_DOWNLOAD = "Download";

	/** One download and the builder of its notification. */
	public static class State {
		public Download download;
		public NotificationCompat.Builder notificationBuilder;
	}

	Database database;
	NotificationsManager mgr;
	/**
	 * Created in the field initializer on the main thread, so its posts run on the main looper.
	 */
	private final Handler mHandler = new Handler();
	/**
	 * Started downloads not yet finished; it is changed only on the main thread, here and in the
	 * posted runnable.
	 */
	private int running = 0;

	@Override
	public void onCreate() {
		database = new Database(this);
		mgr = new NotificationsManager(this, database);
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		final State state = new State();
		state.download = (Download) intent.getSerializableExtra(EXTRA_DOWNLOAD);
		// The row is written before any byte arrives, so screens that read the database can list
		// the download while it runs.
		database.AddDownload(state.download);
		mgr.ShowNotification(state);
		running++;
		new Thread(new Runnable() {
			@Override
			public void run() {
				Fetch(state);
				// The decrement is posted rather than done here, so running is only touched on the
				// main thread, and stopSelf follows Fetch's final notification update.
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						if (--running == 0) {
							stopSelf();
						}
					}
				});
			}
		}).start();
		return START_NOT_STICKY;
	}

	void Fetch(State state) {
		Download d = state.download;
		File file = new File(d.FileName);
		try {
			file.getParentFile().mkdirs();
			HttpURLConnection con = (HttpURLConnection) new URL(d.URL).openConnection();
			if (con.getResponseCode() != HttpURLConnection.HTTP_OK) {
				throw new IOException("HTTP " + con.getResponseCode() + " " + con.getResponseMessage());
			}
			// The length is -1 when the server sends none, which leaves the total unknown.
			d.TotalBytes = con.getContentLengthLong();
			try (InputStream in = con.getInputStream(); OutputStream out = new FileOutputStream(file)) {
				byte[] buffer = new byte[8192];
				long lastTime = System.currentTimeMillis(), lastBytes = 0;
				int n;
				while ((n = in.read(buffer)) != -1) {
					out.write(buffer, 0, n);
					d.Downloaded += n;
					long now = System.currentTimeMillis();
					// About once a second: the notification's progress line and the row follow.
					if (now - lastTime >= 1000) {
						d.Status = Download.DOWNLOADING;
						// Bytes since the last update scaled to per second: 300000 bytes over 1500
						// ms gives 200000 B/s.
						d.Speed = (d.Downloaded - lastBytes) * 1000 / (now - lastTime);
						d.TStatus = "";
						mgr.updateNotification(state);
						lastTime = now;
						lastBytes = d.Downloaded;
					}
				}
			}
			d.Status = Download.COMPLETE;
			d.TStatus = "Complete";
		} catch (IOException e) {
			Log.i(TAG, "Download failed: " + e);
			d.Status = Download.ERROR;
			d.TStatus = "Failed: " + e.getMessage();
			// A partial or empty file is removed on any IOException, including the non-200 answer
			// thrown above.
			file.delete();
		}
		// Runs after both outcomes, so the notification and the row end as COMPLETE or ERROR.
		mgr.updateNotification(state);
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
