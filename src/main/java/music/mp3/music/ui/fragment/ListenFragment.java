/*
 * Shows the downloads stored in the Database as a searchable list and lets the user play or delete
 * each one. onActivityCreated binds the views, loads rows through refreshView and wires the tap,
 * context-menu and search-button handlers. Both the tap dialog and the context menu first call
 * selectRow, which copies the chosen Download's title, file path and id into fields that the Play
 * and Delete branches then read. Play saves two preference flags and opens MP3ListenActivity with
 * the whole list, while Delete removes the database row and then the file. While search text is
 * present on resume, a Timer reloads the list every two seconds through a main-thread Handler
 * until onPause.
 */
package music.mp3.music.ui.fragment;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SimpleCursorAdapter;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dorridex.copyleft.musicas.mp3.download.free.music.indir.descargar.New.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

import music.mp3.music.downloader.Database;
import music.mp3.music.downloader.Download;
import music.mp3.music.ui.activity.MP3ListenActivity;
import music.mp3.music.ui.adapter.DownloadsListAdapter;

/**
 * The fragment is its own listener for search text, list taps, long clicks and the search button,
 * so every handler shares the selection fields below.
 */
public class ListenFragment extends Fragment implements TextWatcher, View.OnLongClickListener, AdapterView.OnItemClickListener, View.OnClickListener {

    private static final String TAG = "MP3Downloader";
    private ArrayList<Download> Downloads;
    private Database database;
    private ListView rv_listen_mp3;
    private EditText et_listen_search;
    private TextView tv_empty_dllist;
    private DownloadsListAdapter AList;
    /**
     * SelectedItem, selectedPosition and id are all set together by selectRow; id holds the
     * Download's NotifyID and is the key passed to DeleteDownload.
     */
    private Download SelectedItem;
    private int selectedPosition;
    private int id;
    private String strMp3Title;
    private String searchQuery;
    private String strPlayUrl;
    private String url;
    private String strDownloadUrl;
    private String share_url;
    private String title;
    private Cursor cursor;
    /**
     * Set to true by refreshView when the database returns no rows; the code here never sets it
     * back to false.
     */
    private boolean isEmpty;
    private SimpleCursorAdapter dataAdapter;
    private EditText myFilter;
    private LinearLayout btn_dl_search;
    /**
     * Both the "play" and "delete" paths write through this editor, and the preference file is
     * opened in onActivityCreated.
     */
    private SharedPreferences sp;
    private SharedPreferences.Editor edit;
    private RelativeLayout rl_listen;

    /**
     * Created in onActivityCreated on the main thread, so runnables posted from the Timer thread
     * run on the UI thread.
     */
    private Handler h;
    /**
     * Non-null only after onResume found search text, and onPause cancels it.
     */
    private Timer timer;

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The preferences are private to the app, and the editor is kept so the Play paths can
        // write flags without reopening it.
        sp = getActivity().getSharedPreferences("mp3pandu", Context.MODE_PRIVATE);
        edit = sp.edit();
        rl_listen = (RelativeLayout) getView().findViewById(R.id.rl_listen);
        rv_listen_mp3 = (ListView) getView().findViewById(R.id.rv_listen_mp3);
        et_listen_search = (EditText) getView().findViewById(R.id.et_listen_search);
        et_listen_search.addTextChangedListener(this);
        btn_dl_search = (LinearLayout) getView().findViewById(R.id.btn_dl_search);
        tv_empty_dllist = (TextView) getView().findViewById(R.id.tv_empty_dllist);
        // With setRetainInstance(true), isEmpty can still be true from an earlier view, so the
        // empty text is hidden first; refreshView then shows it again only if the list is still
        // empty.
        if (isEmpty) {
            tv_empty_dllist.setVisibility(View.GONE);
        }
        // This handler must exist before onResume starts the Timer, because Updater posts through
        // it.
        h = new Handler();
        database = new Database(getActivity());

        refreshView();

        rv_listen_mp3.setOnItemClickListener(this);
        rv_listen_mp3.setOnLongClickListener(this);
        // Registering makes a long press open the menu from onCreateContextMenu, and it gives
        // onContextItemSelected an AdapterContextMenuInfo for the pressed row.
        registerForContextMenu(rv_listen_mp3);

        btn_dl_search.setOnClickListener(this);

