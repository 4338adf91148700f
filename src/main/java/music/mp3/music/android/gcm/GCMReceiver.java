/*
 * Routes incoming GCM broadcasts to PushNotificationsService by returning that class's name.
 */
package music.mp3.music.android.gcm;

import android.content.Context;

import com.google.android.gcm.GCMBroadcastReceiver;

public class GCMReceiver extends GCMBroadcastReceiver {

    @Override
    protected String getGCMIntentServiceClassName(Context context) {
        return PushNotificationsService.class.getName();
    }

}
