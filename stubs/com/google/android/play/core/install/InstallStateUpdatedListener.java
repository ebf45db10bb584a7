// Stand-in (stubs/) for Play Core's InstallStateUpdatedListener: only the members this project calls.
package com.google.android.play.core.install;

public interface InstallStateUpdatedListener {
    void onStateUpdate(InstallState state);
}
