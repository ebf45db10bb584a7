// Stand-in (stubs/) for the retrofit2.Call behind Twitter Kit's AccountService.verifyCredentials.
package com.twitter.sdk.android.core.services;

import android.os.Handler;
import android.os.Looper;

import com.twitter.sdk.android.core.TwitterCore;
import com.twitter.sdk.android.core.TwitterSession;
import com.twitter.sdk.android.core.models.User;

import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.ResponseBody;
import okio.Timeout;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Answers with the user of the session it was made for while that session is the signed-in one,
 * else with HTTP 401. enqueue delivers on the main thread.
 */
class VerifyCredentialsCall implements Call<User> {
    private final TwitterSession session;
    private final boolean includeEmail;
    private volatile boolean executed;
    private volatile boolean canceled;

    VerifyCredentialsCall(TwitterSession session, boolean includeEmail) {
        this.session = session;
        this.includeEmail = includeEmail;
    }

    @Override
    public Response<User> execute() {
        synchronized (this) {
            if (executed) throw new IllegalStateException("Already executed.");
            executed = true;
        }
        // No HTTP request is made here. The answer comes from checking whether the active session
        // holds this very token object.
        TwitterSession active = TwitterCore.getInstance().getSessionManager().getActiveSession();
        if (session == null || active == null || active.getAuthToken() != session.getAuthToken()) {
            return Response.error(401, ResponseBody.create(MediaType.parse("application/json"),
                    "{\"errors\":[{\"code\":89,\"message\":\"Invalid or expired token.\"}]}"));
        }
        return Response.success(new User(String.valueOf(session.getUserId()), session.getUserName(),
                includeEmail ? session.getEmail() : null));
    }

    @Override
    public void enqueue(Callback<User> callback) {
        // Retrofit's enqueue throws IllegalStateException at once on a call already run; here that
        // exception reaches onFailure instead.
        new Handler(Looper.getMainLooper()).post(() -> {
            if (canceled) {
                callback.onFailure(this, new java.io.IOException("Canceled"));
                return;
            }
            Response<User> response;
            try {
                response = execute();
            } catch (RuntimeException e) {
                callback.onFailure(this, e);
                return;
            }
            callback.onResponse(this, response);
        });
    }

    @Override
    public boolean isExecuted() {
        return executed;
    }

    @Override
    public void cancel() {
        canceled = true;
    }

    @Override
    public boolean isCanceled() {
        return canceled;
    }

    @Override
    public Call<User> clone() {
        return new VerifyCredentialsCall(session, includeEmail);
    }

    @Override
    public Request request() {
        return new Request.Builder()
                .url("http://127.0.0.1/1.1/account/verify_credentials.json?include_email=" + includeEmail)
                .build();
    }

    @Override
    public Timeout timeout() {
        return Timeout.NONE;
    }
}
