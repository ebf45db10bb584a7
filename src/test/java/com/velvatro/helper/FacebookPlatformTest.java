/*
 * Tests PlatformHelper's social features, each started as an activity for result on the launched
 * activity: Google and Facebook binding, Facebook head-info sync, link and image sharing, and game
 * requests. The result helper takes that started intent, checks its request code, delivers the
 * given result and idles the looper. The outcome is then read from scripts sent to the JS, from
 * the WB_CACHE preferences, or from the dialog shown. The static Facebook token, the profile and
 * the default locale are restored after each test, so changes made by one test do not leak into
 * the next.
 */
package com.velvatro.helper;

import static android.app.Activity.RESULT_CANCELED;
import static android.app.Activity.RESULT_OK;
import static com.facebook.CallbackManager.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;

import com.facebook.AccessToken;
import com.facebook.Profile;
import com.facebook.GraphRequest;
import com.facebook.login.LoginManager;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.topwar.gp.vn.R;
import com.velvatro.TestGame;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;
import java.util.Date;
import java.util.Locale;
import java.util.stream.Collectors;

@RunWith(RobolectricTestRunner.class)
public class FacebookPlatformTest {
    private final Locale locale = Locale.getDefault();
    private final PlatformHelper ph = PlatformHelper.getInstance();
    /**
     * The data of a successful Facebook login, with token fbtok and user u1, which the tests
     * deliver to the login request.
     */
    private static final Intent LOGIN = new Intent().putExtra(LoginManager.EXTRA_ACCESS_TOKEN, "fbtok")
            .putExtra(LoginManager.EXTRA_USER_ID, "u1");

    @After
    public void reset() {
        Locale.setDefault(locale);
        AccessToken.setCurrentAccessToken(null);
        Profile.setCurrentProfile(null);
    }

    private static Intent result(Activity a, int code, int resultCode, Intent data) {
        // Takes the oldest activity started for result that has not yet been handled, and fails if
        // its request code differs from the expected one.
        IntentForResult r = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(code, r.requestCode);
        shadowOf(a).receiveResult(r.intent, resultCode, data);
        TestGame.idle();
        return r.intent;
    }

    private static Intent lastStarted(Activity a) {
        Intent last = null;
        // Takes every remaining started-for-result intent, checks that none is a login request,
        // and returns the last one, or null when there is none.
        for (IntentForResult r; (r = shadowOf(a).getNextStartedActivityForResult()) != null; last = r.intent)
            assertNotEquals(LOGIN_REQUEST_CODE, r.requestCode);
        return last;
    }

    private static String login() {
        return TestGame.script("js_pfLoginResultCallback");
    }

