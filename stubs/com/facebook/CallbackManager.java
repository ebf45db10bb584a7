// Stand-in (stubs/) for the Facebook SDK's CallbackManager: only the members this project calls.
package com.facebook;

import android.app.Activity;
import android.content.Intent;
import android.util.SparseArray;

// Routes an activity result to the callback registered for its request code.
public class CallbackManager {
    public static final int LOGIN_REQUEST_CODE = 0xFB00;
    public static final int SHARE_REQUEST_CODE = 0xFB01;
    public static final int GAME_REQUEST_REQUEST_CODE = 0xFB02;
    // Result-intent extra carrying an error message (every Facebook activity).
    public static final String EXTRA_ERROR = "error_message";

    public interface Callback {
        void onActivityResult(int resultCode, Intent data);
    }

    // A Facebook dialog's result: canceled, an error message, or a success that result() reads from the data.
    public abstract static class DialogCallback<R> implements Callback {
        private final FacebookCallback<R> callback;

        protected DialogCallback(FacebookCallback<R> callback) {
            this.callback = callback;
        }

        protected abstract R result(Intent data);

        @Override
        public void onActivityResult(int resultCode, Intent data) {
            if (resultCode == Activity.RESULT_CANCELED || data == null) {
                callback.onCancel();
            } else if (data.getStringExtra(EXTRA_ERROR) != null) {
                callback.onError(new FacebookException(data.getStringExtra(EXTRA_ERROR)));
            } else {
                callback.onSuccess(result(data));
            }
        }
    }

    private final SparseArray<Callback> callbacks = new SparseArray<>();

    public void registerCallback(int requestCode, Callback callback) {
        callbacks.put(requestCode, callback);
    }

    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        Callback callback = callbacks.get(requestCode);
        if (callback == null) {
            return false;
        }
        callback.onActivityResult(resultCode, data);
        return true;
    }

    public static class Factory {
        public static CallbackManager create() {
            return new CallbackManager();
        }
    }
}
