// Stand-in (stubs/) for Play Core's AppUpdateManager: only the members this project calls.
package com.google.android.play.core.appupdate;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentSender;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.tasks.Task;
import com.google.android.play.core.install.InstallState;
import com.google.android.play.core.install.InstallStateUpdatedListener;
import com.google.android.play.core.install.model.UpdateAvailability;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class AppUpdateManager {
    /** Action of the update screen started by startUpdateFlowForResult (extra "updateType"). */
    public static final String ACTION_UPDATE = "com.google.android.play.core.appupdate.UPDATE";

    // Test state: what the Play Store reports for this app. No update by default; tests that set
    // these reset them.
    public static int updateAvailability = UpdateAvailability.UPDATE_NOT_AVAILABLE;
    public static Set<Integer> allowedUpdateTypes = new HashSet<>();

    private final List<InstallStateUpdatedListener> listeners = new ArrayList<>();

    AppUpdateManager() {
    }

    public Task<AppUpdateInfo> getAppUpdateInfo() {
        return Task.forResult(new AppUpdateInfo(updateAvailability, new HashSet<>(allowedUpdateTypes)));
    }

    /** Opens the update screen; its result returns to the activity under requestCode. */
    public boolean startUpdateFlowForResult(AppUpdateInfo info, int appUpdateType, Activity activity, int requestCode)
            throws IntentSender.SendIntentException {
        if (!info.isUpdateTypeAllowed(appUpdateType)) {
            return false;
        }
        activity.startActivityForResult(new Intent(ACTION_UPDATE).putExtra("updateType", appUpdateType), requestCode);
        return true;
    }

    public void registerListener(InstallStateUpdatedListener listener) {
        listeners.add(listener);
    }

    /** Test state: the running download reports this install status to the registered listeners. */
    public void reportInstallStatus(int installStatus) {
        for (InstallStateUpdatedListener listener : new ArrayList<>(listeners)) {
            new Handler(Looper.getMainLooper()).post(() -> listener.onStateUpdate(new InstallState(installStatus)));
        }
    }

    /** Installs the downloaded update: the store then has no update for this app. */
    public Task<Void> completeUpdate() {
        updateAvailability = UpdateAvailability.UPDATE_NOT_AVAILABLE;
        allowedUpdateTypes = new HashSet<>();
        return Task.forResult(null);
    }
}