    private static String png() throws Exception {
        // Writes a 4×4 PNG to a temporary file to serve as the image to share.
        File f = File.createTempFile("shot", ".png");
        try (FileOutputStream out = new FileOutputStream(f)) {
            Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return f.getPath();
    }

    @Test
    public void bindsGoogleAndFacebookThroughActivityResult() {
        Activity a = TestGame.start();
        ph.LoginSNS("googleplay");
        result(a, PlatformHelper.RC_SIGN_IN_SNS, RESULT_OK, new Intent().putExtra(GoogleSignIn.EXTRA_ACCOUNT,
                new GoogleSignInAccount("g1", "gtok", null, "Ann", false)));
        // The success payload is URI-encoded JSON with pfuid, pftoken and name; the check stops
        // before the closing brace.
        assertTrue(login().contains("\"googleplay\" ,\"success\",\"" + Uri.encode("{\"pfuid\":\"g1\",\"pftoken\":\"gtok\",\"name\":\"Ann\"")));
        // A Google bind stores BindGoogle under the UUID type key.
        assertEquals("BindGoogle", a.getSharedPreferences("WB_CACHE", 0).getString(PlatformHelper.UUID_TYPE_KEY, ""));
        ph.LoginSNS("googleplay");
        result(a, PlatformHelper.RC_SIGN_IN_SNS, RESULT_CANCELED, null);
        // A canceled Google result is reported as "bind failed 12501".
        assertTrue(login().endsWith("\"bind failed 12501\");"));

        ph.LoginSNS("facebook");
        result(a, LOGIN_REQUEST_CODE, RESULT_OK, LOGIN);
        assertTrue(login().contains("\"facebook\" ,\"success\",\"fbtok\""));
        // A Facebook bind stores BindAccount and sets guest mode to "0".
        assertEquals("BindAccount", a.getSharedPreferences("WB_CACHE", 0).getString(PlatformHelper.UUID_TYPE_KEY, ""));
        assertEquals("0", a.getSharedPreferences("WB_CACHE", 0).getString(PlatformHelper.GUEST_MODE_KEY, ""));
        ph.LoginSNS("facebook");
        result(a, LOGIN_REQUEST_CODE, RESULT_CANCELED, null);
        assertTrue(login().endsWith("\"bind canceled by user\");"));
        ph.LoginSNS("facebook");
        // An OK result that carries an error extra reports that error text, while a canceled
        // result reports "bind canceled by user".
        result(a, LOGIN_REQUEST_CODE, RESULT_OK, new Intent().putExtra(EXTRA_ERROR, "denied"));
        assertTrue(login().endsWith("\"bind failed denied\");"));
    }

    @Test
    public void profileChangeWithLiveTokenFillsHeadInfo() {
        Activity a = TestGame.start();
        // Changing the profile while this token is current leaves the head info empty and sends no
        // sync to the JS.
        Profile.setCurrentProfile(new Profile("p0", "x"));
        AccessToken.setCurrentAccessToken(new AccessToken("old", "p1", new Date(0)));
        Profile.setCurrentProfile(new Profile("p1", "y"));
        TestGame.idle();
        assertEquals("", ph.getFBGameHeadInfo());
        assertNull(TestGame.script("js_syncFacebookHeadInfo"));

        // After a Facebook login result, the head info holds the user id as openid and the login
        // token, and a sync is sent.
        ph.LoginSNS("facebook");
        result(a, LOGIN_REQUEST_CODE, RESULT_OK, LOGIN);
        assertEquals("{\"openid\":\"u1\",\"accesstoken\":\"fbtok\"}", ph.getFBGameHeadInfo());
        assertNotNull(TestGame.script("js_syncFacebookHeadInfo"));
    }

    @Test
    public void shareUploadsFbPhotoAfterLoginOrOpensLocalizedChooser() throws Exception {
        Activity a = TestGame.start();
        String path = png();
        String fb = "https://host.example/p?sharetype=fb20&x=1";
        for (int i = 0; i < 2; i++) {
            ph.Share(fb, "t", path);
            // The first share needs a login result before it uploads; the second reuses that login
            // and uploads at once, without starting a login request.
            if (i == 0) result(a, LOGIN_REQUEST_CODE, RESULT_OK, LOGIN); else TestGame.idle();
            String url = lastStarted(a).getDataString();
            assertTrue(url, url.startsWith("http://fb.gg/me/media_asset/"));
            assertNotNull(GraphRequest.getPhoto(url.substring(28)));
        }

        String tw = "https://host.example/p?sharetype=tw10&x=1";
        // Each row gives a default locale and the my_locale value expected in the shared link:
        // zh_HK maps to zh_TW, zh_CN stays zh_CN, and nl_NL falls back to en_US.
        for (String[] c : new String[][]{{"zh", "HK", "zh_TW"}, {"zh", "CN", "zh_CN"}, {"nl", "NL", "en_US"}}) {
            Locale.setDefault(new Locale(c[0], c[1]));
            ph.Share(tw, "t", path);
            Intent chooser = lastStarted(a);
            assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
            // The chooser text is the opengraph link built from the sharetype value as id, the
            // mapped locale, the encoded page URL and canUrl.
            assertEquals("https://global-platform-api.example/opengraph_n.php?id=tw10&my_locale=" + c[2] + "&url="
                    + Uri.encode(tw) + "&canUrl=other_link_vn",
                    ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT));
        }
        // Shares that are not Facebook shares also send a ModEvent_WechatShare script to the JS.
        assertNotNull(TestGame.script("ModEvent_WechatShare"));
    }

