// Stand-in (stubs/) for the Facebook SDK's GameRequestDialog: only the members this project calls.
package com.facebook.share.widget;

import android.app.Activity;
import android.content.Intent;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.share.model.GameRequestContent;

// The request dialog is a Facebook activity started for result; the result reaches the callback
// through the CallbackManager the app forwards onActivityResult to.
public class GameRequestDialog {
    public static final String ACTION_GAME_REQUEST = "com.facebook.share.GAME_REQUEST";
    public static final String EXTRA_MESSAGE = "message";
    // Result-intent extra: the id of the sent request.
    public static final String EXTRA_REQUEST_ID = "request";

    private final Activity activity;

    public GameRequestDialog(Activity activity) {
        this.activity = activity;
    }

    public void registerCallback(CallbackManager callbackManager, final FacebookCallback<Result> callback) {
        callbackManager.registerCallback(CallbackManager.GAME_REQUEST_REQUEST_CODE, new CallbackManager.DialogCallback<Result>(callback) {
            @Override
            protected Result result(Intent data) {
                return new Result(data.getStringExtra(EXTRA_REQUEST_ID));
            }
        });
    }

    public void show(GameRequestContent content) {
        Intent intent = new Intent(ACTION_GAME_REQUEST).putExtra(EXTRA_MESSAGE, content.getMessage());
        activity.startActivityForResult(intent, CallbackManager.GAME_REQUEST_REQUEST_CODE);
    }

    public static final class Result {
        private final String requestId;

        Result(String requestId) {
            this.requestId = requestId;
        }

        public String getRequestId() {
            return requestId;
        }
    }
}
