/*
 * Robolectric tests that drive a download from the Download tab through DownloadService against a
 * local HTTP server. They then check the saved file, the database row, the notification and the
 * DownloadManager screen it opens. Other checks cover a 404, a refused connection, empty fields,
 * Download.Percent, Utils.ConvertByte and the progress text NotificationsManager writes.
 */
package music.mp3.music;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import com.dorridex.copyleft.musicas.mp3.download.free.music.indir.descargar.New.R;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;

import music.mp3.music.downloader.Database;
import music.mp3.music.downloader.Download;
import music.mp3.music.downloader.DownloadService;
import music.mp3.music.downloader.NotificationsManager;
import music.mp3.music.ui.activity.DownloadManager;
import music.mp3.music.ui.activity.MainTablayoutActivity;
import music.mp3.music.ui.activity.Utils;

@RunWith(RobolectricTestRunner.class)
public class DownloadTest {

	/**
	 * 70000 bytes takes several reads of Fetch's 8192-byte buffer, and the i*31 pattern makes
	 * misplaced bytes show in the comparison.
	 */
	private final byte[] song = new byte[70000];
	private HttpServer server;
	private String base;
	private DownloadService service;

	@Before
	public void serve() throws Exception {
		for (int i = 0; i < song.length; i++) {
			song[i] = (byte) (i * 31);
		}
		// Port 0 lets the system choose a free port, and base is built from the one bound. Only
		// /song.mp3 is served, so other paths get the server's 404.
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/song.mp3", exchange -> {
			exchange.sendResponseHeaders(200, song.length);
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(song);
			}
		});
		server.start();
		base = "http://127.0.0.1:" + server.getAddress().getPort();
	}

	@After
	public void stop() {
		server.stop(0);
	}

	/** Types the title and link in the Download tab, presses Download and runs the service started. */
	private Download download(String title, String url) throws Exception {
		MainTablayoutActivity tabs = Robolectric.buildActivity(MainTablayoutActivity.class,
				new Intent().putExtra("tabno", 0)).setup().get();
		((EditText) tabs.findViewById(R.id.et_title)).setText(title);
		((EditText) tabs.findViewById(R.id.et_url)).setText(url);
		tabs.findViewById(R.id.btn_download).performClick();
		Intent started = shadowOf(tabs).getNextStartedService();
		// startCommand runs onStartCommand on this thread; Fetch runs on the worker thread it
		// spawns.
		service = Robolectric.buildService(DownloadService.class, started).create().startCommand(0, 1).get();
		Download d = (Download) started.getSerializableExtra(DownloadService.EXTRA_DOWNLOAD);
		Database database = new Database(tabs);
		// Polls for up to 200 × 50 ms, about ten seconds, until the row's status rises above
		// DOWNLOADING to COMPLETE or ERROR. Idling the main looper lets the service's posted stop
		// step run.
		for (int i = 0; i < 200 && database.GetDownloadById(d.NotifyID).Status <= Download.DOWNLOADING; i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}
		// One last idle, since the worker posts its decrement only after Fetch's closing update.
		shadowOf(Looper.getMainLooper()).idle();
		return database.GetDownloadById(d.NotifyID);
	}

	private Notification notification(int id) {
		NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.NOTIFICATION_SERVICE);
		return shadowOf(nm).getNotification(id);
	}

	@Test
	public void downloadTabFetchesTheSongAndItsNotificationOpensDownloadManager() throws Exception {
		Download d = download("Song", base + "/song.mp3");
		assertEquals(Download.COMPLETE, d.Status);
		assertEquals("Complete", d.TStatus);
		assertArrayEquals(song, Files.readAllBytes(new File(d.FileName).toPath()));
		assertEquals(d.NotifyID, new Database(RuntimeEnvironment.getApplication()).GetDownloads().get(0).NotifyID);

		Notification done = notification(d.NotifyID);
		// The finished notification's icon and text; tapping it must open DownloadManager with the
		// download's NotifyID.
		assertEquals(R.drawable.ic_dled, done.getSmallIcon().getResId());
		assertEquals("Complete", shadowOf(done).getContentText());
		Intent tap = shadowOf(done.contentIntent).getSavedIntent();
		assertEquals(DownloadManager.class.getName(), tap.getComponent().getClassName());
		assertEquals(d.NotifyID, tap.getIntExtra("NotifyID", -1));
		// The single download brought running back to 0.
		assertTrue(shadowOf(service).isStoppedBySelf());

		DownloadManager manager = Robolectric.buildActivity(DownloadManager.class, tap).setup().get();
		ListView list = (ListView) ((ViewGroup) manager.findViewById(android.R.id.content)).getChildAt(0);
		// DownloadManager's content view is the ListView itself, and its only row is checked.
		assertEquals(0, list.getCheckedItemPosition());
		assertEquals(d.NotifyID, ((Download) list.getItemAtPosition(0)).NotifyID);
	}

	@Test
	public void aFailedDownloadIsInErrorAndLeavesNoFile() throws Exception {
		MainTablayoutActivity tabs = Robolectric.setupActivity(MainTablayoutActivity.class);
		tabs.findViewById(R.id.btn_download).performClick();
		assertNull(shadowOf(tabs).getNextStartedService());
		assertEquals("Enter a title and a link", ShadowToast.getTextOfLatestToast());

		Download missing = download("Missing", base + "/none.mp3");
		assertEquals(Download.ERROR, missing.Status);
		// This text comes from the IOException that Fetch throws for a non-200 code.
		assertEquals("Failed: HTTP 404 Not Found", missing.TStatus);
		assertFalse(new File(missing.FileName).exists());
		assertEquals(R.drawable.ic_error, notification(missing.NotifyID).getSmallIcon().getResId());

		server.stop(0);
		// With the server stopped the connection fails, which also ends in ERROR.
		assertEquals(Download.ERROR, download("Refused", base + "/song.mp3").Status);
		// Neither failed row counts among the finished downloads.
		assertEquals(0, new Database(RuntimeEnvironment.getApplication()).GetDownloads().size());
	}

	@Test
	public void progressRules() {
		Download d = new Download();
		d.Downloaded = 500;
		// With TotalBytes left at its default the percent is negative. A zero total gives 0, 500
		// of 2000 gives 25, and COMPLETE gives 100 whatever the bytes.
		assertTrue(d.Percent() < 0);
		d.TotalBytes = 0;
		assertEquals(0, d.Percent());
		d.TotalBytes = 2000;
		assertEquals(25, d.Percent());
		d.Status = Download.COMPLETE;
		assertEquals(100, d.Percent());

		assertEquals("500 B", Utils.ConvertByte(500));
		// 1365/1024 is 1.333, printed with two decimals; 2048 GB stays in GB, the largest unit.
		assertEquals("1.33 KB", Utils.ConvertByte(1365));
		assertEquals("4 MB", Utils.ConvertByte(4L * 1024 * 1024));
		assertEquals("2048 GB", Utils.ConvertByte(2048L * 1024 * 1024 * 1024));

		Application app = RuntimeEnvironment.getApplication();
		Database database = new Database(app);
		NotificationsManager mgr = new NotificationsManager(app, database);
		DownloadService.State state = new DownloadService.State();
		state.download = new Download();
		state.download.Title = "Song";
		database.AddDownload(state.download);
		mgr.ShowNotification(state);
		state.download.Status = Download.DOWNLOADING;
		state.download.TotalBytes = 10L * 1024 * 1024;
		state.download.Downloaded = 4L * 1024 * 1024;
		state.download.Speed = 200 * 1024;
		mgr.updateNotification(state);
		// 4 MB of 10 MB is 40%, and 204800 B/s is 200 KB/s; the notification and the row are read
		// back under id 1.
		assertEquals("40% (4 MB / 10 MB) - 200 KB/s", shadowOf(notification(1)).getContentText());
		// updateNotification also writes the progress to the database row.
		assertEquals(4L * 1024 * 1024, database.GetDownloadById(1).Downloaded);
	}
}
