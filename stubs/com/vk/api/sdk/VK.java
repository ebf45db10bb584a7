// Stand-in (stubs/) for the VK SDK's VK entry point: only the members this project calls.
package com.vk.api.sdk;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.vk.api.sdk.auth.VKAccessToken;
import com.vk.api.sdk.auth.VKAuthCallback;
import com.vk.api.sdk.auth.VKScope;
import com.vk.api.sdk.exceptions.VKApiExecutionException;
import com.vk.api.sdk.internal.ApiCommand;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * login starts the authorization screen for a result; onActivityResult reads the token from the
 * result intent's EXTRA_* keys. Nobody is logged in until then.
 */
public class VK {
    public static final String ACTION_AUTH = "com.vk.api.sdk.AUTH";
    public static final String EXTRA_SCOPE = "scope";
    public static final String EXTRA_ACCESS_TOKEN = "access_token";
    public static final String EXTRA_USER_ID = "user_id";
    public static final int VK_APP_AUTH_CODE = 282;

    /**
     * The token is held only in memory, so each new process starts logged out; the VK SDK saves
     * the token and restores it.
     */
    private static volatile VKAccessToken accessToken;
    private static final VKApiManager apiManager = new VKApiManager();

    public static void login(Activity activity, Collection<VKScope> scopes) {
        List<String> names = new ArrayList<>();
        for (VKScope scope : scopes) {
            names.add(scope.name().toLowerCase());
        }
        Intent intent = new Intent(ACTION_AUTH);
        intent.putExtra(EXTRA_SCOPE, TextUtils.join(",", names));
        activity.startActivityForResult(intent, VK_APP_AUTH_CODE);
    }

    public static boolean onActivityResult(int requestCode, int resultCode, Intent data, VKAuthCallback callback) {
        if (requestCode != VK_APP_AUTH_CODE) {
            return false;
        }
        String token = data == null ? null : data.getStringExtra(EXTRA_ACCESS_TOKEN);
        if (resultCode == Activity.RESULT_OK && token != null) {
            accessToken = new VKAccessToken(data.getIntExtra(EXTRA_USER_ID, 0), token);
            callback.onLogin(accessToken);
        } else {
            callback.onLoginFailed(VKAuthCallback.AUTH_CANCELED);
        }
        return true;
    }

    public static boolean isLoggedIn() {
        return accessToken != null;
    }

    public static void logout() {
        accessToken = null;
    }

    static VKAccessToken getAccessToken() {
        return accessToken;
    }

    public static VKApiManager getApiManager() {
        return apiManager;
    }

    /** Runs the command on a background thread; the callback is posted to the main thread. */
    public static <T> void execute(ApiCommand<T> command, VKApiCallback<T> callback) {
        Handler main = new Handler(Looper.getMainLooper());
        new Thread(() -> {
            try {
                T result = command.execute(apiManager);
                main.post(() -> callback.success(result));
            } catch (VKApiExecutionException e) {
                main.post(() -> callback.fail(e));
            }
        }).start();
    }
}