        Log.i(TAG, "onActivityCreated");
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.i(TAG, "onCreate");
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The fragment instance and its fields survive configuration changes, but a new view is
        // inflated each time, so onActivityCreated rebinds every view.
        setRetainInstance(true);
        View rootView = inflater.inflate(R.layout.fragment_listen, container, false);
        Log.i(TAG, "onCreateView");
        return rootView;
    }

    private void refreshView() {
        // Each call builds a fresh adapter over a newly loaded list instead of updating the old
        // one.
        Downloads = database.GetDownloads();
        if (Downloads.size() == 0) {
            tv_empty_dllist.setVisibility(View.VISIBLE);
            isEmpty = true;
        }
        AList = new DownloadsListAdapter(getActivity(), R.layout.custom_notification_layout, Downloads, rv_listen_mp3);
        rv_listen_mp3.setAdapter(AList);
        AList.notifyDataSetChanged();
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);
        getActivity().getMenuInflater().inflate(R.menu.context_menu, menu);
    }

    /**
     * Acts on the row that was long-pressed. It returns false in every case.
     */
    @Override
    public boolean onContextItemSelected(MenuItem item) {
        int res = 0;
        // The cast holds because the menu was registered on an AdapterView, and selectRow must run
        // before the switch so that both branches see this row's data.
        selectRow(((AdapterView.AdapterContextMenuInfo) item.getMenuInfo()).position);
        switch (item.getItemId()) {
            case R.id.play:
                edit.putString("tag", "1");
                edit.putString("playlist", "1");
                // commit writes the flags synchronously, so they are stored before the player
                // activity starts.
                edit.commit();
                Intent in = new Intent(getActivity(), MP3ListenActivity.class);
                // If MP3ListenActivity is already in the task, the activities above it are cleared
                // and that instance handles the intent.
                in.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                // The ArrayList is sent through the Serializable overload of putExtra.
                in.putExtra("MP3List", Downloads);
                in.putExtra("selectedPosition", selectedPosition);
                in.putExtra("strMp3Title", strMp3Title);
                in.putExtra("strPlayUrl", strPlayUrl);
                startActivity(in);
                break;
            case R.id.delete:

                res = database.DeleteDownload(id);
                Log.i(TAG, "res : " + res);
                // Only when DeleteDownload returns exactly 1 is the list reloaded and the file
                // removed; any other result changes nothing shown.
                if (res == 1) {
                    refreshView();
                    // strPlayUrl was captured by selectRow before refreshView replaced the list,
                    // so it still names the deleted row's file.
                    File del_file = new File(strPlayUrl);
                    Log.i(TAG, "strPlayUrl : " + strPlayUrl);
                    Log.i(TAG, "del_file Path : " + del_file.getAbsolutePath());
                    Log.i(TAG, "del_file.isFile() : " + del_file.isFile());
                    Log.i(TAG, "del_file.exists() : " + del_file.exists());
                    if (del_file.isFile() && del_file.exists())
                        del_file.delete();
                    Toast.makeText(getActivity(), "Deleted Succesfully", Toast.LENGTH_LONG).show();
                }
                break;
        }
        return false;
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        try {
            // Filtering runs on every keystroke, and any exception from the adapter is printed
            // instead of reaching the text watcher.
            AList.filterData(s.toString());
            Log.d(TAG, "CharSequence sending" + s);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void afterTextChanged(Editable editable) {

    }

    @Override
    public boolean onLongClick(View view) {
        // Returning false reports the long click as not consumed.
        return false;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long rowId) {

        selectRow(position);

        final AlertDialog.Builder builderSingle = new AlertDialog.Builder(getActivity());
        builderSingle.setIcon(R.drawable.ic_launcher);
        builderSingle.setTitle("Select One Option :");
        // The items are added in the order that the which index below relies on: 0 is Play and 1
        // is Delete.
        final ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_1);
        arrayAdapter.add("Play");
        arrayAdapter.add("Delete");


        builderSingle.setNegativeButton("cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        builderSingle.setAdapter(arrayAdapter, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // These branches match the context-menu branches, using the fields that selectRow
                // set before the dialog opened.
                switch (which) {
                    case 0:
                        edit.putString("tag", "1");
                        edit.putString("playlist", "1");
                        edit.commit();
                        Intent in = new Intent(getActivity(), MP3ListenActivity.class);
                        in.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        in.putExtra("MP3List", Downloads);
                        in.putExtra("selectedPosition", selectedPosition);
                        in.putExtra("strMp3Title", strMp3Title);
                        in.putExtra("strPlayUrl", strPlayUrl);
                        startActivity(in);
                        break;
                    case 1:
                        int res = database.DeleteDownload(id);
                        Log.i(TAG, "res : " + res);
                        if (res == 1) {
                            refreshView();
                            File del_file = new File(strPlayUrl);
                            Log.i(TAG, "strPlayUrl : " + strPlayUrl);
                            Log.i(TAG, "del_file Path : " + del_file.getAbsolutePath());
                            Log.i(TAG, "del_file.isFile() : " + del_file.isFile());
                            Log.i(TAG, "del_file.exists() : " + del_file.exists());
                            if (del_file.isFile() && del_file.exists())
                                del_file.delete();
                            Toast.makeText(getActivity(), "Deleted Succesfully", Toast.LENGTH_LONG).show();
                        }
                        break;

                }
            }
        });
        builderSingle.show();

    }

    private void selectRow(int position) {
        // The row is resolved through the adapter, so a position in a filtered view maps to the
        // item that is actually shown there.
        SelectedItem = AList.getItemAtPosition(position);
        strMp3Title = SelectedItem.Title;
        // FileName is used both as the play path sent to the player and as the file path deleted
        // on Delete.
        strPlayUrl = SelectedItem.FileName;
        id = SelectedItem.NotifyID;
        selectedPosition = position;
        Log.i(TAG, "strMp3Title : " + strMp3Title);
        Log.i(TAG, "strPlayUrl : " + strPlayUrl);
        Log.i(TAG, "selectedPosition : " + selectedPosition);
    }

    @Override
    public void onClick(View view) {
        searchQuery = et_listen_search.getText().toString();
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(
                Context.INPUT_METHOD_SERVICE);
        // Any view's window token works for hiding the keyboard; the root layout is used here.
        imm.hideSoftInputFromWindow(rl_listen.getWindowToken(), 0);
        // An empty query shows a Snackbar and leaves the current filter as it is; a non-empty one
        // filters the same way typing does.
        if (searchQuery.length() != 0) {
            try {
                AList.filterData(searchQuery);
                Log.d(TAG, "CharSequence sending" + searchQuery);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            Snackbar snackbar = Snackbar.make(rl_listen, getString(R.string.empty_search), Snackbar.LENGTH_SHORT);
            snackbar.show();
        }
    }

    public void UpdateUI() {
        try {
            Downloads.clear();
            // The list is reloaded from the database on each poll.
            Downloads = database.GetDownloads();
            // With an equal row count the adapter is kept and only its list is swapped, for
            // example 5 rows before and 5 after; a different count, such as 5 then 6, builds a new
            // adapter.
            if (Downloads.size() == AList.objects.size()) {
                AList.objects = Downloads;
                AList.notifyDataSetChanged();
            } else {
                AList = new DownloadsListAdapter(getActivity(), R.layout.custom_notification_layout, Downloads, rv_listen_mp3);
                rv_listen_mp3.setAdapter(AList);
                // The empty-list text is hidden only on the branch that builds a new adapter.
                if (isEmpty) {
                    tv_empty_dllist.setVisibility(View.GONE);
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.i(TAG, "onResume");
        // Polling starts only while there is search text, and onPause cancels it.
        String search_txt = et_listen_search.getText().toString().trim();
        Log.i(TAG, "search_txt : " + search_txt.length() + "search_txt : " + search_txt);
        if (search_txt.length() != 0) {
            TimerTask updater = new Updater();
            timer = new Timer();
            // The first run comes after 1 ms, and later runs come every 2000 ms on the Timer's own
            // thread.
            timer.schedule(updater, 1, 2000);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // timer is null if no polling was ever started.
        if (timer != null) {
            timer.cancel();
        }
    }

    class Updater extends TimerTask {
        @Override
        public void run() {
            // UpdateUI touches views, so it is posted to the main-thread handler instead of
            // running on the Timer thread.
            h.post(new Runnable() {
                @Override
                public void run() {
                    UpdateUI();
                }
            });
        }
    }

}
