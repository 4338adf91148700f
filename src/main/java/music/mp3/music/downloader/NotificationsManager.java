/*
 * Posts and refreshes one status-bar notification per download, keyed by the download's NotifyID.
 * ShowNotification creates a fresh builder and stores it on the passed DownloadService.State.
 * updateNotification later edits that same builder, so ShowNotification has to run first for a
 * state or the builder is null. Each post also writes the download through the database's
 * UpdateDownload, which keeps the stored record in step with what the notification shows. Tapping
 * the notification opens the DownloadManager activity.
 */
package music.mp3.music.downloader;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.media.RingtoneManager;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.dorridex.copyleft.musicas.mp3.download.free.music.indir.descargar.New.R;

import music.mp3.music.ui.activity.DownloadManager;
import music.mp3.music.ui.activity.Utils;

public class NotificationsManager {

	private static final String TAG = "MP3Downloader";
	NotificationManager mNM;
	Context mCtx;

	Database database;

	/**
	 * Resolves a resource id from its name and type within this app's package. Android's
	 * getIdentifier returns 0 when no such resource exists.
	 */
	public int getResID(String name, String type) {
		return mCtx.getResources().getIdentifier(name, type, mCtx.getPackageName());
	}

	public NotificationsManager(Context mCtx, Database database) {
		mNM = (NotificationManager) mCtx.getSystemService(Context.NOTIFICATION_SERVICE);
		this.mCtx = mCtx;
		this.database = database;

	}

	/**
	 * Starts from a new builder, so anything set on an earlier builder for this state is dropped.
	 * TStatus must not be null, since equals is called on it. When it is empty, the app name is
	 * shown instead.
	 */
	public DownloadService.State ShowNotification(DownloadService.State state) {
		NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(mCtx);
		state.notificationBuilder = mBuilder;
		state.notificationBuilder.setPriority(NotificationCompat.PRIORITY_DEFAULT);
		state.notificationBuilder.setContentTitle(state.download.Title);
		if (!state.download.TStatus.equals("")) {
			state.notificationBuilder.setContentText(state.download.TStatus);
		} else {
			state.notificationBuilder.setContentText(mCtx.getText(R.string.app_name));
		}
		state.notificationBuilder.setSmallIcon(R.drawable.ic_launcher);
		// setDefaults(0) turns off the default sound, vibration and lights. A negative Downloaded
		// leaves the builder's defaults as they are.
		if (state.download.Downloaded >= 0) {
			mBuilder.setDefaults(0);
		}
		Intent resultIntent = new Intent(mCtx, DownloadManager.class);
		resultIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);

		// Uses request code 0 with no flags and no extras, unlike the per-download intent built in
		// updateNotification.
		PendingIntent resultPendingIntent = PendingIntent.getActivity(mCtx, 0, resultIntent, 0);
		mBuilder.setContentIntent(resultPendingIntent);
		mNM.notify(state.download.NotifyID, state.notificationBuilder.build());
		database.UpdateDownload(state.download);
		return state;
	}

	/**
	 * Same as the two-argument form with bufpercent 0.
	 */
	public void updateNotification(DownloadService.State state) {
		updateNotification(state,0);
	}
	
	/**
	 * bufpercent drives the bar only when TStatus is already set. Otherwise a status line is
	 * built: Percent() 42 gives "42% (done / total) - speed/s", with sizes formatted by
	 * Utils.ConvertByte. That line is stored back in TStatus, so the next call finds it non-empty
	 * and takes the first branch unless TStatus is cleared in between.
	 */
	public void updateNotification(DownloadService.State state,int bufpercent) {
		if (!state.download.TStatus.equals("")) {
			Log.i(TAG,"Tstatus" + state.download.TStatus);
			state.notificationBuilder.setContentText(state.download.TStatus);
			state.notificationBuilder.setProgress(100, bufpercent, false);
		} else {
			state.download.TStatus = state.download.Percent() + "%" + " (" + Utils.ConvertByte(state.download.Downloaded) + " / " + Utils.ConvertByte(state.download.TotalBytes) + ")"
					+ " - " + Utils.ConvertByte(state.download.Speed) + "/s";
			state.notificationBuilder.setContentText(state.download.TStatus);
			state.notificationBuilder.setProgress(100, state.download.Percent(), false);
		}
		// DOWNLOADING and SERVER_WAIT only clear the defaults. They keep the current icon and content
		// intent.
		if (state.download.Status == Download.DOWNLOADING || state.download.Status == Download.SERVER_WAIT) {
			state.notificationBuilder.setDefaults(0);
		} else {
			if (state.download.Status == Download.COMPLETE) {
				state.notificationBuilder.setSmallIcon(R.drawable.ic_dled);
				// A max of 0 removes the progress bar from the finished notification.
				state.notificationBuilder.setProgress(0, 0, false);
				state.notificationBuilder.setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));
				// Blue light, 500 ms on and 500 ms off, on devices that support it.
				state.notificationBuilder.setLights(Color.BLUE, 500, 500);
			} else if (state.download.Status == Download.ERROR) {
				state.notificationBuilder.setSmallIcon(R.drawable.ic_error);

			} else if (state.download.Status == Download.STOPPED) {

				state.notificationBuilder.setSmallIcon(R.drawable.ic_stopped);
			} else {
				state.notificationBuilder.setSmallIcon(R.drawable.ic_download);
			}
			Intent resultIntent = new Intent(mCtx, DownloadManager.class);
			resultIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
			resultIntent.putExtra("NotifyID", state.download.NotifyID);
			// The request code is the NotifyID, so each download keeps its own PendingIntent and
			// FLAG_UPDATE_CURRENT only replaces the extras of that one.
			PendingIntent resultPendingIntent = PendingIntent.getActivity(mCtx, state.download.NotifyID, resultIntent, PendingIntent.FLAG_UPDATE_CURRENT);
			state.notificationBuilder.setContentIntent(resultPendingIntent);
		}
		// DELETED skips both the database write and the post, but the builder changes above have
		// already been applied.
		if (state.download.Status != Download.DELETED) {
			database.UpdateDownload(state.download);
			mNM.notify(state.download.NotifyID, state.notificationBuilder.build());
		}

	}

	/**
	 * Cancels by the same id passed to notify, which removes the notification posted for that
	 * download.
	 */
	public void RemoveNotification(int NotifyID) {
		mNM.cancel(NotifyID);
	}
}