    private static Dialog sheet(String path) {
        // Opens the image share sheet and idles, then returns the dialog shown last.
        PlatformHelper.getInstance().ShareImageSNS(path, "t", "u");
        TestGame.idle();
        return ShadowDialog.getLatestDialog();
    }

    private static void touch(View v, int action) {
        // Sends one touch event with the given action at (1, 1) to the view and idles.
        v.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, 1, 1, 0));
        TestGame.idle();
    }

    @Test
    public void imageShareSheetButtons() throws Exception {
        Activity a = TestGame.start();
        String path = png();
        Dialog d = sheet(path);
        assertTrue(d.isShowing());
        // The sheet sits at the bottom of the screen and is as wide as the display.
        assertEquals(Gravity.BOTTOM, d.getWindow().getAttributes().gravity);
        assertEquals(a.getResources().getDisplayMetrics().widthPixels, d.getWindow().getAttributes().width);
        View fbBtn = d.findViewById(R.id.btn_fb), cancel = d.findViewById(R.id.btn_cancel);
        // Pressing the Facebook button shrinks it to 0.8, and a canceled touch restores the scale
        // to 1.
        touch(fbBtn, MotionEvent.ACTION_DOWN);
        assertEquals(0.8f, fbBtn.getScaleX(), 0);
        touch(fbBtn, MotionEvent.ACTION_CANCEL);
        assertEquals(1f, fbBtn.getScaleY(), 0);
        // The cancel button turns grey while pressed; releasing it restores white, dismisses the
        // sheet and starts no activity.
        touch(cancel, MotionEvent.ACTION_DOWN);
        assertEquals(0xFFCCCCCC, ((ColorDrawable) cancel.getBackground()).getColor());
        touch(cancel, MotionEvent.ACTION_UP);
        assertEquals(0xFFFFFFFF, ((ColorDrawable) cancel.getBackground()).getColor());
        assertFalse(d.isShowing());
        assertNull(shadowOf(a).getNextStartedActivityForResult());

        for (int i = 0; i < 2; i++) {
            d = sheet(path);
            // A click dismisses the sheet; the first time, a login result is needed before the
            // share request starts, and the second time the share starts straight away.
            d.findViewById(R.id.btn_fb).performClick();
            assertFalse(d.isShowing());
            if (i == 0) result(a, LOGIN_REQUEST_CODE, RESULT_OK, LOGIN);
            assertEquals(SHARE_REQUEST_CODE, shadowOf(a).getNextStartedActivityForResult().requestCode);
        }
    }

    @Test
    public void appRequestResultsReachGame() {
        Activity a = TestGame.start();
        // The four results are an OK result with a request id, a canceled result, an OK result
        // with an error extra, and an OK result with no data; they map to "r1", "cancel", "fail"
        // and no callback at all, which is why only three entries are expected.
        int[] codes = {RESULT_OK, RESULT_CANCELED, RESULT_OK, RESULT_OK};
        Intent[] data = {new Intent().putExtra("request", "r1"), null, new Intent().putExtra(EXTRA_ERROR, "x"), new Intent()};
        for (int i = 0; i < codes.length; i++) {
            ph.doFBAppRequest();
            result(a, GAME_REQUEST_REQUEST_CODE, codes[i], data[i]);
        }
        assertEquals(Arrays.asList("(\"r1\");", "(\"cancel\");", "(\"fail\");"), TestGame.scripts().stream()
                .filter(s -> s.contains("js_appRequestCallBack")).map(s -> s.substring(s.indexOf('('))).collect(Collectors.toList()));
    }
}
