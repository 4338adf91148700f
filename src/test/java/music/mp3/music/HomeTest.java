/*
 * Robolectric tests of the home screen. Each tile opens the tab screen with the right "tabno", and
 * Share opens a chooser whose text is the app's store link. No rate prompt appears on a first
 * start. The prompt does show on a second start, and it stays away once "do not show" is checked
 * and the negative button pressed.
 */
package music.mp3.music;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.CheckBox;
import android.widget.TextView;

import com.dorridex.copyleft.musicas.mp3.download.free.music.indir.descargar.New.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import music.mp3.music.ui.activity.ActivityHome;
import music.mp3.music.ui.activity.MainTablayoutActivity;

@RunWith(RobolectricTestRunner.class)
public class HomeTest {

	@Test
	public void tilesOpenTheTabScreenAndShareOffersTheStoreLink() {
		ActivityHome home = Robolectric.setupActivity(ActivityHome.class);
		// Pairs of tile id and expected tab: Search and Download open tab 0, Listen opens tab 1.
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
		// The first start in this test shows no dialog at all.
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
	}

	@Test
	public void ratePromptShowsOnTheSecondStartAndStaysAwayAfterDoNotShow() {
		Robolectric.setupActivity(ActivityHome.class);
		// Two starts, and the prompt appears on the second.
		Robolectric.setupActivity(ActivityHome.class);
		AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(prompt.isShowing());
		TextView message = (TextView) prompt.findViewById(R.id.message);
		assertTrue(message.getText().toString().startsWith("We need your support"));
		((CheckBox) prompt.findViewById(R.id.do_not_show)).setChecked(true);
		prompt.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		// Lets any work the button posted finish before the next start.
		shadowOf(Looper.getMainLooper()).idle();

		Robolectric.setupActivity(ActivityHome.class);
		// The third start shows no new dialog, so the latest one is still the old prompt.
		assertSame(prompt, ShadowAlertDialog.getLatestAlertDialog());
	}
}
