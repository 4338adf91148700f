/*
 * On a click it checks that both trimmed fields are filled, resolves the download folder and picks
 * a NotifyID that no database row uses. It then starts DownloadService with the new Download as a
 * serialized extra. The folder is read from the "mp3pandu" preferences; on first use it defaults
 * to the app's external music directory and is saved there.
 */
package music.mp3.music.ui.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Toast;

import com.dorridex.copyleft.musicas.mp3.download.free.music.indir.descargar.New.R;

import music.mp3.music.downloader.Database;
import music.mp3.music.downloader.Download;
import music.mp3.music.downloader.DownloadService;

/**
 * The Download tab: a song's title and link, and a button that hands a new Download to
 * DownloadService. The file goes to the music folder kept under "DlFolder".
 */
public class DownloadFragment extends Fragment implements View.OnClickListener {

    private EditText et_title;
    private EditText et_url;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_download, container, false);
        et_title = (EditText) rootView.findViewById(R.id.et_title);
        et_url = (EditText) rootView.findViewById(R.id.et_url);
        rootView.findViewById(R.id.btn_download).setOnClickListener(this);
        return rootView;
    }

    @Override
    public void onClick(View view) {
        String title = et_title.getText().toString().trim();
        String url = et_url.getText().toString().trim();
        // Either field blank after trimming shows a toast and starts nothing, as DownloadTest
        // checks.
        if (title.length() == 0 || url.length() == 0) {
            Toast.makeText(getActivity(), "Enter a title and a link", Toast.LENGTH_SHORT).show();
            return;
        }
        SharedPreferences sp = getActivity().getSharedPreferences("mp3pandu", Context.MODE_PRIVATE);
        String folder = sp.getString("DlFolder", "");
        // An empty stored value means no folder has been chosen yet; the saved path is reused on
        // later clicks.
        if (folder.length() == 0) {
            folder = getActivity().getExternalFilesDir(Environment.DIRECTORY_MUSIC).getAbsolutePath();
            sp.edit().putString("DlFolder", folder).commit();
        }
        Database database = new Database(getActivity());
        Download download = new Download();
        // Counts up from the new Download's NotifyID until the database has no row with that id;
        // the same id is later used for its notification.
        while (database.GetDownloadById(download.NotifyID) != null) {
            download.NotifyID++;
        }
        download.Title = title;
        download.URL = url;
        // The title is used as the file name as typed: "Song" in folder F gives F/Song.mp3.
        download.FileName = folder + "/" + title + ".mp3";
        Intent intent = new Intent(getActivity(), DownloadService.class);
        intent.putExtra(DownloadService.EXTRA_DOWNLOAD, download);
        getActivity().startService(intent);
    }
}
