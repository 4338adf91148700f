/*
 * Robolectric tests of MP3ListenActivity and MyLocalService over three empty files that
 * ShadowMediaPlayer reports as 60 s long. They check playing, the now-playing notification, share
 * text, pause, back, and reopening without a list. They also check seeking that clamps at 0 and at
 * the end, Next and Previous wrapping around the list, MyLocalService's time formatting and
 * progress, and the history row that playing writes.
 */
package music.mp3.music;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.dorridex.copyleft.musicas.mp3.download.free.music.indir.descargar.New.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.util.ArrayList;

import music.mp3.music.downloader.Download;
import music.mp3.music.ui.activity.Database;
import music.mp3.music.ui.activity.MP3ListenActivity;
import music.mp3.music.ui.activity.MyLocalService;

@RunWith(RobolectricTestRunner.class)
public class PlayerTest {

	private final ArrayList<Download> songs = new ArrayList<Download>();
	private SharedPreferences sp;
	private NotificationManager nm;

	@Before
	public void downloadedSongs() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		sp = app.getSharedPreferences("mp3pandu", 0);
		// The player reads these from the "mp3pandu" preferences, the same file the Download and
		// Listen tabs use.
		sp.edit().putString("DlFolder", app.getFilesDir().getPath()).putString("playlist", "0").commit();
		nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		for (String title : new String[] { "One", "Two", "Three" }) {
			Download d = new Download();
			d.Title = title;
			d.FileName = new File(app.getFilesDir(), title + ".mp3").getPath();
			new File(d.FileName).createNewFile();
			// Registers each path with ShadowMediaPlayer as a 60000 ms song, which the duration
			// label shows as 1:00.
			ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(d.FileName), new ShadowMediaPlayer.MediaInfo(60000, 0));
			songs.add(d);
		}
	}

	/** Opens the player as the Listen tab does, on the given row. */
	private MP3ListenActivity open(int position) {
		// The same "tag" value that the Listen tab stores before opening the player.
		sp.edit().putString("tag", "1").commit();
		Intent intent = new Intent().putExtra("MP3List", songs).putExtra("selectedPosition", position);
		return Robolectric.buildActivity(MP3ListenActivity.class, intent).setup().get();
	}

	/** Presses Play and runs the service that it starts. */
	private MyLocalService play(MP3ListenActivity player) {
		player.findViewById(R.id.btnPlay).performClick();
		Intent started = shadowOf(player).getNextStartedService();
		// Only onCreate runs; no start command is delivered to the service.
		return Robolectric.buildService(MyLocalService.class, started).create().get();
	}

	private int seek(MP3ListenActivity player, int from, int button) {
		// Sets the position directly on the shared static player. Idling the main looper around
		// the click lets posted seek work finish before the position is read.
		MP3ListenActivity.mediaPlayer.seekTo(from);
		shadowOf(Looper.getMainLooper()).idle();
		player.findViewById(button).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		return MP3ListenActivity.mediaPlayer.getCurrentPosition();
	}

	private String title(MP3ListenActivity player) {
		return ((TextView) player.findViewById(R.id.title)).getText().toString();
	}

	@Test
	public void playsTheChosenSongSharesItAndBackStopsEverything() {
		MP3ListenActivity player = open(1);
		play(player);
		assertTrue(MP3ListenActivity.mediaPlayer.isPlaying());
		// Opening on row 1 left "tag" at "2" once playing started.
		assertEquals("2", sp.getString("tag", ""));
		// Notification 0 is the player's, apart from the downloads' ids.
		assertEquals("Now Playing: Two", shadowOf(shadowOf(nm).getNotification(0)).getContentText());
		assertEquals("1:00", ((TextView) player.findViewById(R.id.songTotalDurationLabel)).getText().toString());
		assertEquals(View.VISIBLE, player.findViewById(R.id.btnPause).getVisibility());

		player.findViewById(R.id.btn_share).performClick();
		Intent share = shadowOf(player).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).startsWith("Two https://play.google.com/store/apps/details?id="));

		player.findViewById(R.id.btnPause).performClick();
		assertFalse(MP3ListenActivity.mediaPlayer.isPlaying());
		assertEquals(View.VISIBLE, player.findViewById(R.id.btnPlay).getVisibility());

		player.onBackPressed();
		// Back stops MyLocalService, removes notification 0 and finishes the activity.
		assertEquals(MyLocalService.class.getName(), shadowOf(player).getNextStoppedService().getComponent().getClassName());
		assertNull(shadowOf(nm).getNotification(0));
		assertTrue(player.isFinishing());

		// Reopened with tag "2": no list, so Next and Previous keep the song; Play finds it by play_url.
		MP3ListenActivity reopened = Robolectric.buildActivity(MP3ListenActivity.class).setup().get();
		reopened.findViewById(R.id.btnNext).performClick();
		reopened.findViewById(R.id.btnPrevious).performClick();
		assertEquals("Two", title(reopened));
		reopened.findViewById(R.id.btnPlay).performClick();
		assertTrue(MP3ListenActivity.mediaPlayer.isPlaying());
	}

	@Test
	public void seeksClampAtTheEndsAndNextAndPreviousWrap() {
		MP3ListenActivity player = open(0);
		play(player);
		// Backward from 3.2 s stops at 0 instead of going negative. Previous from the first song
		// wraps to the last and keeps playing.
		assertEquals(0, seek(player, 3200, R.id.btnBackward));
		player.findViewById(R.id.btnPrevious).performClick();
		assertEquals("Three", title(player));
		assertTrue(MP3ListenActivity.mediaPlayer.isPlaying());
		player.findViewById(R.id.btnNext).performClick();
		assertEquals("One", title(player));
		// Next from the last song wraps to One; Forward from 58 s stops at the 60 s end.
		assertEquals(60000, seek(player, 58000, R.id.btnForward));

		// Next while paused, then Play: the new song plays.
		player.findViewById(R.id.btnPause).performClick();
		player.findViewById(R.id.btnNext).performClick();
		player.findViewById(R.id.btnPlay).performClick();
		assertTrue(MP3ListenActivity.mediaPlayer.isPlaying());
		// play_url holds the file path of the song now playing, here Two at index 1.
		assertEquals(songs.get(1).FileName, sp.getString("play_url", ""));
	}

	@Test
	public void serviceRulesAndHistory() {
		MyLocalService service = play(open(2));
		assertEquals("1:05", service.milliSecondsToTimer(65000));
		// 65000 ms is 1 min 5 s, and 3605000 ms is 1 h 0 min 5 s, where the minutes are not
		// padded.
		assertEquals("1:0:05", service.milliSecondsToTimer(3605000));
		// 33 is the whole-second ratio 61/180 = 33.9, truncated; the raw milliseconds would give
		// 34.35.
		assertEquals(33, service.getProgressPercentage(61999, 180500));

		Database history = new Database(service).open();
		Cursor rows = history.fetchAllSongs();
		assertEquals(1, rows.getCount());
		String url = rows.getString(rows.getColumnIndex(Database.KEY_URL));
		assertEquals(songs.get(2).FileName, url);
		// Playing wrote one history row with the file path as its url, and inserting that url
		// again is refused with -1.
		assertEquals(-1, history.insert("Three", url, ""));
		history.close();
	}
}
