/*
 * Starts an app update on the UI thread. When the channel allows APK downloads, it shows a
 * progress dialog and runs a DownloadTask that targets files/apk/update.apk; otherwise it opens
 * the channel's download URL. installApk later hands that same file, through the FileProvider, to
 * the package installer.
 */
package com.velvatro.helper;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import androidx.core.content.FileProvider;

import com.RGActivity.RGActivityHelper;

import java.io.File;

import org.cocos2dx.javascript.AppActivity;

/**
 * APK update: downloads the APK into the app's own storage and hands it to the package installer, or opens the
 * store page when the channel may not download APKs.
 */
public class RGUpgradeHelper {
    // Authority of the manifest's FileProvider; res/xml/upgrade_paths.xml shares files/apk/.
    private static final String FILE_PROVIDER = ".fileprovider";

    /**
     * Set by startUpgrade before the download starts and read by installApk, so installApk has to
     * run after startUpgrade has set it.
     */
    public static File apkFile = null;

    public static void startUpgrade(final String apkUrl) {
        // Needs the current activity to be set, which the game activity does in onCreate.
        final Activity activity = RGActivityHelper.getCurrentActivity();
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (ChannelHelper.CanDownloadAPK) {
                    File dir = new File(activity.getFilesDir(), "apk");
                    // Creates files/apk on first use; when the directory already exists the call
                    // does nothing.
                    dir.mkdirs();
                    apkFile = new File(dir, "update.apk");

                    ProgressDialog progressDialog = new ProgressDialog(activity);
                    progressDialog.setMessage("Downloading update");
                    progressDialog.setIndeterminate(true);
                    progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
                    // The back button cancels the download; a touch outside the dialog does not.
                    progressDialog.setCanceledOnTouchOutside(false);
                    final DownloadTask downloadTask = new DownloadTask(apkUrl, progressDialog);
                    progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                        @Override
                        public void onCancel(DialogInterface dialog) {
                            downloadTask.cancel(true);
                        }
                    });
                    downloadTask.execute(apkUrl);
                } else {
                    activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(ChannelHelper.DownloadUrl)));
                }
            }
        });
    }

    public static void installApk() {
        Context context = AppActivity.getContext();
        // The authority is the package name plus ".fileprovider", so a package com.example.game
        // gives com.example.game.fileprovider.
        Uri uri = FileProvider.getUriForFile(context, context.getPackageName() + FILE_PROVIDER, apkFile);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        // The file sits in app-private storage, so the installer can read the content URI only
        // through this grant.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        context.startActivity(intent);
    }
}
