/*
 * Stores download records in one SQLite table named Downloads and maps its rows to Download
 * objects. The constructor opens a writable handle into the static database field, which every
 * query method shares. A Database must therefore be constructed before any other method is called.
 * Readers copy columns by position, so they depend on the column order set in onCreate. Rows are
 * keyed by Download.NotifyID.
 */
package music.mp3.music.downloader;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.Calendar;

public class Database extends SQLiteOpenHelper {

	public static final int VERSION = 2;
	public Context context;
	public static final String DB_NAME = "Downloads.db";
	/**
	 * Static, so all instances use the handle opened by the last constructed one.
	 */
	public static SQLiteDatabase database;
	
	public static final String Downloads_TABLE = "Downloads";
	public static final String C_ID = "id";
	public static final String C_VideoID = "vid";
	public static final String C_URL = "url";
	public static final String C_Title = "title";
	public static final String C_FileName = "filename";
	public static final String C_Status = "status";
	public static final String C_TotalBytes = "tBytes";
	public static final String C_Downloaded = "downloaded";
	public static final String C_TStatus = "tstatus";
	public static final String C_Speed = "speed";
	public static final String C_AddDate = "date";
	public static final String C_quality = "quality";
	
	public Database(Context context) {
		super(context, DB_NAME, null, VERSION);
		this.context = context;
		database = getWritableDatabase();
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// Dropping first lets onCreate rebuild the table from scratch. The column order below
		// fixes the indexes 0 to 11 that the read methods use.
		db.execSQL("drop table if exists " + Downloads_TABLE + ";");
		db.execSQL("create table " + Downloads_TABLE + " (" 
			    + C_ID  + " integer primary key not null," 
			    + C_VideoID + " text," 
			    + C_URL + " text," 
			    + C_Title + " text," 
			    + C_FileName + " text,"
			    + C_Status + " integer, "
				+ C_TotalBytes + " integer,"
				+ C_Downloaded + " integer, "
				+ C_TStatus + " text, "
				+ C_Speed + " integer, "
				+ C_quality + " integer, "
				+ C_AddDate + " integer);");
	}
	
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		String upgradeQuery;
	    // Version 1 tables lack the date column. Appending it at the end puts it at index 11, the
	    // same as in a freshly created table. Other old versions get no change.
	    if (oldVersion == 1){
	    	upgradeQuery = "ALTER TABLE " + Downloads_TABLE + " ADD COLUMN ";
		    db.execSQL(upgradeQuery+C_AddDate+" integer;");
	    }
	}
	
	/**
	 * Returns null when no handle is open. Otherwise it returns a list of rows whose text status
	 * is 'Complete', newest AddDate first, which is empty when none match.
	 */
	public ArrayList<Download> GetDownloads(){
		ArrayList<Download> all = null;
		
		if (database != null) {
			Cursor cu = database.rawQuery("SELECT * FROM "+Downloads_TABLE+
										  " WHERE "+C_TStatus+
										  " = 'Complete' ORDER BY "+C_AddDate+" DESC", null);
			Download d;
			all = new ArrayList<Download>();
			
			cu.moveToFirst();
			if (cu != null && cu.getCount() > 0){
				do {
					d = new Download();
					// Indexes 0 to 10 follow the create order. Index 11, the add date, is not
					// copied into Download.
					d.NotifyID = cu.getInt(0);
					d.VideoID = cu.getString(1);
					d.URL = cu.getString(2);
					d.Title = cu.getString(3);
					d.FileName = cu.getString(4);
					d.Status = cu.getInt(5);
					d.TotalBytes = cu.getInt(6);
					d.Downloaded = cu.getInt(7);
					d.TStatus = cu.getString(8);
					d.Speed = cu.getInt(9);
					d.Quality = cu.getInt(10);
					all.add(d);
				} while (cu.moveToNext());
			}

			cu.close();	
		}
		
		return all;
	}

	public ArrayList<Download> GetAllDownloads(){
		ArrayList<Download> all = null;
	
		if (database != null) {
			Cursor cu = database.rawQuery("SELECT * FROM "+Downloads_TABLE+" ORDER BY "+C_AddDate+" DESC",null);
			Download d;
			all = new ArrayList<Download>();
			
			cu.moveToFirst();
			if (cu != null && cu.getCount() > 0){
				do {
					d = new Download();
					d.NotifyID = cu.getInt(0);
					d.VideoID = cu.getString(1);
					d.URL = cu.getString(2);
					d.Title = cu.getString(3);
					d.FileName = cu.getString(4);
					d.Status = cu.getInt(5);
					d.TotalBytes = cu.getInt(6);
					d.Downloaded = cu.getInt(7);
					d.TStatus = cu.getString(8);
					d.Speed = cu.getInt(9);
					d.Quality = cu.getInt(10);
					all.add(d);
				} while (cu.moveToNext());
			}			
			cu.close();	
		}
		return all;
	}
	
	/**
	 * Returns null when no handle is open or no row has this id. Because id is the primary key, at
	 * most one row matches.
	 */
	public Download GetDownloadById(int id){
		Download d = null;
	
		if (database != null) {
			Cursor cu = database.rawQuery("SELECT * FROM "+Downloads_TABLE+" WHERE ("+C_ID+" = "+id+")", null);
			cu.moveToFirst();
			if (cu != null && cu.getCount() > 0){
				d = new Download();
				d.NotifyID = cu.getInt(0);
				d.VideoID = cu.getString(1);
				d.URL = cu.getString(2);
				d.Title = cu.getString(3);
				d.FileName = cu.getString(4);
				d.Status = cu.getInt(5);
				d.TotalBytes = cu.getInt(6);
				d.Downloaded = cu.getInt(7);
				d.TStatus = cu.getString(8);
				d.Speed = cu.getInt(9);
				d.Quality = cu.getInt(10);
			}

			cu.close();	
		}
		
		return d;
	}
	
	
	/**
	 * Returns false and leaves the stored row unchanged if the id already exists. Otherwise it
	 * inserts the row and returns true. insertOrThrow raises SQLException when the insert fails.
	 */
	public Boolean AddDownload(Download d){
		 
		Cursor cu = database.rawQuery("SELECT * FROM "+Downloads_TABLE+" WHERE "+C_ID+" = "+d.NotifyID, null);
		Boolean res = false;

		if (cu != null && cu.getCount() > 0){
			//A download with this id is already stored
			cu.close();
			res = false;
		}else{
			cu.close();
			
			ContentValues cv = new ContentValues();
	            cv.put(C_ID, d.NotifyID);
	            cv.put(C_VideoID, d.VideoID);
	            cv.put(C_URL, d.URL);
	            cv.put(C_Title, d.Title);
	            cv.put(C_FileName, d.FileName);
	            cv.put(C_Status, d.Status);
	            cv.put(C_TotalBytes, d.TotalBytes);
	            cv.put(C_Downloaded, d.Downloaded);
	            cv.put(C_TStatus, d.TStatus);
	            cv.put(C_Speed, d.Speed);
	            cv.put(C_quality, d.Quality);
	            
	            Calendar calendar = Calendar.getInstance();
	            // AddDate is set only here, in epoch milliseconds, so the newest-first ordering
	            // reflects insertion time.
	            cv.put(C_AddDate, calendar.getTimeInMillis());

	            database.insertOrThrow(Downloads_TABLE, C_ID, cv);
	            res = true;
		}
		return res;
	}

	public void UpdateDownload(Download d){
		ContentValues cv = new ContentValues();
	        // Overwrites every column except id and add date. If no row has this NotifyID, nothing
	        // changes.
	        cv.put(C_VideoID, d.VideoID);
	        cv.put(C_URL, d.URL);
	        cv.put(C_Title, d.Title);
	        cv.put(C_FileName, d.FileName);
	        cv.put(C_Status, d.Status);
	        cv.put(C_TotalBytes, d.TotalBytes);
	        cv.put(C_Downloaded, d.Downloaded);
	        cv.put(C_TStatus, d.TStatus);
	        cv.put(C_Speed, d.Speed);
	        cv.put(C_quality, d.Quality);
		
		database.update(Downloads_TABLE, cv, C_ID + " = ?", new String[] { Integer.toString(d.NotifyID) });
	}
	
	public  int DeleteDownload(int Id){
		// Returns the number of rows removed, which is 0 or 1 since id is the primary key.
		return database.delete(Downloads_TABLE, C_ID+"='"+Id+"'", null);
	}

	public void Clear(){
		database.execSQL("DELETE FROM "+Downloads_TABLE);
	}
	
	public void DeleteCompleted(){
		// Filters on the integer Status, where 1 equals Download.COMPLETE, whereas GetDownloads
		// filters on the text status.
		database.execSQL("DELETE FROM "+Downloads_TABLE+" WHERE ("+C_Status+" = 1)");
	}

	public String getString(String resourceName) {
		// Looks up a string resource by name in the app's package. getIdentifier gives 0 for an
		// unknown name, and getString then throws Resources.NotFoundException.
		return context.getString(context.getResources().getIdentifier(resourceName, "string", context.getPackageName()));
	} 
}
