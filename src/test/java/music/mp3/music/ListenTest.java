/*
 * Robolectric tests of the Listen tab over three downloader rows with real empty files. Only
 * finished rows are listed, newest first, and the search box filters by title ignoring case. An
 * empty search shows a snackbar, and the polling timer started by search text stops on pause. The
 * row dialog's first choice opens MP3ListenActivity on that song and its second deletes both row
 * and file; a long press offers the same menu for the pressed row.
 */
package music.mp3.music;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.dorridex.copyleft.musicas.mp3.download.free.music.indir.descargar.New.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.util.ArrayList;

import music.mp3.music.downloader.Database;
import music.mp3.music.downloader.Download;
import music.mp3.music.ui.activity.MP3ListenActivity;
import music.mp3.music.ui.activity.MainTablayoutActivity;

@RunWith(RobolectricTestRunner.class)
public class ListenTest {

	private ActivityController<MainTablayoutActivity> screen;
	private MainTablayoutActivity tabs;
	private ListView list;
	private Database database;

	@Before
	public void openListenTab() throws Exception {
		// This first screen only supplies a context for the database. The tested screen is built
		// after the rows exist, so its list loads them, and it opens on tab 1.
		tabs = Robolectric.setupActivity(MainTablayoutActivity.class);
		database = new Database(tabs);
		add(1, "Alpha", "Complete");
		add(2, "Broken", "Failed: HTTP 404 Not Found");
		add(3, "Beta", "Complete");
		screen = Robolectric.buildActivity(MainTablayoutActivity.class, new Intent().putExtra("tabno", 1)).setup();
		tabs = screen.get();
		list = (ListView) tabs.findViewById(R.id.rv_listen_mp3);
	}

	private void add(int id, String title, String tstatus) throws Exception {
		Download d = new Download();
		d.NotifyID = id;
		d.Title = title;
		d.TStatus = tstatus;
		d.FileName = new File(tabs.getFilesDir(), title + ".mp3").getPath();
		new File(d.FileName).createNewFile();
		database.AddDownload(d);
		// Spaces out the rows' times so the newest-first order is fixed.
		Thread.sleep(5);
	}

	private String title(int position) {
		return ((Download) list.getItemAtPosition(position)).Title;
	}

	private Intent choose(int position, int option) {
		// Position refers to the list as currently shown; the dialog's option 0 plays and option 1
		// deletes.
		list.performItemClick(null, position, 0);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		shadowOf(dialog).clickOnItem(option);
		return shadowOf(tabs).getNextStartedActivity();
	}

	@Test
	public void listsFinishedDownloadsFiltersThemAndSearchesNothingEmpty() throws Exception {
		// Broken failed, so only Beta and Alpha are listed, with Beta as the newest first.
		assertEquals(2, list.getCount());
		assertEquals("Beta", title(0));
		EditText search = (EditText) tabs.findViewById(R.id.et_listen_search);
		search.setText("ALP");
		assertEquals(1, list.getCount());
		assertEquals("Alpha", title(0));
		search.setText("");
		assertEquals(2, list.getCount());

		// With the search box empty, the button only shows the empty_search snackbar.
		tabs.findViewById(R.id.btn_dl_search).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		TextView snackbar = (TextView) tabs.findViewById(R.id.snackbar_text);
		assertEquals(tabs.getString(R.string.empty_search), snackbar.getText().toString());

		// With search text each resume polls the list; a pause stops it.
		int timers = timerThreads();
		search.setText("ALP");
		// Each resume with search text can start a timer. Counting "Timer-" threads, the
		// java.util.Timer default name, for up to 100 × 20 ms shows all are gone after the last
		// pause.
		screen.pause().resume().pause().resume().pause();
		for (int wait = 0; wait < 100 && timerThreads() > timers; wait++) {
			Thread.sleep(20);
		}
		assertEquals(timers, timerThreads());
	}

	private static int timerThreads() {
		int count = 0;
		for (Thread thread : Thread.getAllStackTraces().keySet()) {
			if (thread.getName().startsWith("Timer-") && thread.isAlive()) {
				count++;
			}
		}
		return count;
	}

	@Test
	public void playOpensThePlayerOnTheChosenRowAndDeleteRemovesRowAndFile() {
		((EditText) tabs.findViewById(R.id.et_listen_search)).setText("alp");
		Intent play = choose(0, 0);
		assertEquals(MP3ListenActivity.class.getName(), play.getComponent().getClassName());
		ArrayList<Download> songs = (ArrayList<Download>) play.getSerializableExtra("MP3List");
		assertEquals("Alpha", songs.get(play.getIntExtra("selectedPosition", -1)).Title);
		// The Listen tab sets the "tag" preference to "1" when it opens the player.
		assertEquals("1", tabs.getSharedPreferences("mp3pandu", 0).getString("tag", ""));

		choose(0, 1);
		assertNull(database.GetDownloadById(1));
		// Only the chosen row's file is removed.
		assertFalse(new File(tabs.getFilesDir(), "Alpha.mp3").exists());
		assertTrue(new File(tabs.getFilesDir(), "Beta.mp3").exists());
		assertEquals(1, list.getCount());
	}

	@Test
	public void longPressMenuActsOnThePressedRow() {
		// Child 1 is Alpha, shown below the newer Beta.
		assertTrue(list.getChildAt(1).performLongClick());
		AlertDialog menu = ShadowAlertDialog.getLatestAlertDialog();
		shadowOf(menu).clickOnItem(1);
		assertNull(database.GetDownloadById(1));
		assertEquals(1, list.getCount());
		assertEquals("Beta", title(0));
	}
}
