/*
 * Hosts a ViewPager of two pages tied to the TabLayout, with titles taken from TITLES. It moves to
 * the page given by the "tabno" int extra, or 0 when the extra is absent.
 */
package music.mp3.music.ui.activity;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;

import com.dorridex.copyleft.musicas.mp3.download.free.music.indir.descargar.New.R;

import music.mp3.music.ui.fragment.DownloadFragment;
import music.mp3.music.ui.fragment.ListenFragment;

/**
 * The tab screen: tab 0 Download, tab 1 Listen. It opens on the tab that the "tabno" extra names.
 */
public class MainTablayoutActivity extends AppCompatActivity {

	private static final String[] TITLES = { "Download", "Listen" };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_tablayout);
		ViewPager pager = (ViewPager) findViewById(R.id.pager);
		pager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
			@Override
			public Fragment getItem(int position) {
				// Any position other than 0 gives the Listen fragment; getCount keeps positions to
				// 0 and 1.
				return position == 0 ? new DownloadFragment() : new ListenFragment();
			}

			@Override
			public int getCount() {
				return TITLES.length;
			}

			@Override
			public CharSequence getPageTitle(int position) {
				return TITLES[position];
			}
		});
		((TabLayout) findViewById(R.id.tabs)).setupWithViewPager(pager);
		// Called after setupWithViewPager so the selected tab follows the page; HomeTest expects 0
		// from Search and Download and 1 from Listen.
		pager.setCurrentItem(getIntent().getIntExtra("tabno", 0));
	}
}
