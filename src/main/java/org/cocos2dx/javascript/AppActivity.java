/*
 * Registers itself as the static instance and as the helpers' current activity during create,
 * before initialising the platform and help wrappers. The show notice goes to JS after the
 * superclass resumes, and the hide notice goes before it pauses. Activity and permission results
 * are forwarded to PlatformHelper and PermissionSupervisor.
 */
package org.cocos2dx.javascript;

import android.content.Intent;
import android.os.Bundle;

import com.RGActivity.RGActivityHelper;
import com.cocos.helper.RGCocosCallbackHelper;
import com.util.permission.PermissionSupervisor;
import com.velvatro.helper.AIHelpManager;
import com.velvatro.helper.PlatformHelper;

import org.cocos2dx.lib.Cocos2dxActivity;

/**
 * The game's activity: the current activity of the helpers, which it starts; it tells JS when the game shows and
 * hides, and hands activity and permission results to the helpers.
 */
public class AppActivity extends Cocos2dxActivity {
    private static AppActivity instance = null;

    public static AppActivity getInstance() {
        return instance;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set before the helper init calls, so anything they read through getInstance or
        // RGActivityHelper is already this activity.
        instance = this;
        RGActivityHelper.setCurrentActivity(this);
        PlatformHelper.getInstance().initPlatformApi();
        AIHelpManager.getInstance().init();
    }

    @Override
    protected void onResume() {
        super.onResume();
        RGCocosCallbackHelper.OnShowCallback();
    }

    @Override
    protected void onPause() {
        // Sent before super.onPause, the mirror of onResume, which notifies after super.onResume.
        RGCocosCallbackHelper.OnHideCallback();
        super.onPause();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        PlatformHelper.getInstance().onActivityResultPlatform(requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        PermissionSupervisor.getInstance().onRequestPermissionsResult(this, requestCode, permissions, grantResults);
    }
}
