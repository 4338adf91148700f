/*
 * Robolectric tests of the downloader Database: ids are unique, GetDownloads lists finished rows
 * newest first, deletes report row counts and DeleteCompleted goes by status. One test opens a
 * hand-made version-1 Downloads table to check it still works after the upgrade. Another checks
 * that the two playlist Database classes read the same table.
 */
package music.mp3.music;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

import music.mp3.music.downloader.Database;
import music.mp3.music.downloader.Download;

@RunWith(RobolectricTestRunner.class)
public class DatabaseTest {

	private final Application app = RuntimeEnvironment.getApplication();

	private Download download(int id, int status, String tstatus) {
		Download d = new Download();
		d.NotifyID = id;
		d.Title = "Song " + id;
		d.Status = status;
		d.TStatus = tstatus;
		return d;
	}

	@Test
	public void downloadsTableRules() throws Exception {
		Database database = new Database(app);
		assertTrue(database.AddDownload(download(1, Download.COMPLETE, "Complete")));
		// The pauses give the rows distinct times, so the newest-first order of GetDownloads is
		// fixed.
		Thread.sleep(5);
		assertTrue(database.AddDownload(download(2, Download.ERROR, "Failed")));
		Thread.sleep(5);
		assertTrue(database.AddDownload(download(3, Download.COMPLETE, "Complete")));
		// A second row with id 3 is refused, and row 3 keeps its COMPLETE status.
		assertFalse(database.AddDownload(download(3, Download.ERROR, "Failed")));

		ArrayList<Download> finished = database.GetDownloads();
		// Rows 1 and 3 are COMPLETE and row 2 is ERROR; the two complete rows come back, newest
		// (3) first.
		assertEquals(2, finished.size());
		assertEquals(3, finished.get(0).NotifyID);
		assertEquals(Download.COMPLETE, database.GetDownloadById(3).Status);

		assertEquals(1, database.DeleteDownload(1));
		assertEquals(0, database.DeleteDownload(1));

		// Status COMPLETE with an empty TStatus: DeleteCompleted must remove it on the number
		// alone.
		Download numericOnly = download(4, Download.COMPLETE, "");
		database.AddDownload(numericOnly);
		database.DeleteCompleted();
		assertEquals(1, database.GetAllDownloads().size());
		// Rows 3 and 4 go, leaving only the ERROR row 2.
		assertEquals(2, database.GetAllDownloads().get(0).NotifyID);
	}

	@Test
	public void versionOneDatabaseGetsTheDateColumn() {
		// Builds the version-1 schema by hand, without the date column, holding row 7.
		SQLiteDatabase old = SQLiteDatabase.openOrCreateDatabase(app.getDatabasePath(Database.DB_NAME), null);
		old.execSQL("create table Downloads (id integer primary key not null, vid text, url text, title text,"
				+ " filename text, status integer, tBytes integer, downloaded integer, tstatus text, speed integer,"
				+ " quality integer)");
		old.execSQL("insert into Downloads (id, title, status, tstatus) values (7, 'Old', 1, 'Complete')");
		old.setVersion(1);
		old.close();

		Database database = new Database(app);
		assertTrue(database.AddDownload(download(8, Download.COMPLETE, "Complete")));
		assertEquals(8, database.GetDownloads().get(0).NotifyID);
		assertEquals("Old", database.GetDownloadById(7).Title);
	}

	@Test
	public void playlistAdaptersShareTheirTable() {
		music.mp3.music.ui.activity.Database playlist = new music.mp3.music.ui.activity.Database(app).open();
		assertTrue(playlist.insert("First song", "/music/first.mp3", "") > 0);
		playlist.insert("Second song", "/music/second.mp3", "");
		assertTrue(playlist.delete("/music/second.mp3"));
		assertFalse(playlist.delete("/music/second.mp3"));
		playlist.close();

		music.mp3.music.ui.Database twin = new music.mp3.music.ui.Database(app).open();
		Cursor found = twin.fetchbyname("first");
		assertEquals(1, found.getCount());
		// The cursor from fetchbyname is read without being moved, so it must already sit on its
		// first row; column 2 holds the path. Lowercase "first" finds "First song".
		assertEquals("/music/first.mp3", found.getString(2));
		assertEquals(0, twin.fetchbyname("second").getCount());
		twin.close();
	}
}
