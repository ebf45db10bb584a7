// Stand-in (stubs/) for the Facebook SDK's ProfileTracker: only the members this project calls.
package com.facebook;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;

public abstract class ProfileTracker {
    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            onCurrentProfileChanged(Profile.get(intent, "old"), Profile.get(intent, "new"));
        }
    };
    private boolean tracking;

    protected abstract void onCurrentProfileChanged(Profile oldProfile, Profile currentProfile);

    /**
     * Tracking starts only when this is called here; the SDK's ProfileTracker constructor starts
     * it already.
     */
    public void startTracking() {
        if (tracking) {
            return;
        }
        tracking = true;
        IntentFilter filter = new IntentFilter(Profile.ACTION_CURRENT_PROFILE_CHANGED);
        Context context = FacebookSdk.getApplicationContext();
        if (Build.VERSION.SDK_INT >= 33) {
            context.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            context.registerReceiver(receiver, filter);
        }
    }
}
