// Stand-in (stubs/) for Play Core's AppUpdateManagerFactory: only the members this project calls.
package com.google.android.play.core.appupdate;

import android.content.Context;

public final class AppUpdateManagerFactory {
    public static AppUpdateManager create(Context context) {
        return new AppUpdateManager();
    }
}
