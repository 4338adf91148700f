/*
 * Keeps songs in a SQLite table where each row holds a title, URL and share value, with at most
 * one row per URL. Every operation uses the handle that open() sets up, so open() comes first and
 * close() releases it. Both fetch methods hand back cursors positioned on their first row.
 */
package music.mp3.music.ui.activity;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

public class Database {
	private static final String TAG = "PlaylistDBAdapter";

	public static final String KEY_TITLE = "title";
	public static final String KEY_URL = "url";
	public static final String KEY_SHARE = "share";
	public static final String KEY_ROWID = "_id";

	private DatabaseHelper mDbHelper;
	private SQLiteDatabase mDb;

	public static final String DATABASE_NAME = "mp3pandu";
	public static final String DATABASE_TABLE = "playlist";
	public static final int DATABASE_VERSION = 1;

	/**
	 * Only _id has a declared type; SQLite stores the other columns untyped. The UNIQUE constraint
	 * on url rejects a repeated URL.
	 */
	private static final String DATABASE_CREATE = "CREATE TABLE if not exists "

	+ DATABASE_TABLE + " (_id integer PRIMARY KEY autoincrement" + "," + KEY_TITLE + "," + KEY_URL + ","
		+ KEY_SHARE + "," +
		"UNIQUE(" + KEY_URL + "));";

	private Context mCtx = null;

	/*
	 * SQLiteOpenHelper helper class for Playlist Database. This class gets
	 * instantiated within open().
	 */
	private static class DatabaseHelper extends SQLiteOpenHelper {

		DatabaseHelper(Context context) {
			super(context, DATABASE_NAME, null, DATABASE_VERSION);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			Log.i(TAG, DATABASE_CREATE);
			db.execSQL(DATABASE_CREATE);

		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			Log.i(TAG, "Upgrading database from version " + oldVersion + " to " + newVersion + ", which will destroy all old data");
			// A version change wipes the table and recreates it, discarding every saved song.
			db.execSQL("DROP TABLE IF EXISTS " + DATABASE_TABLE);
			onCreate(db);
		}
	}

	public Database(Context mCtx) {

		this.mCtx = mCtx;

	}

	/**
	 * Open the playlist database. If it cannot be opened, try to create a new
	 * instance of the database. If it cannot be created, throw an exception to
	 * signal the failure. Return itself.
	 */
	public Database open() throws SQLException {
		mDbHelper = new DatabaseHelper(mCtx);
		mDb = mDbHelper.getWritableDatabase();
		return this;
	}

	public void close() {
		if (mDbHelper != null) {
			mDbHelper.close();
		}
	}

	// Inserts into database
	public long insert(String title, String url, String share) {

		ContentValues initialValues = new ContentValues();
		initialValues.put(KEY_TITLE, title);
		initialValues.put(KEY_URL, url);
		initialValues.put(KEY_SHARE, share);
		Log.i("db url", url);
		// Gives back the new row id, or -1 when the insert fails, such as when the URL is already
		// present.
		return mDb.insert(DATABASE_TABLE, null, initialValues);

	}

	public boolean delete(String url) {
		Log.i("db url", url);
		// Exact URL match. The result is true when one or more rows were deleted.
		return mDb.delete(DATABASE_TABLE, KEY_URL + "=?", new String[] { url }) > 0;
	}

	public Cursor fetchAllSongs() {

		Cursor mCursor = mDb.query(DATABASE_TABLE, new String[] { KEY_ROWID, KEY_TITLE, KEY_URL, KEY_SHARE }, null, null, null, null, null);
		if (mCursor != null) {
			// moveToFirst returns false on an empty result, so callers should check the count
			// before reading columns.
			mCursor.moveToFirst();
		}
		return mCursor;
	}

	public Cursor fetchbyname(String inputText) throws SQLException {
		Log.w(TAG, inputText);

		Cursor mCursor = null;
		// A null or empty search returns every row unfiltered.
		if (inputText == null || inputText.length() == 0) {
			mCursor = mDb.query(DATABASE_TABLE, new String[] { KEY_ROWID, KEY_TITLE, KEY_URL, KEY_SHARE }, null, null, null, null, null);
		} else {
			// Distinct rows whose title contains the input: "rain" matches "Purple Rain", since
			// SQLite LIKE ignores ASCII case. A % or _ in the input acts as a wildcard.
			mCursor = mDb.query(true, DATABASE_TABLE, new String[] { KEY_ROWID, KEY_TITLE, KEY_URL, KEY_SHARE },
					KEY_TITLE + " like ?", new String[] { "%" + inputText + "%" }, null, null, null, null);
		}
		if (mCursor != null) {
			mCursor.moveToFirst();
		}
		return mCursor;

	}

}
