/*
 * Tests Twitter login and sharing, VK sharing and the share sheet's save-to-Pictures action on a
 * fresh MainActivity per test. Screens opened for a result are answered through Robolectric's
 * activity result queue, and outcomes are read from the scripts sent to the game, the stored VK
 * uid, the VK wall and MediaStore inserts. VK and Twitter sessions are cleared after each test and
 * SDK_INT restored, since tests change them statically.
 */
package com.velvatro.helper;

import static android.app.Activity.RESULT_CANCELED;
import static android.app.Activity.RESULT_OK;
import static com.twitter.sdk.android.core.identity.TwitterAuthClient.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore.Images.Media;

import com.topwar.gp.vn.R;
import com.twitter.sdk.android.core.TwitterCore;
import com.util.permission.PermissionSupervisor;
import com.velvatro.TestGame;
import com.velvatro.activity.MainActivity;
import com.vk.api.sdk.VK;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowContentResolver.InsertStatement;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class SocialShareTest {
    private static final String LINK = "https://host.example/p?a=1";
    /**
     * Captured before any test overrides SDK_INT so reset can put it back.
     */
    private final int sdk = Build.VERSION.SDK_INT;
    private MainActivity a;
    private final PlatformHelper p = PlatformHelper.getInstance();

    @Before
    public void start() {
        a = TestGame.start();
    }

    @After
    public void reset() {
        VK.logout();
        TwitterCore.getInstance().getSessionManager().clearActiveSession();
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
    }

    private IntentForResult next() {
        // Removes and returns the next activity started for a result, or null when none was
        // started.
        return shadowOf(a).getNextStartedActivityForResult();
    }

    private void reply(int code, Intent data) {
        // Answers the next pending screen with the given code and data, then runs the looper so
        // posted callbacks reach the game.
        shadowOf(a).receiveResult(next().intent, code, data);
        TestGame.idle();
    }

    private int count(String text) {
        int n = 0;
        for (String s : TestGame.scripts()) n += s.contains(text) ? 1 : 0;
        return n;
    }

    /** Waits for the n-th share callback (VK answers from a background thread) and returns its value. */
    private String shared(int n) throws InterruptedException {
        for (int i = 0; i < 200 && count("SharePFCallBack") < n; i++) {
            Thread.sleep(10);
            TestGame.idle();
        }
        assertEquals(n, count("SharePFCallBack"));
        // The regex keeps the text inside the final quoted argument, e.g. a script ending ("1");
        // yields 1.
        return TestGame.script("SharePFCallBack").replaceAll(".*\\(\"(.*)\"\\);", "$1");
    }

    @Test
    public void twitterBindThroughAuthResult() {
        p.LoginSNS("twitter");
        // A cancelled authorization sends no login result at all.
        reply(RESULT_CANCELED, null);
        assertEquals(0, count("pfLoginResult"));

        p.LoginSNS("twitter");
        reply(RESULT_OK, new Intent().putExtra(EXTRA_TOKEN, "t").putExtra(EXTRA_TOKEN_SECRET, "s")
                .putExtra(EXTRA_USER_ID, 42L).putExtra(EXTRA_SCREEN_NAME, "Ann").putExtra(EXTRA_EMAIL, "a@b.c"));
        // The success payload is URL-encoded JSON with the id as a string, token, secret,
        // encoded=1, name and mail taken from the result extras.
        String ok = "\"twitter\" ,\"success\",\"" + Uri.encode(
                "{\"id\":\"42\",\"token\":\"t\",\"secret\":\"s\",\"encoded\":\"1\",\"name\":\"Ann\",\"mail\":\"a@b.c\"}");
        assertEquals(1, count(ok));

        // the session is reused without a new authorization
        p.LoginSNS("twitter");
        assertNull(next());
        TestGame.idle();
        assertEquals(2, count(ok));

        // the profile request fails once the session is gone
        p.LoginSNS("twitter");
        // The session is cleared before the looper runs, so the posted profile request finds no
        // session and reports bind failure.
        TwitterCore.getInstance().getSessionManager().clearActiveSession();
        TestGame.idle();
        assertNotNull(TestGame.script("\"twitter\" ,\"failed\",\"\",\"bind failure\""));
    }

    @Test
    public void twitterShareResults() throws Exception {
        p.shareTwitter(a, "hi", LINK);
        IntentForResult r = next();
        assertEquals(PlatformHelper.TWEET_COMPOSER_REQUEST_CODE, r.requestCode);
        // The tweet text is app name, "-", message, a space, then the link with &canUrl=tw_onelink
        // appended.
        assertEquals(a.getString(R.string.app_name) + "-hi " + LINK + "&canUrl=tw_onelink",
                r.intent.getStringExtra(Intent.EXTRA_TEXT));
        shadowOf(a).receiveResult(r.intent, RESULT_OK, null);
        // RESULT_OK reports "1" and a cancelled composer reports "0".
        assertEquals("1", shared(1));

        p.shareTwitter(a, "hi", LINK);
        reply(RESULT_CANCELED, null);
        assertEquals("0", shared(2));

        // A link that is not a URL starts no composer.
        p.shareTwitter(a, "hi", "no url");
        assertNull(next());
    }

    @Test
    public void vkShareLogsInThenPosts() throws Exception {
        p.shareVK(a, "m1", LINK);
        assertEquals(VK.ACTION_AUTH, shadowOf(a).peekNextStartedActivityForResult().intent.getAction());
        // Authorization with uid 7 posts the message, reports "1" and stores the uid under
        // WB_VK_UID.
        reply(RESULT_OK, new Intent().putExtra(VK.EXTRA_ACCESS_TOKEN, "k").putExtra(VK.EXTRA_USER_ID, 7));
        assertEquals("1", shared(1));
        assertEquals(7, a.getSharedPreferences("WB_CACHE", 0).getInt("WB_VK_UID", 0));
        List<Map<String, String>> wall = VK.getApiManager().getWall(7);
        assertEquals("m1", wall.get(wall.size() - 1).get("message"));

        // With a session present no authorization screen opens, and the link is attached with
        // &canUrl=vk_onelink.
        p.shareVK(a, "m2", LINK);
        assertNull(next());
        assertEquals("1", shared(2));
        assertEquals(LINK + "&canUrl=vk_onelink", wall.get(wall.size() - 1).get("attachments"));
        assertEquals("m2", wall.get(wall.size() - 1).get("message"));

        // a stored uid of another user: the post is refused
        a.getSharedPreferences("WB_CACHE", 0).edit().putInt("WB_VK_UID", 8).commit();
        p.shareVK(a, "m3", LINK);
        assertEquals("0", shared(3));
    }

    @Test
    public void shareSheetSavesImageToPictures() throws Exception {
        File f = new File(a.getCacheDir(), "shot.png");
        byte[] png = {1, 2, 3};
        try (FileOutputStream o = new FileOutputStream(f)) {
            o.write(png);
        }
        ContentResolver cr = a.getContentResolver();
        // The loop registers streams for ids 1 and 2, the ids the two expected inserts receive;
        // both write into one buffer, so a second save appends.
        shadowOf(cr).setNextDatabaseIdForInserts(0);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (int id = 1; id <= 2; id++) {
            shadowOf(cr).registerOutputStream(ContentUris.withAppendedId(Media.EXTERNAL_CONTENT_URI, id), out);
        }
        p.ShareImageSNS(f.getPath(), "t", "u");
        TestGame.idle();
        Dialog d = ShadowDialog.getLatestDialog();
        // Save closes the dialog and inserts an image row named after the file, typed by its .png
        // extension, under Pictures, then copies the file bytes.
        d.findViewById(R.id.btn_save).performClick();
        assertFalse(d.isShowing());
        List<InsertStatement> inserts = shadowOf(cr).getInsertStatements();
        ContentValues v = inserts.get(0).getContentValues();
        assertEquals("shot.png", v.get(Media.DISPLAY_NAME));
        assertEquals("image/png", v.get(Media.MIME_TYPE));
        assertEquals(Environment.DIRECTORY_PICTURES, v.get(Media.RELATIVE_PATH));
        assertArrayEquals(png, out.toByteArray());

        // below Android 10 the storage permission comes first, through the activity
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 28);
        PermissionSupervisor s = PermissionSupervisor.getInstance();
        int code = PermissionSupervisor.REQUEST_SAVE_PERMISSIONS;
        String[] perm = {android.Manifest.permission.WRITE_EXTERNAL_STORAGE};
        s.requestSavePermissions(a, f.getPath());
        assertEquals(code, shadowOf(a).getLastRequestedPermission().requestCode);
        // A denied request inserts nothing.
        a.onRequestPermissionsResult(code, perm, new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals(1, shadowOf(cr).getInsertStatements().size());
        MainActivity b = TestGame.start(); // Android takes one permission request per activity at a time
        s.requestSavePermissions(b, f.getPath());
        assertEquals(1, shadowOf(cr).getInsertStatements().size());
        // Only the grant triggers the second insert, leaving 6 bytes in the shared buffer.
        b.onRequestPermissionsResult(code, perm, new int[]{PackageManager.PERMISSION_GRANTED});
        inserts = shadowOf(cr).getInsertStatements();
        assertEquals(2, inserts.size());
        assertEquals("shot.png", inserts.get(1).getContentValues().get(Media.DISPLAY_NAME));
        assertEquals(6, out.size());
    }
}
