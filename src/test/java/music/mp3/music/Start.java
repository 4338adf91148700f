/*
 * Builds the real home activity, walks its view tree depth-first to print each visible text, then
 * renders the decor view into a bitmap and writes it as a PNG.
 */
package music.mp3.music;

import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

import music.mp3.music.ui.activity.ActivityHome;

/**
 * The start (README): runs ActivityHome in Robolectric, prints the texts the home screen shows and
 * saves it as target/home.png. Left out of the plain test run.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

	@Test
	public void start() throws Exception {
		ActivityHome home = Robolectric.setupActivity(ActivityHome.class);
		View root = home.getWindow().getDecorView();
		System.out.println("Home screen of " + home.getTitle() + ":");
		print(root);
		// Width and height come from the layout pass in setupActivity; a zero size would make
		// createBitmap throw.
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new android.graphics.Canvas(bitmap));
		// The target directory must already exist, or the stream throws FileNotFoundException.
		try (FileOutputStream out = new FileOutputStream("target/home.png")) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Screenshot: target/home.png");
	}

	private static void print(View view) {
		// isShown skips text views that are hidden themselves or through any ancestor.
		if (view instanceof TextView && view.isShown()) {
			System.out.println("  [" + ((TextView) view).getText() + "]");
		} else if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				print(((ViewGroup) view).getChildAt(i));
			}
		}
	}
}
