/*
 * Tests RGUpgradeHelper.startUpgrade against a local HTTP server that serves a fixed 20000-byte
 * payload at /game.apk in one write and at /slow.apk with a 500 ms pause after the first 4096
 * bytes. The slow path keeps a download in progress long enough to cancel it; any other path gets
 * HttpServer's 404. Checks cover the progress dialog, the wake lock, the toast text, the installer
 * intent and file contents, and the store fallback when ChannelHelper.CanDownloadAPK is false.
 */
package com.velvatro.helper;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;

import com.sun.net.httpserver.HttpServer;
import com.velvatro.TestGame;
import com.velvatro.ap.worldbattle.BuildConfig;
import com.velvatro.activity.MainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPowerManager;
import org.robolectric.shadows.ShadowToast;

import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.Random;

@RunWith(RobolectricTestRunner.class)
public class RGUpgradeHelperTest {
    private final byte[] apk = new byte[20000];
    private HttpServer server;
    private String base;

    @Before
    public void serve() throws Exception {
        // The fixed seed fills the payload the same way on every run, so the saved file can be
        // compared byte for byte.
        new Random(7).nextBytes(apk);
        // Port 0 lets the system pick a free port; base is built from the port actually bound.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/game.apk", ex -> {
            // The declared length equals the payload size, so the client reads exactly 20000
            // bytes.
            ex.sendResponseHeaders(200, apk.length);
            ex.getResponseBody().write(apk);
            ex.close();
        });
        server.createContext("/slow.apk", ex -> {
            ex.sendResponseHeaders(200, apk.length);
            ex.getResponseBody().write(apk, 0, 4096);
            ex.getResponseBody().flush();
            // The pause after 4096 bytes leaves the download in progress for the back-button test.
            try {
                Thread.sleep(500);
            } catch (InterruptedException ignored) {
            }
            ex.getResponseBody().write(apk, 4096, apk.length - 4096);
            ex.close();
        });
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort();
    }

    @After
    public void stop() {
        server.stop(0);
        // CanDownloadAPK is static, so it is switched back off for the next test.
        ChannelHelper.CanDownloadAPK = false;
    }

    /**
     * Starts the upgrade and polls up to 500 times 10 ms (about 5 s), running the looper so posted
     * UI work happens, then returns the latest toast text or null on timeout.
     */
    private static String toastAfter(String url) throws InterruptedException {
        RGUpgradeHelper.startUpgrade(url);
        for (int i = 0; i < 500 && ShadowToast.getTextOfLatestToast() == null; i++) {
            Thread.sleep(10);
            TestGame.idle();
        }
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void downloadsApkThenStartsInstaller() throws Exception {
        MainActivity activity = TestGame.start();
        ChannelHelper.CanDownloadAPK = true;
        assertEquals("File downloaded", toastAfter(base + "/game.apk"));
        ProgressDialog dialog = (ProgressDialog) ShadowDialog.getLatestDialog();
        // A finished download leaves the dialog at 100, closed, and the wake lock released.
        assertEquals(100, dialog.getProgress());
        assertFalse(dialog.isShowing());
        assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld());
        Intent install = shadowOf(activity).getNextStartedActivity();
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals(Intent.FLAG_GRANT_READ_URI_PERMISSION, install.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION);
        // The installer gets a FileProvider content URI for apk/update.apk with read permission
        // granted.
        assertEquals("content://" + BuildConfig.APPLICATION_ID + ".fileprovider/apk/update.apk", install.getDataString());
        assertArrayEquals(apk, Files.readAllBytes(RGUpgradeHelper.apkFile.toPath()));
    }

    @Test
    public void backButtonCancelsDownloadAndReleasesWakeLock() throws Exception {
        TestGame.start();
        ChannelHelper.CanDownloadAPK = true;
        RGUpgradeHelper.startUpgrade(base + "/slow.apk");
        // Running the looper once shows the dialog while the slow response is still paused.
        TestGame.idle();
        ProgressDialog dialog = (ProgressDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // Back cancels the download: the wake lock is released, the dialog closes and no toast
        // appears.
        dialog.onBackPressed();
        for (int i = 0; i < 200 && ShadowPowerManager.getLatestWakeLock().isHeld(); i++) {
            Thread.sleep(10);
            TestGame.idle();
        }
        assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld());
        assertFalse(dialog.isShowing());
        assertNull(ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void httpErrorToastsWithoutInstallAndStorePageWhenNoDownload() throws Exception {
        MainActivity activity = TestGame.start();
        ChannelHelper.CanDownloadAPK = true;
        // An HTTP error produces a toast with the status line and starts no installer.
        assertEquals("Download error: Server returned HTTP 404 Not Found", toastAfter(base + "/none.apk"));
        assertNull(shadowOf(activity).getNextStartedActivity());

        ChannelHelper.CanDownloadAPK = false;
        // With downloads disabled, the download URL opens in a viewer right away, with no looper
        // run needed.
        RGUpgradeHelper.startUpgrade(base + "/game.apk");
        Intent store = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals(Uri.parse(ChannelHelper.DownloadUrl), store.getData());
    }
}
