package music.mp3.music.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.dorridex.copyleft.musicas.mp3.download.free.music.indir.descargar.New.R;

import java.util.ArrayList;

import music.mp3.music.downloader.Download;

/**
 * One row a download: its title and its text status. filterData narrows objects in place, so a
 * caller holding the same list sees the rows as shown.
 */
public class DownloadsListAdapter extends BaseAdapter {

	public ArrayList<Download> objects;
	private ArrayList<Download> all;
	private Context context;
	private int rowLayout;

	public DownloadsListAdapter(Context context, int rowLayout, ArrayList<Download> objects, ListView listView) {
		this.context = context;
		this.rowLayout = rowLayout;
		this.objects = objects;
		// A copy of the starting rows. filterData rebuilds objects from it, so rows that were
		// filtered out can come back.
		this.all = new ArrayList<Download>(objects);
	}

	/**
	 * Keeps the rows whose title holds the text, ignoring case; an empty text shows all again.
	 */
	public void filterData(String text) {
		String query = text.toLowerCase();
		// Cleared in place, so the list passed in, and any caller holding it, sees only the
		// filtered rows.
		objects.clear();
		for (Download d : all) {
			if (d.Title.toLowerCase().contains(query)) {
				objects.add(d);
			}
		}
		notifyDataSetChanged();
	}

	public Download getItemAtPosition(int position) {
		return objects.get(position);
	}

	@Override
	public int getCount() {
		return objects.size();
	}

	@Override
	public Object getItem(int position) {
		return objects.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row ID is the NotifyID, so an ID stays with its download across filtering.
		return objects.get(position).NotifyID;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled row is reused, and both texts are set every time, so no old text is left
		// behind.
		View row = convertView != null ? convertView : LayoutInflater.from(context).inflate(rowLayout, parent, false);
		Download d = objects.get(position);
		((TextView) row.findViewById(R.id.title)).setText(d.Title);
		((TextView) row.findViewById(R.id.status)).setText(d.TStatus);
		return row;
	}
}
