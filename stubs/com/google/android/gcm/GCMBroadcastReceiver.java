// Small working replacement of the GCM client library's receiver, which no registry serves here:
// it hands each received intent on to the service that the subclass names.
package com.google.android.gcm;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public abstract class GCMBroadcastReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		// Unlike the GCM library, no wake lock is held.
		intent.setClassName(context, getGCMIntentServiceClassName(context));
		context.startService(intent);
	}

	protected abstract String getGCMIntentServiceClassName(Context context);
}
