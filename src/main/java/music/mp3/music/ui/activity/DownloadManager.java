/*
 * Builds a fresh single-choice list from every database row on each resume. It checks the row
 * whose NotifyID matches the intent's "NotifyID" extra, so a tapped download notification lands on
 * its own row.
 */
package music.mp3.music.ui.activity;

import android.content.Intent;
import android.support.v7.app.AppCompatActivity;
import android.widget.ListView;

import com.dorridex.copyleft.musicas.mp3.download.free.music.indir.descargar.New.R;

import java.util.ArrayList;

import music.mp3.music.downloader.Database;
import music.mp3.music.downloader.Download;
import music.mp3.music.ui.adapter.DownloadsListAdapter;

/**
 * Every download with its status, opened from a download notification; the row of the
 * "NotifyID" extra is selected.
 */
public class DownloadManager extends AppCompatActivity {

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Stored so the next onResume reads the newer intent's NotifyID instead of the one that
		// first opened the activity.
		setIntent(intent);
	}

	@Override
	protected void onResume() {
		super.onResume();
		ListView list = new ListView(this);
		list.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		ArrayList<Download> downloads = new Database(this).GetAllDownloads();
		list.setAdapter(new DownloadsListAdapter(this, R.layout.custom_notification_layout, downloads, list));
		// The default -1 matches no row, which leaves nothing checked.
		int notifyId = getIntent().getIntExtra("NotifyID", -1);
		for (int i = 0; i < downloads.size(); i++) {
			if (downloads.get(i).NotifyID == notifyId) {
				list.setItemChecked(i, true);
				list.setSelection(i);
			}
		}
		setContentView(list);
	}
}
