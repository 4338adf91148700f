/*
 * Service started by MP3ListenActivity.play() that stores playback mode "2" in shared preferences,
 * adds the track to a database when "playlist" is "0", and posts notification 0, which reopens the
 * player screen. It then polls the activity's static MediaPlayer once a second. Each poll writes
 * durations and progress into the activity's static seek bar and labels, and stops playback when
 * another package's activity is on top.
 */
package music.mp3.music.ui.activity;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.dorridex.copyleft.musicas.mp3.download.free.music.indir.descargar.New.R;

import java.util.List;

public class MyLocalService extends Service {

	private static final String TAG = "MP3Downloader";
	SharedPreferences sp;
	SharedPreferences.Editor edit;
	Database dbHelper;
	MP3ListenActivity download;
	String title, url, share, tag, playlist;
	NotificationManager nm;

	/**
	 * Created on the main thread, so each repost of r runs there and can touch the activity's
	 * views.
	 */
	private final Handler handler = new Handler();

	@Override
	public void onCreate() {
		sp = getApplicationContext().getSharedPreferences("mp3pandu",MODE_PRIVATE);
		edit = sp.edit();
		title = sp.getString("title", "");
		url = sp.getString("url", "");
		share = sp.getString("share_url", "");
		playlist = sp.getString("playlist", "");
		// Mode "2" tells MP3ListenActivity to reload the title and path from preferences, and it
		// gates the polling loop; the activity writes "1" when Next or Previous release a paused
		// player, which ends the loop.
		edit.putString("tag", "2");
		edit.putString("notif", "yes");
		edit.commit();
		
		Log.i("service", "service oncreate db inserted");
		if (playlist.equals("0")) {
			Log.i("inserted", "inserted");
			dbHelper = new Database(this);
			dbHelper.open();
			dbHelper.insert(title, url, share);
			dbHelper.close();

		}

		Intent local_intent = new Intent(this, MP3ListenActivity.class);
		local_intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
		// Tapping the notification brings the existing player screen back to the top instead of
		// stacking a new one.
		PendingIntent pi = PendingIntent.getActivity(this, 0, local_intent, 0);

		nm = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		Notification mNotification = new NotificationCompat.Builder(getApplicationContext())
				.setContentTitle(getString(R.string.app_name))
				.setContentText("Now Playing: " + title)
				.setAutoCancel(false)
				.setSmallIcon(R.drawable.ic_launcher)
				.setContentIntent(pi).build();

		// Id 0 is the one MP3ListenActivity cancels on Back.
		nm.notify(0, mNotification);
		Log.i(TAG, "MyLocalService Tag : " + sp.getString("tag", ""));
		updateSeekProgress();
	}

	private final Runnable r = new Runnable() {

		@Override
		public void run() {
			updateSeekProgress();
		}
	};

	/**
	 * Runs once from onCreate and then reschedules itself; it stops once the player is null or the
	 * mode is not "2", and an exception thrown before the repost also ends the loop.
	 */
	public void updateSeekProgress() {

		try {
			if (MP3ListenActivity.mediaPlayer != null && sp.getString("tag", "").equals("2")) {
				Log.i(TAG, "updateSeekProgress");

				MP3ListenActivity.totalDuration = MP3ListenActivity.mediaPlayer
						.getDuration();
				MP3ListenActivity.currentDuration = MP3ListenActivity.mediaPlayer
						.getCurrentPosition();

				int progress = getProgressPercentage(
						MP3ListenActivity.currentDuration,
						MP3ListenActivity.totalDuration);
				MP3ListenActivity.seekBar.setProgress(progress);

				MP3ListenActivity.songTotalDurationLabel.setText(""
						+ milliSecondsToTimer(MP3ListenActivity.totalDuration));
				MP3ListenActivity.songCurrentDurationLabel.setText(""
						+ milliSecondsToTimer(MP3ListenActivity.currentDuration));
				// Running this again after 1000 milliseconds
				handler.postDelayed(r, 1000);

				Log.i(TAG,
						"Package Name : " + getApplicationContext().getPackageName());
				Log.i(TAG,
						"isForeground : "
								+ !isForeground(getApplicationContext().getPackageName()));
				// When another package is on top, playback stops and all notifications are
				// cleared; stopSelf leads to onDestroy, which removes the repost queued above.
				if (!isForeground(getApplicationContext().getPackageName())) {

					Log.i(TAG,
							"isForeground : "
									+ isForeground(getApplicationContext()
											.getPackageName()));
					stopSelf();
					MP3ListenActivity.mediaPlayer.stop();
					nm.cancelAll();
				}
			}
		}

		catch (Exception e) {
			e.printStackTrace();

		}
	}

	/**
	 * Compares the package of the top activity in the most recent task with myPackage;
	 * getRunningTasks(1) returns at most one entry.
	 */
	public boolean isForeground(String myPackage) {
		ActivityManager manager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningTaskInfo> runningTaskInfo = manager.getRunningTasks(1);

		ComponentName componentInfo = runningTaskInfo.get(0).topActivity;
		return componentInfo.getPackageName().equals(myPackage);
	}

	/**
	 * Function to get Progress percentage
	 */
	public int getProgressPercentage(long currentDuration, long totalDuration) {
		// Works in whole seconds: 95400 ms of 240000 ms gives 95/240*100 = 39.58, which is cut to
		// 39.
		Double percentage = (double) 0;

		long currentSeconds = (int) (currentDuration / 1000);
		long totalSeconds = (int) (totalDuration / 1000);

		// calculating percentage
		percentage = (((double) currentSeconds) / totalSeconds) * 100;

		// return percentage
		return percentage.intValue();
	}

	/**
	 * Function to convert milliseconds time to Timer Format Hours:Minutes:Seconds
	 */
	public String milliSecondsToTimer(long milliseconds) {
		
		// Example: 3723000 ms gives 1 hour, 2 minutes and 3 seconds, shown as "1:2:03"; minutes
		// are not zero-padded and hours show only above zero, so 65000 ms becomes "1:05".
		String finalTimerString = "";
		String secondsString;

		// Convert total duration into time
		int hours = (int) (milliseconds / (1000 * 60 * 60));
		int minutes = (int) (milliseconds % (1000 * 60 * 60)) / (1000 * 60);
		int seconds = (int) ((milliseconds % (1000 * 60 * 60)) % (1000 * 60) / 1000);
		// Add hours if there
		if (hours > 0) {
			finalTimerString = hours + ":";
		}

		// Pre appending 0 to seconds if it is one digit
		if (seconds < 10) {
			secondsString = "0" + seconds;
		} else {
			secondsString = "" + seconds;
		}

		finalTimerString = finalTimerString + minutes + ":" + secondsString;

		// return timer string
		return finalTimerString;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onDestroy() {
		Log.i("destroy", "destroy");
		// Removes the pending poll so updateSeekProgress no longer touches the activity's views
		// after the service ends.
		handler.removeCallbacks(r);
	}
}
