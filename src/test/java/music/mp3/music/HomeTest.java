package music.mp3.music;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.dorridex.copyleft.musicas.mp3.download.free.music.indir.descargar.New.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import music.mp3.music.ui.activity.ActivityHome;
import music.mp3.music.ui.activity.MainTablayoutActivity;

@RunWith(RobolectricTestRunner.class)
public class HomeTest {

	@Test
	public void tilesOpenTheTabScreenAndShareOffersTheStoreLink() {
		ActivityHome home = Robolectric.setupActivity(ActivityHome.class);
		int[][] tiles = { { R.id.ly_search, 0 }, { R.id.ly_download, 0 }, { R.id.ly_listen, 1 } };
		for (int[] tile : tiles) {
			home.findViewById(tile[0]).performClick();
			Intent opened = shadowOf(home).getNextStartedActivity();
			assertEquals(MainTablayoutActivity.class.getName(), opened.getComponent().getClassName());
			assertEquals(tile[1], opened.getIntExtra("tabno", -1));
		}
		home.findViewById(R.id.ly_share).performClick();
		Intent chooser = shadowOf(home).getNextStartedActivity();
		Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		assertEquals("https://play.google.com/store/apps/details?id=" + home.getPackageName(),
				share.getStringExtra(Intent.EXTRA_TEXT));
	}
}
