/*
 * Robolectric tests that drive the shared PlatformHelper singleton through device-id login, Google
 * account login and per-channel capability queries. Each check reads the JavaScript calls the game
 * receives through TestGame.script, and the ids stored in the "WB_CACHE" preferences. loginCode
 * and loginNew build the exact callback text each path must produce. Tests rewrite or remove the
 * cached device_id between steps because PlatformHelper consults it before picking a new id
 * source. The static advertising id on AdvertisingIdClient is set by tests and cleared after each
 * one.
 */
package com.velvatro.helper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.provider.Settings;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.games.Games;
import com.velvatro.TestGame;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class PlatformGoogleLoginTest {
    /**
     * One instance serves every test, so static inputs it reads, such as the advertising id, must
     * be reset between tests.
     */
    private final PlatformHelper p = PlatformHelper.getInstance();

    @After
    public void reset() {
        // Without this, a later test would still see gaid-1 and take the advertising-id branch of
        // the fallback order.
        AdvertisingIdClient.advertisingId = null;
    }

    /**
     * Mode 0 is MODE_PRIVATE; the tests read and write device_id, device_id_type, IS_GUEST_MODE
     * and IS_GAMEPLAY_INSTALLED here to steer PlatformHelper.
     */
    private static SharedPreferences cache(Activity a) {
        return a.getSharedPreferences("WB_CACHE", 0);
    }

    /**
     * The JSON payload with deviceId and idt goes through JSONObject.quote, so it arrives as one
     * escaped string argument; the text stops before the closing parenthesis and is matched as a
     * fragment of a sent script.
     */
    private static String loginCode(String id, String idt) throws Exception {
        return "js_pfLoginCallback(\"googleplay\" ,\"success\","
                + JSONObject.quote(new JSONObject().put("deviceId", id).put("idt", idt).toString());
    }

    private static GoogleSignInAccount account(String id, String token, boolean expired) {
        return new GoogleSignInAccount(id, token, id + "@gmail.com", "Ann " + id, expired, Games.SCOPE_GAMES_LITE);
    }

    /**
     * Payload keys pfuid, pftoken and name come from the account, plus encoded=1; the whole JSON
     * is Uri.encode'd inside quotes, so braces and quotes appear percent-escaped.
     */
    private static String loginNew(GoogleSignInAccount a) throws Exception {
        return "js_pfLoginResultCallback(\"googleplay\" ,\"success\",\"" + Uri.encode(new JSONObject()
                .put("pfuid", a.getId()).put("pftoken", a.getIdToken()).put("name", a.getDisplayName())
                .put("encoded", "1").toString()) + "\"";
    }

    @Test
    public void deviceIdLoginFallsBackInOrderAndKeepsBoundId() throws Exception {
        Activity a = TestGame.start();
        // A cached device_id of 0-0-0 is not reused: the login reports the Android ID with type
        // AndroidId and the user stays a guest.
        Settings.Secure.putString(a.getContentResolver(), Settings.Secure.ANDROID_ID, "and-9");
        cache(a).edit().putString("device_id", "0-0-0").commit();
        p.getLoginCode("googleplay");
        assertNotNull(TestGame.script(loginCode("and-9", "AndroidId")));
        assertTrue(p.isGuestUser());
        cache(a).edit().putString("device_id", "0-0-0").commit();
        // While 0-0-0 is cached, getCurentDeviceId answers an empty string.
        assertEquals("", p.getCurentDeviceId());

        AdvertisingIdClient.advertisingId = "gaid-1";
        cache(a).edit().remove("device_id").commit();
        // With an advertising id available and no cached id, GAID is chosen ahead of the Android
        // ID set earlier.
        p.getLoginCode("googleplay");
        assertNotNull(TestGame.script(loginCode("gaid-1", "GAID")));
        // The current id is a 32-hex-digit value derived from the advertising id, while
        // getRealDeviceID returns it unchanged.
        assertEquals("3d458294f5ba7eec4d925da259a10ab5", p.getCurentDeviceId());
        assertEquals("gaid-1", p.getRealDeviceID());

        GoogleSignIn.setLastSignedInAccount(a, account("g-1", "t", false));
        cache(a).edit().remove("device_id").commit();
        // A signed-in Google account outranks both the advertising id and the Android ID.
        p.getLoginCode("googleplay");
        assertNotNull(TestGame.script(loginCode("g-1", "GoogleUserId")));

        cache(a).edit().putString("device_id", "b-2").putString("device_id_type", "BindGoogle")
                .putString("IS_GUEST_MODE", "0").commit();
        // A cached id of type BindGoogle with IS_GUEST_MODE "0" is reused as is and the user is no
        // longer a guest.
        p.getLoginCode("googleplay");
        assertNotNull(TestGame.script(loginCode("b-2", "BindGoogle")));
        assertFalse(p.isGuestUser());

        // Guest login keeps the bound id: both the guest callback and the user_login BI event
        // carry b-2.
        p.loginGuest();
        assertTrue(p.isGuestUser());
        assertTrue(TestGame.script("js_pfLoginGuestCallback").contains("b-2"));
        assertTrue(TestGame.script("js_nativeCallBI").contains("\"user_login\",\"{\\\"uid\\\":\\\"b-2\\\"}\""));
        assertEquals("b-2", p.getDeviceIdCache());
        // Resetting the cache recomputes the id from the best available source, here the
        // advertising id, and leaves the user needing a guest login.
        p.resetDeviceIDCache();
        assertEquals("GAID", cache(a).getString("device_id_type", ""));
        assertEquals("gaid-1", p.getDeviceIdCache());
        assertTrue(p.needGuestLogin());
    }

    @Test
    public void playGamesLoginUsesLastAccountOrSignInScreenAndRetriesWithoutToken() throws Exception {
        Activity a = TestGame.start();
        GoogleSignInAccount ok = account("g-5", "tok5", false);
        GoogleSignIn.setLastSignedInAccount(a, ok);
        // With a last account that has an id token, the result is sent at once, the cache switches
        // to BindGoogle with the account id, and a BI script with its uid follows.
        p.LoginPF("googleplay");
        assertNotNull(TestGame.script(loginNew(ok)));
        assertEquals("BindGoogle", cache(a).getString("device_id_type", ""));
        assertEquals("g-5", cache(a).getString("device_id", ""));
        assertNotNull(TestGame.script("{\\\"uid\\\":\\\"g-5\\\"}"));

        // No account, no Play Games: sign-in screen; an account without id token signs out and retries.
        GoogleSignIn.setLastSignedInAccount(a, null);
        ShadowActivity sa = shadowOf(a);
        // appgp with no account opens the sign-in screen under RC_SIGN_IN.
        p.LoginPF("appgp");
        assertEquals(PlatformHelper.RC_SIGN_IN, sa.getNextStartedActivityForResult().requestCode);
        GoogleSignInAccount noToken = account("g-6", null, false);
        sa.callOnActivityResult(PlatformHelper.RC_SIGN_IN, Activity.RESULT_OK,
                new Intent().putExtra(GoogleSignIn.EXTRA_ACCOUNT, noToken));
        // The retry is posted, so the looper must run before the sign-out and the second sign-in
        // screen are visible.
        TestGame.idle();
        assertNull(GoogleSignIn.getLastSignedInAccount(a));
        assertEquals(PlatformHelper.RC_SIGN_IN, sa.getNextStartedActivityForResult().requestCode);
        GoogleSignInAccount six = account("g-6", "tok6", false);
        sa.callOnActivityResult(PlatformHelper.RC_SIGN_IN, Activity.RESULT_OK,
                new Intent().putExtra(GoogleSignIn.EXTRA_ACCOUNT, six));
        // An account that has a token is accepted on the first result and its id replaces the
        // cached device_id.
        assertNotNull(TestGame.script(loginNew(six)));
        assertEquals("g-6", cache(a).getString("device_id", ""));
    }

    @Test
    public void silentSignInWithPlayGamesThenGamesScreen() throws Exception {
        Activity a = TestGame.start();
        // With Play Games marked installed, an expired account is refreshed silently rather than
        // sent immediately.
        cache(a).edit().putString("IS_GAMEPLAY_INSTALLED", "1").commit();

        GoogleSignInAccount old = account("g-7", "tok7", true);
        GoogleSignIn.setLastSignedInAccount(a, old);
        p.LoginPF("googleplay");
        // Nothing is sent before the looper runs; the result arrives only after idle.
        assertNull(TestGame.script("js_pfLoginResultCallback"));
        TestGame.idle();
        assertNotNull(TestGame.script(loginNew(old)));

        GoogleSignIn.setLastSignedInAccount(a, null);
        // Without any account, the silent path ends on the sign-in screen once the looper has run.
        p.LoginPF("googleplay");
        TestGame.idle();
        assertEquals(PlatformHelper.RC_SIGN_IN, shadowOf(a).getNextStartedActivityForResult().requestCode);
    }

    @Test
    public void answersPerChannel() {
        Activity a = TestGame.start();
        // googleplay, appfb and twitter can log in; appwx, appqq and vk can neither log in nor
        // share.
        for (String c : new String[]{"googleplay", "appfb", "twitter"}) {
            assertTrue(p.canLogin(c));
        }
        for (String c : new String[]{"appwx", "appqq", "vk"}) {
            assertFalse(p.canLogin(c));
            assertFalse(p.CanPFShare(c));
        }
        assertTrue(p.CanPFShare("appfb"));
        assertFalse(p.CanPFShare("googleplay"));
        assertTrue(p.CanShareImageSNS());
        assertFalse(p.isSupportGetPGSInfo());
        assertEquals(1, p.getRealNameStatus());
        assertEquals("googleplayviet", p.getServerFlag());
        // The answer depends only on whether the com.android.vending package is installed, so it
        // flips after the package manager learns of it.
        assertFalse(p.isGPStroreInstalled());
        PackageInfo store = new PackageInfo();
        store.packageName = "com.android.vending";
        shadowOf(a.getPackageManager()).installPackage(store);
        assertTrue(p.isGPStroreInstalled());
    }
}
