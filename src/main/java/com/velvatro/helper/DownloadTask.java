/*
 * Downloads a file over HTTP on a background thread into RGUpgradeHelper.apkFile, then asks
 * RGUpgradeHelper to install it. onPreExecute takes a partial wake lock and shows the caller's
 * progress dialog. doInBackground streams the response in 4096-byte chunks and publishes a
 * percentage. onPostExecute or onCancelled then releases the lock and dismisses the dialog.
 * doInBackground returns null for success and for cancellation, or an error string that
 * onPostExecute shows in a toast.
 */
package com.velvatro.helper;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.PowerManager;
import android.util.Log;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.cocos2dx.javascript.AppActivity;

class DownloadTask extends AsyncTask<String, Integer, String> {

    private String downUrl;
    private ProgressDialog mProgressDialog;
    /**
     * Acquired in onPreExecute and released in whichever of onPostExecute or onCancelled runs,
     * keeping the CPU awake for the whole transfer.
     */
    private PowerManager.WakeLock mWakeLock;


    public DownloadTask(String url, ProgressDialog progressDialog) {
        downUrl = url;
        mProgressDialog = progressDialog;
    }

    /**
     * Fetches downUrl from the constructor, not the varargs. Returns null when the whole body was
     * written, or a message for a non-200 status or any exception, which onPostExecute displays.
     */
    @Override
    protected String doInBackground(String... sUrl) {
        InputStream input = null;
        FileOutputStream output = null;
        HttpURLConnection connection = null;
        try {
            URL url = new URL(downUrl);
            connection = (HttpURLConnection) url.openConnection();
            connection.connect();
            // expect HTTP 200 OK, so we don't mistakenly save error report
            // instead of the file
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                // Returning here still runs the finally block, so the connection is disconnected
                // before the message reaches onPostExecute.
                return "Server returned HTTP " + connection.getResponseCode()
                        + " " + connection.getResponseMessage();
            }
            // this will be useful to display download percentage
            // might be -1: server did not report the length
            int fileLength = connection.getContentLength();
            // download the file
            input = connection.getInputStream();

            File apk = RGUpgradeHelper.apkFile;
            Log.d("Download apk path:", apk.getAbsolutePath());

            // Opening the stream truncates any earlier file at that path, so a failed transfer
            // leaves only the bytes written so far.
            output = new FileOutputStream(apk);

            byte data[] = new byte[4096];
            long total = 0;
            int count;
            while ((count = input.read(data)) != -1) {
                // allow canceling with back button
                if (isCancelled()) {
                    // After cancellation AsyncTask calls onCancelled instead of onPostExecute, so
                    // this null never starts the install.
                    input.close();
                    return null;
                }
                total += count;
                // publishing the progress....
                if (fileLength > 0) // only if total length is known
                    publishProgress((int) (total * 100 / fileLength));
                output.write(data, 0, count);
            }
        } catch (Exception e) {
            return e.toString();
        } finally {
            // Close failures are swallowed so that disconnect below still runs.
            try {
                if (output != null)
                    output.close();
                if (input != null)
                    input.close();
            } catch (IOException ignored) {
            }

            if (connection != null)
                connection.disconnect();
        }
        return null;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        // The wake-lock tag is this class's name.
        PowerManager pm = (PowerManager) AppActivity.getContext().getSystemService(Context.POWER_SERVICE);
        mWakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK,
                getClass().getName());
        mWakeLock.acquire();
        mProgressDialog.show();
    }

    @Override
    protected void onProgressUpdate(Integer... progress) {
        super.onProgressUpdate(progress);
        // if we get here, length is known, now set indeterminate to false
        mProgressDialog.setIndeterminate(false);
        mProgressDialog.setMax(100);
        mProgressDialog.setProgress(progress[0]);
    }

    @Override
    protected void onPostExecute(String result) {
        mWakeLock.release();
        mProgressDialog.dismiss();
        if (result != null)
            Toast.makeText(AppActivity.getContext(), "Download error: " + result, Toast.LENGTH_LONG).show();
        else {
            Toast.makeText(AppActivity.getContext(), "File downloaded", Toast.LENGTH_SHORT).show();
            try {
                // Runs only after a null result, that is, after the body was fully written.
                RGUpgradeHelper.installApk();
            } catch (Exception e) {
                Toast.makeText(AppActivity.getContext(), "Install error: " + e, Toast.LENGTH_LONG).show();
            }

        }
    }

    @Override
    protected void onCancelled() {
        mWakeLock.release();
        mProgressDialog.dismiss();
    }
}
