// Stand-in (stubs/) for the Facebook SDK's GraphRequest: only the members this project calls.
package com.facebook;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

// Photo uploads go to a plain local graph (no server): each stored photo gets a new id.
public class GraphRequest {
    private static final Map<String, Bitmap> photos = new HashMap<>();
    private static int lastId = 0;

    public interface Callback {
        void onCompleted(GraphResponse response);
    }

    private final AccessToken accessToken;
    private final String graphPath;
    private final Bitmap photo;
    private final Callback callback;

    private GraphRequest(AccessToken accessToken, String graphPath, Bitmap photo, Callback callback) {
        this.accessToken = accessToken;
        this.graphPath = graphPath;
        this.photo = photo;
        this.callback = callback;
    }

    public static GraphRequest newUploadPhotoRequest(AccessToken accessToken, String graphPath, Bitmap image,
                                                     String caption, Bundle params, Callback callback) {
        // The caption and params are dropped here; the SDK sends them with the upload.
        return new GraphRequest(accessToken, graphPath, image, callback);
    }

    public static GraphRequest newUploadPhotoRequest(AccessToken accessToken, String graphPath, Uri photoUri,
                                                     String caption, Bundle params, Callback callback) throws FileNotFoundException {
        try (InputStream in = FacebookSdk.getApplicationContext().getContentResolver().openInputStream(photoUri)) {
            return new GraphRequest(accessToken, graphPath, BitmapFactory.decodeStream(in), callback);
        } catch (FileNotFoundException e) {
            throw e;
        } catch (IOException e) {
            throw new FacebookException(e);
        }
    }

    // The stored photo under a post id the graph answered, or null.
    public static synchronized Bitmap getPhoto(String id) {
        return photos.get(id);
    }

    // Runs the request and hands its response to the callback on the main thread.
    public void executeAsync() {
        // Here the request runs on the main thread and reaches no server; the SDK sends it to the
        // Graph API off the main thread.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                GraphResponse response = execute();
                if (callback != null) {
                    callback.onCompleted(response);
                }
            }
        });
    }

    private GraphResponse execute() {
        if (accessToken == null || accessToken.isExpired()) {
            return new GraphResponse(null, new FacebookRequestError("An active access token must be used for " + graphPath));
        }
        String id;
        synchronized (GraphRequest.class) {
            // Ids come from a local counter starting at 1, not from the Graph API.
            id = String.valueOf(++lastId);
            photos.put(id, photo);
        }
        try {
            return new GraphResponse(new JSONObject().put("id", id), null);
        } catch (JSONException e) {
            return new GraphResponse(null, new FacebookRequestError(e.getMessage()));
        }
    }
}
