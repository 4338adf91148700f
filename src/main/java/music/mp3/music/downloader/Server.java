/*
 * Holds a download's context, notifications manager and state, together with status flags and
 * strings that start at their defaults.
 */
package music.mp3.music.downloader;

import android.content.Context;
import android.os.Handler;

public class Server {


	Context mCtx;
	NotificationsManager mgr;
	DownloadService.State state;
	Boolean Finish = false;
	Boolean Cancel = false;
	Boolean Delete = false;
	String uniqueId = "";
	String mp3File = "";
	String Msg = "";
	String logLength = "0";

	private Handler mHandler;

	public Server(Context mCtx, NotificationsManager mgr, DownloadService.State state) {
		this.mgr = mgr;
		this.mCtx = mCtx;
		this.state = state;
		
		// The no-argument Handler binds to the calling thread's Looper.
		mHandler = new Handler();
	}

	
}
