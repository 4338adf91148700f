// Small working replacement of the RateMyApp prompt library, which no registry serves here. It uses
// the library's R class of the first commit (the layout "dialog" with "message" and "do_not_show").
package com.dortero.android.ratemyapp;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

/**
 * Counts launches; once the days since the first launch and the launches reach their thresholds,
 * and the user has not opted out, asks for a rating.
 */
public class RateMyApp {

	private static final String PREFS = "ratemyapp";
	private static final long DAY = 24L * 60 * 60 * 1000;

	private final Activity activity;
	private final String title;
	private final int minDays;
	private final int minLaunches;
	private String message;
	private float textSize;

	public RateMyApp(Activity activity, String title, int minDays, int minLaunches) {
		this.activity = activity;
		this.title = title;
		this.minDays = minDays;
		this.minLaunches = minLaunches;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public void setTextSize(float textSize) {
		this.textSize = textSize;
	}

	public void start() {
		final SharedPreferences prefs = activity.getSharedPreferences(PREFS, 0);
		if (prefs.getBoolean("dont_show", false)) {
			return;
		}
		long now = System.currentTimeMillis();
		long firstLaunch = prefs.getLong("first_launch", now);
		int launches = prefs.getInt("launches", 0) + 1;
		prefs.edit().putLong("first_launch", firstLaunch).putInt("launches", launches).commit();
		if (launches < minLaunches || now - firstLaunch < minDays * DAY) {
			return;
		}
		View view = activity.getLayoutInflater().inflate(R.layout.dialog, null);
		TextView text = (TextView) view.findViewById(R.id.message);
		text.setText(message != null ? message : activity.getString(R.string.dialog_message));
		if (textSize > 0) {
			text.setTextSize(textSize);
		}
		final CheckBox doNotShow = (CheckBox) view.findViewById(R.id.do_not_show);
		new AlertDialog.Builder(activity).setTitle(title).setView(view)
				.setPositiveButton("Rate", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						prefs.edit().putBoolean("dont_show", true).commit();
						activity.startActivity(new Intent(Intent.ACTION_VIEW,
								Uri.parse("market://details?id=" + activity.getPackageName())));
					}
				})
				.setNegativeButton("Later", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						if (doNotShow.isChecked()) {
							prefs.edit().putBoolean("dont_show", true).commit();
						}
					}
				}).show();
	}
}
