/*
 * Home screen that starts the StartApp ad SDK with its splash, starts a rating prompt and turns
 * four tiles into navigation. Three tiles open MainTablayoutActivity with a "tabno" extra that
 * picks the tab. The fourth sends a plain-text share of the store link through a chooser.
 */
package music.mp3.music.ui.activity;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dortero.android.ratemyapp.RateMyApp;
import com.dorridex.copyleft.musicas.mp3.download.free.music.indir.descargar.New.R;
import com.startapp.android.publish.StartAppAd;
import com.startapp.android.publish.StartAppSDK;

public class ActivityHome extends AppCompatActivity implements View.OnClickListener {
	
	private LinearLayout ly_search, ly_listen, ly_download, ly_share;
	private TextView tv_search, tv_listen, tv_download, tv_share;
	private Typeface raleway_regular;
	private RateMyApp rate;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// The SDK is initialised with the developer and app ids from string resources, before the
		// splash is shown and before the layout is set.
		StartAppSDK.init(this, getString(R.string.dev_id), getString(R.string.app_id), true);
		StartAppAd.showSplash(this, savedInstanceState);
		setContentView(R.layout.activity_home);
		

		// Sets the rating dialog's message and text size, then starts it.
		rate = new RateMyApp(this, "Our Application", 0, 2);
		rate.setMessage("We need your support to maintain this app, would you kindly Review and Rate it? \nSupport with Review and STARS!");
		rate.setTextSize(16);
		rate.start();
		
		// Must run before the listeners and typefaces below, because the view fields stay null
		// until initUI assigns them.
		initUI();
		
		ly_search.setOnClickListener(this);
		ly_listen.setOnClickListener(this);
		ly_download.setOnClickListener(this);
		ly_share.setOnClickListener(this);
		
		// Loaded once and shared by all four labels. createFromAsset throws if the font file is
		// absent from assets.
		raleway_regular = Typeface.createFromAsset(getAssets(), "fonts/Raleway-Regular.ttf");
		tv_search.setTypeface(raleway_regular);
		tv_listen.setTypeface(raleway_regular);
		tv_download.setTypeface(raleway_regular);
		tv_share.setTypeface(raleway_regular);
		
	}
	
	
	/**
	 * Only valid after setContentView, because findViewById searches the current layout.
	 */
	public void initUI() {
		ly_search = (LinearLayout) findViewById(R.id.ly_search);
		ly_listen = (LinearLayout) findViewById(R.id.ly_listen);
		ly_download = (LinearLayout) findViewById(R.id.ly_download);
		ly_share = (LinearLayout) findViewById(R.id.ly_share);
		tv_search = (TextView) findViewById(R.id.tv_search);
		tv_listen = (TextView) findViewById(R.id.tv_listen);
		tv_download = (TextView) findViewById(R.id.tv_download);
		tv_share = (TextView) findViewById(R.id.tv_share);
	}
	
	@Override
	public void onClick(View v) {
		Intent launchActivity = null;
		switch (v.getId()) {
		case R.id.ly_search:
			launchActivity = new Intent(ActivityHome.this, MainTablayoutActivity.class);
			launchActivity.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            // CLEAR_TASK is added to CLEAR_TOP. Without NEW_TASK it has no effect.
            launchActivity.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
            launchActivity.putExtra("tabno", 0);
			startActivity(launchActivity);
			break;
		case R.id.ly_listen:
			launchActivity = new Intent(ActivityHome.this, MainTablayoutActivity.class);
			launchActivity.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            launchActivity.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
            // The listen tile opens tab 1.
            launchActivity.putExtra("tabno", 1);
			startActivity(launchActivity);
			break;
		case R.id.ly_download:
			launchActivity = new Intent(ActivityHome.this, MainTablayoutActivity.class);
			launchActivity.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            launchActivity.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
            // The download tile sends tabno 0, the same tab as the search tile.
            launchActivity.putExtra("tabno", 0);
			startActivity(launchActivity);
			break;	
			
		case R.id.ly_share:
			Intent iShare = new Intent(Intent.ACTION_SEND);
			iShare.setType("text/plain");
			iShare.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.app_name));
			// The store URL resource and the package name are joined with no separator.
			iShare.putExtra(Intent.EXTRA_TEXT, getString(R.string.play_rate_url) + getApplicationContext().getPackageName());
			startActivity(Intent.createChooser(iShare, getString(R.string.share_via)));
			
			break;
		default:
			break;
		}
	}
	
	
	/**
	 * These lifecycle overrides only call through to the superclass.
	 */
	@Override
	protected void onPause() {
		super.onPause();
	}
	
	@Override
	public void onResume() {
		super.onResume();
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
	}
	
}
