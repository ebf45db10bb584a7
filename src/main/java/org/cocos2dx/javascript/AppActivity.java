package org.cocos2dx.javascript;

import android.content.Intent;
import android.os.Bundle;

import com.RGActivity.RGActivityHelper;
import com.cocos.helper.RGCocosCallbackHelper;

import org.cocos2dx.lib.Cocos2dxActivity;

/**
 * The game's activity: the current activity of the helpers, which it starts, and the one that tells JS when the
 * game shows and hides.
 */
public class AppActivity extends Cocos2dxActivity {
    private static AppActivity instance = null;

    public static AppActivity getInstance() {
        return instance;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        instance = this;
        RGActivityHelper.setCurrentActivity(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        RGCocosCallbackHelper.OnShowCallback();
    }

    @Override
    protected void onPause() {
        RGCocosCallbackHelper.OnHideCallback();
        super.onPause();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }
}
