// Stand-in (stubs/) for Play Core's AppUpdateInfo: only the members this project calls.
package com.google.android.play.core.appupdate;

import java.util.Set;

public class AppUpdateInfo {
    private final int updateAvailability;
    private final Set<Integer> allowedUpdateTypes;

    AppUpdateInfo(int updateAvailability, Set<Integer> allowedUpdateTypes) {
        this.updateAvailability = updateAvailability;
        this.allowedUpdateTypes = allowedUpdateTypes;
    }

    public int updateAvailability() {
        return updateAvailability;
    }

    public boolean isUpdateTypeAllowed(int appUpdateType) {
        return allowedUpdateTypes.contains(appUpdateType);
    }
}
