// Stand-in for the StartApp ad SDK, which no registry serves here: it starts nothing and shows no ads.
package com.startapp.android.publish;

import android.app.Activity;

public class StartAppSDK {

	public static void init(Activity activity, String devId, String appId, boolean returnAds) {
	}
}
