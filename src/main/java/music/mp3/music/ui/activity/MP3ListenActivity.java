/*
 * Plays one local audio file at a time with the shared MediaPlayer and offers play, pause, seek,
 * previous, next and share controls. A mode string named "tag" in shared preferences picks where
 * the track comes from: mode "1" takes a position and a list of Download entries from the intent
 * extras, and mode "2" reuses the title and path saved by the last play. play() builds a fresh
 * player, starts it, saves the track details and starts MyLocalService, whose onCreate switches
 * the stored mode to "2" and posts a notification. The player, seek bar and duration labels are
 * static, so MyLocalService can poll and update them each second.
 */
package music.mp3.music.ui.activity;

import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.PowerManager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.dorridex.copyleft.musicas.mp3.download.free.music.indir.descargar.New.R;
import com.startapp.android.publish.StartAppSDK;

import java.io.File;
import java.util.ArrayList;

import music.mp3.music.downloader.Download;

public class MP3ListenActivity extends AppCompatActivity implements View.OnClickListener,
		View.OnTouchListener, MediaPlayer.OnBufferingUpdateListener,
		MediaPlayer.OnCompletionListener {

	private static final String TAG = "MP3Downloader";
	private ImageButton btnPlay;
	private ImageButton btnPause;
	private ImageButton btnForward;
	private ImageButton btnBackward;
	private ImageButton btnNext;
	private ImageButton btnPrevious;
	private ImageButton btn_share;
    /**
     * Milliseconds that Forward adds to the playback position.
     */
    private int seekForwardTime = 5000; // 5 seconds
	/**
	 * Milliseconds used by the Backward check: the position must be at least this far in before it
	 * steps back, or else it seeks to 0.
	 */
	private int seekBackwardTime = 5000; // 5 seconds
	/**
	 * Track list for mode "1", indexed by selectedPosition; in mode "2" it stays empty, so
	 * Previous and Next do nothing.
	 */
	private ArrayList<Download> Downloads;

	String strPlayUrl, strMp3Title, tag, sdcard;
	int totalSize, downloadedSize;
	private int selectedPosition;
	/**
	 * Static so MyLocalService.updateSeekProgress can set progress each second; each onCreate
	 * rebinds them to the new views.
	 */
	public static SeekBar seekBar;
	public static TextView songCurrentDurationLabel;
	public static TextView songTotalDurationLabel;
	ProgressDialog mProgressDialog;
	public String URL;
	public static String download_url;
	String rtsp_url;
	public static boolean share = false, loopcheck = true;

	Intent service_intent;
	SharedPreferences sp;
	SharedPreferences.Editor edit;
	Boolean bool_play = true;

	public String notif = "no";
	Boolean bool_load = true, bool_ad;
	/**
	 * One player shared by every instance of this screen and read by MyLocalService; null means
	 * nothing is loaded, and Play then calls play().
	 */
	public static MediaPlayer mediaPlayer;
	public static TextView txt_title;
	Button btn_download;
	PowerManager.WakeLock wl;
	boolean mplayer = false;
	music.mp3.music.downloader.Database dbHelper;

	ConnectiveCheckingActivity conncheck;
	Boolean conres;
	TextView lbl_appname;
	Typeface tf;

	/**
	 * Both in milliseconds, written by MyLocalService from the player on each poll.
	 */
	public static long totalDuration;
	public static long currentDuration;
	private int lengthOfAudio=0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Initialises the ad SDK with ids from string resources before the layout is set.
		StartAppSDK.init(this, getString(R.string.dev_id), getString(R.string.app_id), true);
		setContentView(R.layout.activity_mp3_listen);

		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setDisplayUseLogoEnabled(true);
		getSupportActionBar().setDisplayShowHomeEnabled(true);
		toolbar.setBackgroundColor(getResources().getColor(R.color.colorPrimary));


		Downloads = new ArrayList<Download>();
		service_intent = new Intent(getApplicationContext(), MyLocalService.class);
		// Same preferences file MyLocalService uses; its "tag" value chooses how this screen gets
		// its track.
		sp = getApplicationContext().getSharedPreferences("mp3pandu",
				MODE_PRIVATE);
		edit = sp.edit();
		tag = sp.getString("tag", "");
		bool_ad = sp.getBoolean("bool_ad", true);

		// Mode "1" is a fresh start from a list: it raises the music volume to 11 if it is below
		// 10, stops the service, and drops any old player so that the next Play builds one for the
		// chosen track.
		if (tag.equals("1")) {

			AudioManager myAudioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
			if ((myAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC) < 10)) {
				myAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, 11, 0);
				Log.i("volume", String.valueOf(myAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC)));
			}

			Log.i("tag 1", "tag 1");
			stopService(service_intent);
			edit.putString("notif", "no");
			edit.commit();
			if (mediaPlayer != null) {
				mediaPlayer.reset();
				mediaPlayer.release();
				mediaPlayer = null;
			}

			// The extras must hold "selectedPosition" and a serializable "MP3List"; a missing
			// bundle or an out-of-range position throws here and onCreate fails.
			Bundle bun = getIntent().getExtras();
			selectedPosition = bun.getInt("selectedPosition");
			Log.i(TAG, "selectedPosition : " + selectedPosition);
			Downloads = (ArrayList<Download>) bun.getSerializable("MP3List");
			Log.i(TAG, "mp3Datas : " + Downloads.size());
			strPlayUrl = Downloads.get(selectedPosition).FileName;
			strMp3Title = Downloads.get(selectedPosition).Title;

			Log.i(TAG, "play_url : " + strPlayUrl);
			Log.i(TAG, "title : " + strMp3Title);

		} else if (tag.equals("2")) {
			strPlayUrl = sp.getString("play_url", "");
			strMp3Title = sp.getString("title", "");
			notif = sp.getString("notif", "no");
		}

		init();

		seekBar = (SeekBar) findViewById(R.id.seekBar);
		seekBar.setOnTouchListener(this);

		songCurrentDurationLabel = (TextView) findViewById(R.id.songCurrentDurationLabel);
		songTotalDurationLabel = (TextView) findViewById(R.id.songTotalDurationLabel);

		mProgressDialog = new ProgressDialog(this);
		mProgressDialog.setMessage("Downloading");
		mProgressDialog.setIndeterminate(true);
		mProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		mProgressDialog.setCancelable(false);
	}

	/**
	 * Binds each control to onClick, shows the play image and the current title, and clears share;
	 * strMp3Title must already be set.
	 */
	private void init() {

		btnPlay = (ImageButton) findViewById(R.id.btnPlay);
		btnPlay.setImageResource(R.drawable.btn_play);
		btnPlay.setOnClickListener(this);

		btnPause = (ImageButton) findViewById(R.id.btnPause);
		btnPause.setOnClickListener(this);

		btnForward = (ImageButton) findViewById(R.id.btnForward);
		btnForward.setOnClickListener(this);

		btnBackward = (ImageButton) findViewById(R.id.btnBackward);
		btnBackward.setOnClickListener(this);

		btnPrevious = (ImageButton) findViewById(R.id.btnPrevious);
		btnPrevious.setOnClickListener(this);

		btnNext = (ImageButton) findViewById(R.id.btnNext);
		btnNext.setOnClickListener(this);

		btn_share = (ImageButton) findViewById(R.id.btn_share);
		btn_share.setOnClickListener(this);
		share = false;
		
		txt_title = (TextView) findViewById(R.id.title);
		txt_title.setText(strMp3Title);

		seekBar = (SeekBar) findViewById(R.id.seekBar);
		seekBar.setOnTouchListener(this);

		songCurrentDurationLabel = (TextView) findViewById(R.id.songCurrentDurationLabel);
		songTotalDurationLabel = (TextView) findViewById(R.id.songTotalDurationLabel);

		mProgressDialog = new ProgressDialog(this);
		mProgressDialog.setMessage("Downloading");
		mProgressDialog.setIndeterminate(true);
		mProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		mProgressDialog.setCancelable(false);
		
		
	}

	@Override
	public void onClick(View view) {

		switch (view.getId()) {

		case R.id.btnPlay :

			try {

				// An existing player, whether paused or left over, simply resumes. Without one,
				// play() loads strPlayUrl from disk and blocks on prepare().
				if (mediaPlayer != null) {
					mediaPlayer.start();
					mplayer = true;
					btnPause.setVisibility(View.VISIBLE);
					btnPlay.setVisibility(View.GONE);

				} else {
					Log.i("Tag", "pause");
					Toast.makeText(this, getString(R.string.buffering), Toast.LENGTH_LONG).show();
					play();
					// If play() found no file, mediaPlayer is a fresh player that is not playing,
					// so the buttons stay as they were; any exception here is swallowed.
					if (mediaPlayer.isPlaying()) {
						btnPause.setVisibility(View.VISIBLE);
						btnPlay.setVisibility(View.INVISIBLE);
					}
				}
			} catch (Exception e) {
			}
			break;

		case R.id.btnPause:

			Log.i("Tag", "playing");
			// Expects a player to exist, since Pause is made visible only after Play has started
			// one.
			mediaPlayer.pause();
			btnPause.setVisibility(View.INVISIBLE);
			btnPlay.setVisibility(View.VISIBLE);
			break;

		case R.id.btnBackward:

			try {
				if (mediaPlayer != null) {
					// Example: at 12000 ms it seeks to 7000; at 3000 ms, which is under 5000, it
					// seeks to 0.
					int currentbackPosition =  mediaPlayer.getCurrentPosition();
					// check if seekBackward time is greater than 0 sec
					if (currentbackPosition - seekBackwardTime >= 0) {
						// backward song
						mediaPlayer.seekTo(currentbackPosition - seekForwardTime);
					} else {
						// backward to starting position
						mediaPlayer.seekTo(0);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;

		case R.id.btnForward:

			try {
				if (mediaPlayer != null) {
					// Example: a 180000 ms track at 177000 ms would pass the end, so it seeks to
					// exactly 180000.
					lengthOfAudio = mediaPlayer.getDuration();
					int currentPosition = mediaPlayer.getCurrentPosition();
					// check if seekForward time is lesser than song duration
					if (currentPosition + seekForwardTime <= lengthOfAudio) {
						// forward song
						mediaPlayer.seekTo(currentPosition + seekForwardTime);
					} else {
						// forward to end position
						mediaPlayer.seekTo(lengthOfAudio);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;

		case R.id.btnPrevious:

			Log.i(TAG, "Previous selectedPosition : " + selectedPosition);
			// Mode "2" has no list, so there is nothing to move to.
			if (Downloads.isEmpty())
				break;
			// previous portion, wrapping to the last entry
			if (selectedPosition == 0)
				selectedPosition = Downloads.size()-1;
			else
				selectedPosition -= 1;

			Log.i(TAG, "Previous selectedPosition : " + selectedPosition);
			strMp3Title = Downloads.get(selectedPosition).Title;
			strPlayUrl = Downloads.get(selectedPosition).FileName;

			txt_title.setText(strMp3Title);

			Log.i(TAG, "Previous strPlayUrl : " + strPlayUrl);
			Log.i(TAG, "Previous strMp3Title : " + strMp3Title);

			// A paused player is released, so that Play builds one for the new track. Only a player
			// that was playing moves on to the new track at once through play().
			if (mediaPlayer != null) {
				if (!mediaPlayer.isPlaying()) {
					// Storing "1" puts the screen back in list mode, after MyLocalService had set
					// "2"; this also stops the service's polling loop.
					edit.putString("tag", "1");
					edit.commit();
					mediaPlayer.stop();
					mediaPlayer.release();
					mediaPlayer = null;
					stopService(service_intent);
				} else {
					mediaPlayer.stop();
					stopService(service_intent);
					// play() releases the stopped player and starts the new track, and restarting
					// the service reposts the notification with the new title.
					play();
				}
			}
			break;

		case R.id.btnNext:

			Log.i(TAG, "Next selectedPosition : " + selectedPosition);
			if (Downloads.isEmpty())
				break;
			// next portion;
			if (selectedPosition == Downloads.size()-1)
				selectedPosition = 0;
			else
				selectedPosition += 1;

			Log.i(TAG, "Next selectedPosition : " + selectedPosition);
			strMp3Title = Downloads.get(selectedPosition).Title;
			strPlayUrl = Downloads.get(selectedPosition).FileName;

			txt_title.setText(strMp3Title);

			Log.i(TAG, "Next strPlayUrl : " + strPlayUrl);
			Log.i(TAG, "Next strMp3Title : " + strMp3Title);

			// Same paused-versus-playing handling as Previous.
			if (mediaPlayer != null) {
				if (!mediaPlayer.isPlaying()) {
					edit.putString("tag", "1");
					edit.commit();
					mediaPlayer.stop();
					mediaPlayer.release();
					mediaPlayer = null;
					stopService(service_intent);
				} else {
					mediaPlayer.stop();
					stopService(service_intent);
					play();
				}
			}

			break;

		case R.id.btn_share:

			// onStop pauses the song while the chooser is up and onResume plays it again.
			share = true;
			// Shares the title followed by the play_rate_url string and this package name.
			Intent iShare = new Intent(Intent.ACTION_SEND);
			iShare.setType("text/plain");
			iShare.putExtra(Intent.EXTRA_SUBJECT, strMp3Title);
			iShare.putExtra(Intent.EXTRA_TEXT, strMp3Title + " " + getString(R.string.play_rate_url) + getPackageName());
			startActivity(Intent.createChooser(iShare, getString(R.string.share_via)));
			break;
		}

	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {

		try {
			if (mediaPlayer != null) {
				if (mediaPlayer.isPlaying()) {
					SeekBar sb = (SeekBar) v;
					lengthOfAudio = mediaPlayer.getDuration();
					mediaPlayer.seekTo(lengthOfAudio / 100 * sb.getProgress());
					int currentDuration = mediaPlayer.getCurrentPosition();
					mediaPlayer.seekTo(currentDuration);
					Log.i("on touch", currentDuration+" "+(lengthOfAudio/100*sb.getProgress()));
				}
			}
		} catch (Exception e) {
		}
		return false;
	}

	/**
	 * Loads strPlayUrl only when it names an existing file; otherwise the new player is left idle,
	 * nothing is saved and the service is not started.
	 */
	public void play() {

		try {
			// Each call replaces the static player and releases the old one.
			if (mediaPlayer != null)
				mediaPlayer.release();
			mediaPlayer = new MediaPlayer();
			mediaPlayer.setOnBufferingUpdateListener(this);
			mediaPlayer.setOnCompletionListener(this);

			// Saved as "url" for MyLocalService, which stores it in its database when "playlist"
			// is "0"; it is built from the download folder and the title, not from strPlayUrl.
			String url = sp.getString("DlFolder", "") + "/" + strMp3Title + ".mp3";
			File mp3_file = new File(strPlayUrl.trim());

			if (mp3_file.isFile() && mp3_file.exists()) {
				Log.i(TAG, "File Exists");
				Log.i(TAG, "File Path" + url);
				mediaPlayer.setDataSource(strPlayUrl.trim());
				// prepare() is synchronous, so the UI thread waits until the file is ready.
				mediaPlayer.prepare();
				mediaPlayer.start();
				// Committed before startService so MyLocalService.onCreate reads this title and
				// url.
				edit.putString("title", strMp3Title);
				edit.putString("url", url);
				edit.putString("play_url", strPlayUrl.trim());
				edit.putInt("selectedPosition", selectedPosition);
				edit.commit();
				startService(service_intent);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	@Override
	public void onCompletion(MediaPlayer mp) {

	}

	@Override
	public void onBufferingUpdate(MediaPlayer mp, int percent) {
		// Percent buffered, 0–100, shown as the bar's secondary progress.
		seekBar.setSecondaryProgress(percent);
	}

	@Override
	public void onPause() {
		super.onPause();
		Log.i("onpause", "onpause");
	}

	@Override
	public void onResume() {
		super.onResume();

		// share is set by the Share button to mark a return from sharing. Playback resumes, and
		// onStop paused it.
		if (share) {
			Log.i("onresume", "inside came");
			if (mediaPlayer != null) {
				if (!mediaPlayer.isPlaying()) {
					mediaPlayer.start();
				}
				btnPlay.setImageResource(R.drawable.btn_pause);
				Log.i("onresume", "playing");
			}
		}
		if (mediaPlayer != null && mediaPlayer.isPlaying()) {
			btnPlay.setImageResource(R.drawable.btn_pause);
			Log.i("onresume", "pause change");
		}
		// A loaded player that is not playing closes the screen on resume, for example after Pause
		// followed by leaving and returning.
		if (mediaPlayer != null) {
			Log.i("onresume", "mediaplayer != null");
			if (!mediaPlayer.isPlaying()) {
				finish();
			}
		}
		Log.i("onresume", "onresume");
	}

	@Override
	public void onStop() {
		super.onStop();
		if (share && mediaPlayer != null) {
			if (mediaPlayer.isPlaying()) {
				mediaPlayer.pause();
			}
			Log.i("onstop", "onstop paused");
		}
		Log.i("onstop", "onstop");
	}

	
	@Override
	public void onBackPressed() {
		Log.i("back", "back");
		// With a player: stop the service, cancel its notification, then stop and release the
		// static player so that nothing keeps playing after the screen closes.
		if (mediaPlayer != null) {
			Intent intent = null;
			// Stops the player service, MyLocalService, whose notification 0 is cancelled below.
			service_intent = new Intent(getApplicationContext(), MyLocalService.class);
			stopService(service_intent);

			NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
			notificationManager.cancel(0);

			intent = new Intent(getApplicationContext(), MainTablayoutActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			mediaPlayer.stop();
			mediaPlayer.release();
			mediaPlayer = null;
			finish();
		} else {
			// Next or Previous while paused released the player and stopped the service, whose
			// notification 0 is still up.
			((NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE)).cancel(0);
			finish();
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		// The toolbar's Up arrow acts as Back; the super call still runs afterwards.
		if (item.getItemId() == android.R.id.home) {
			onBackPressed();

		}
		return super.onOptionsItemSelected(item);
	}
}
