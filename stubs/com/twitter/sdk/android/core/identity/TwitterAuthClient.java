// Stand-in (stubs/) for Twitter Kit's TwitterAuthClient: only the members this project calls.
package com.twitter.sdk.android.core.identity;

import android.app.Activity;
import android.content.Intent;

import com.twitter.sdk.android.core.Callback;
import com.twitter.sdk.android.core.Result;
import com.twitter.sdk.android.core.TwitterCore;
import com.twitter.sdk.android.core.TwitterException;
import com.twitter.sdk.android.core.TwitterSession;

/**
 * authorize starts the authorization screen for a result; the result intent, handed back through
 * onActivityResult, carries the signed-in account in the EXTRA_* keys.
 */
public class TwitterAuthClient {
    public static final String ACTION_AUTHORIZE = "com.twitter.sdk.android.core.identity.AUTHORIZE";
    public static final String EXTRA_CONSUMER_KEY = "consumer_key";
    public static final String EXTRA_TOKEN = "tk";
    public static final String EXTRA_TOKEN_SECRET = "ts";
    public static final String EXTRA_USER_ID = "user_id";
    public static final String EXTRA_SCREEN_NAME = "screen_name";
    public static final String EXTRA_EMAIL = "email";
    private static final int REQUEST_CODE = 140;

    private final TwitterCore twitterCore;
    private Callback<TwitterSession> pendingCallback;

    public TwitterAuthClient() {
        twitterCore = TwitterCore.getInstance();
    }

    public void authorize(Activity activity, Callback<TwitterSession> callback) {
        pendingCallback = callback;
        Intent intent = new Intent(ACTION_AUTHORIZE);
        intent.putExtra(EXTRA_CONSUMER_KEY, twitterCore.getAuthConfig().getConsumerKey());
        // Twitter Kit also tries the installed Twitter app and then a web login; this stub only
        // starts an activity for its own ACTION_AUTHORIZE intent.
        activity.startActivityForResult(intent, REQUEST_CODE);
    }

    public int getRequestCode() {
        return REQUEST_CODE;
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != REQUEST_CODE || pendingCallback == null) {
            return;
        }
        Callback<TwitterSession> callback = pendingCallback;
        pendingCallback = null;
        if (resultCode == Activity.RESULT_OK && data != null
                && data.getStringExtra(EXTRA_TOKEN) != null && data.getStringExtra(EXTRA_TOKEN_SECRET) != null) {
            TwitterSession session = new TwitterSession(
                    new TwitterSession.AuthToken(data.getStringExtra(EXTRA_TOKEN), data.getStringExtra(EXTRA_TOKEN_SECRET)),
                    data.getLongExtra(EXTRA_USER_ID, 0), data.getStringExtra(EXTRA_SCREEN_NAME),
                    data.getStringExtra(EXTRA_EMAIL));
            twitterCore.getSessionManager().setActiveSession(session);
            callback.success(new Result<>(session, null));
        } else if (resultCode == Activity.RESULT_CANCELED) {
            callback.failure(new TwitterException("Authorization failed, request was canceled."));
        } else {
            callback.failure(new TwitterException("Authorize failed."));
        }
    }
}
