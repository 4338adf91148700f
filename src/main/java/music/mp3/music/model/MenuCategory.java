/*
 * Holds one menu category title, set by the constructor.
 */
package music.mp3.music.model;

public class MenuCategory {

	public String mTitle = "";

	public MenuCategory(String _title) {
		mTitle = _title;
	}

}
