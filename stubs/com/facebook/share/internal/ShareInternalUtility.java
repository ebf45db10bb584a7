// Stand-in (stubs/) for the Facebook SDK's ShareInternalUtility: only the members this project calls.
package com.facebook.share.internal;

import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.GraphResponse;
import com.facebook.share.Sharer;

public final class ShareInternalUtility {
    public static void invokeCallbackWithResults(FacebookCallback<Sharer.Result> callback, String postId, GraphResponse graphResponse) {
        if (graphResponse != null && graphResponse.getError() != null) {
            callback.onError(new FacebookException(graphResponse.getError().getErrorMessage()));
        } else {
            callback.onSuccess(new Sharer.Result(postId));
        }
    }

    /**
     * A non-Facebook exception becomes the cause here, while the SDK builds an error message from
     * it.
     */
    public static void invokeCallbackWithException(FacebookCallback<Sharer.Result> callback, Exception exception) {
        callback.onError(exception instanceof FacebookException ? (FacebookException) exception : new FacebookException(exception));
    }
}
