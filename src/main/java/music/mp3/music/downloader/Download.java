/*
 * A serializable record of one download whose fields mirror the Database columns. Status holds one
 * of the constants below.
 */
package music.mp3.music.downloader;

import java.io.Serializable;

public class Download implements Serializable{
		
	public  String VideoID;
	public  String URL;
	public  String Title;
	public  String FileName;
	public  int Status;
	public  int NotifyID; 
	public  int Retry;
	public  long TotalBytes;
	public  long Downloaded;
	public  long Speed;
	public  String TStatus;
	public int Quality;
	
	public final static int DOWNLOADING = 0;
	public static final int COMPLETE = 1;
	public static final int ERROR = 2;
	public static final int STOPPED = 3;
	public static final int DELETED = 4;
	public static final int SERVER_WAIT = 5;
	public static final int NOTSTARTED = -1;
	
	public Download(){
		Status = NOTSTARTED;
		NotifyID = 1;
		Retry = 0;
		TotalBytes = -1;
		Downloaded = 0;
		Speed = 0;
		TStatus = "";
	}
	
	/**
	 * Gives progress from 0 to 100. For example, 250 of 1000 bytes gives 25 and COMPLETE gives
	 * 100. TotalBytes 0 gives 0, and the default -1 with nothing downloaded also gives 0.
	 */
	public int Percent(){
		if (TotalBytes == 0){
			return 0;
		}else{
			if (Status == COMPLETE){
				return 100;
			}else{
				return (int) (Downloaded * 100 / TotalBytes);
			}
		}
		
	}
	

}
