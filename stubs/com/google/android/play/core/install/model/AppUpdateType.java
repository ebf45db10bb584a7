// Stand-in (stubs/) for Play Core's AppUpdateType: only the members this project calls.
package com.google.android.play.core.install.model;

public final class AppUpdateType {
    public static final int FLEXIBLE = 0;
    public static final int IMMEDIATE = 1;
}
