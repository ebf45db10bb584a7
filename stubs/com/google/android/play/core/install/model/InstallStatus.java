// Stand-in (stubs/) for Play Core's InstallStatus: only the members this project calls.
package com.google.android.play.core.install.model;

public final class InstallStatus {
    public static final int FAILED = 5;
    public static final int DOWNLOADED = 11;
}
