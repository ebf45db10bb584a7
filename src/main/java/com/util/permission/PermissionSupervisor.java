/*
 * Copies an image file into the shared Pictures collection through the media store.
 * requestSavePermissions either saves at once or, below Android 10 without the write-storage
 * permission, parks the path in the singleton and asks for permission. The activity's permission
 * callback then reaches onRequestPermissionsResult, which takes the parked path and saves it only
 * on a grant. One path is parked at a time, so a second request made before the answer replaces
 * the first.
 */
package com.util.permission;

import android.Manifest;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Saves images into the device's pictures. Below Android 10 the storage permission is asked for
 * first; the activity hands the answer back through onRequestPermissionsResult.
 */
public class PermissionSupervisor {
    public static final int REQUEST_SAVE_PERMISSIONS = 1101;

    private static PermissionSupervisor instance = null;

    // The image waiting for the permission answer.
    private String pendingPath = null;

    /**
     * Synchronized lazy creation, so the parked path lives in the one shared instance that both
     * the request and the result reach.
     */
    public static synchronized PermissionSupervisor getInstance() {
        if (instance == null) {
            instance = new PermissionSupervisor();
        }
        return instance;
    }

    public void requestSavePermissions(Activity activity, String path) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q
                && ContextCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            pendingPath = path;
            ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, REQUEST_SAVE_PERMISSIONS);
            return;
        }
        saveToPictures(activity, path);
    }

    public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        // Results for other request codes, or results that arrive when nothing is parked, are
        // ignored.
        if (requestCode != REQUEST_SAVE_PERMISSIONS || pendingPath == null) {
            return;
        }
        String path = pendingPath;
        // Cleared before saving, so a repeated result for the same code does nothing.
        pendingPath = null;
        // An empty grantResults, as from a cancelled request, counts as a refusal, and the parked
        // image is dropped without saving.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            saveToPictures(activity, path);
        }
    }

    private void saveToPictures(Context context, String path) {
        File file = new File(path);
        String name = file.getName();
        String lowerName = name.toLowerCase();
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.DISPLAY_NAME, name);
        // The MIME type comes only from the name: "Shot.JPEG" lowercases to "shot.jpeg" and gives
        // image/jpeg, while any other extension, even .gif, is written as image/png.
        values.put(MediaStore.Images.Media.MIME_TYPE, lowerName.endsWith(".jpg") || lowerName.endsWith(".jpeg") ? "image/jpeg" : "image/png");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            values.put(MediaStore.Images.Media.RELATIVE_PATH, Environment.DIRECTORY_PICTURES);
        }
        // Below Android 10 the media store files new images under Pictures itself.
        ContentResolver resolver = context.getContentResolver();
        // The source is opened before the media store entry is inserted, so a missing file fails
        // here and leaves no empty entry behind.
        try (InputStream in = new FileInputStream(file)) {
            Uri uri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            if (uri == null) {
                Log.e("PermissionSupervisor", "no pictures entry for " + path);
                return;
            }
            try (OutputStream out = resolver.openOutputStream(uri)) {
                byte[] buffer = new byte[8192];
                int read;
                while ((read = in.read(buffer)) != -1) {
                    out.write(buffer, 0, read);
                }
            } catch (IOException e) {
                // A failed copy removes the half-written entry, then rethrows so the outer catch
                // logs it.
                resolver.delete(uri, null, null);
                throw e;
            }
        } catch (IOException e) {
            Log.e("PermissionSupervisor", "save failed: " + path, e);
        }
    }
}
