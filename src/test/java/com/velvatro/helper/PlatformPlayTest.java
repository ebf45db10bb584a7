/*
 * Robolectric tests for Play-related PlatformHelper features: install-referrer reporting, in-app
 * update and review flows, custom performance traces, the timed extra splash and launcher icon
 * aliases. Inputs come from static fields on InstallReferrerClient and AppUpdateManager, set
 * before a call and restored in reset. Outcomes are observed as scripts sent to the game,
 * activities started on the shadowed activity or application, snackbars, toasts and log lines.
 * Referrer reporting finishes off the main thread, so enterGame polls with idle and sleeps, while
 * time-based UI is advanced on the main looper clock through after.
 */
package com.velvatro.helper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.installreferrer.api.InstallReferrerClient;
import com.google.android.play.core.appupdate.AppUpdateManager;
import com.google.android.play.core.install.model.AppUpdateType;
import com.google.android.play.core.install.model.InstallStatus;
import com.google.android.play.core.install.model.UpdateAvailability;
import com.topwar.gp.vn.R;
import com.velvatro.ap.worldbattle.BuildConfig;
import com.velvatro.TestGame;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PlatformPlayTest {
    /**
     * Market URI of the app's own id, the target whenever a flow falls back to the store listing.
     */
    private static final String STORE = "market://details?id=" + BuildConfig.APPLICATION_ID;
    private final PlatformHelper p = PlatformHelper.getInstance();

    @After
    public void reset() {
        // Restores the no-referrer and no-update defaults so each test starts from the same Play
        // state.
        InstallReferrerClient.installReferrer = null;
        AppUpdateManager.updateAvailability = UpdateAvailability.UPDATE_NOT_AVAILABLE;
        AppUpdateManager.allowedUpdateTypes = new HashSet<>();
    }

    /**
     * Provider registered under the Facebook referrer authority in installReferrerPlayOrFacebook;
     * its row produces the expected report fb_ad&client=1 from the first two values.
     */
    public static class FbReferrer extends ContentProvider {
        public boolean onCreate() { return true; }
        public Cursor query(Uri u, String[] p, String s, String[] a, String o) {
            // The cursor takes the caller's projection, so column names match whatever
            // PlatformHelper asks for; addRow throws unless the row has one value per column,
            // three here.
            MatrixCursor c = new MatrixCursor(p);
            c.addRow(new Object[]{"fb_ad", 1, 0});
            return c;
        }
        public String getType(Uri u) { return null; }
        public Uri insert(Uri u, ContentValues v) { return null; }
        public int delete(Uri u, String s, String[] a) { return 0; }
        public int update(Uri u, ContentValues v, String s, String[] a) { return 0; }
    }

    private static long count(String text) {
        // Counts every script sent so far that contains the text, so reports accumulate across
        // calls.
        return TestGame.scripts().stream().filter(s -> s.contains(text)).count();
    }

    /**
     * Sets the referrer, enters the game, then polls up to 50 times 100 ms (about 5 s) until the
     * exact report has been sent count times; the final equality also fails on an extra report.
     */
    private void enterGame(String referrer, String expect, long count) throws InterruptedException {
        InstallReferrerClient.installReferrer = referrer;
        p.handleEnterGame();
        String sent = "js_syncGPInstallRefer(\"" + expect + "\")";
        for (int i = 0; i < 50 && count(sent) < count; i++) {
            TestGame.idle();
            Thread.sleep(100);
        }
        assertEquals(count, count(sent));
    }

    @Test
    public void installReferrerPlayOrFacebook() throws Exception {
        Activity a = TestGame.start();
        // Entering with no referrer and no Facebook provider; the check that only one report
        // exists in total shows this call sent nothing.
        p.handleEnterGame();
        TestGame.idle();
        Thread.sleep(300);
        enterGame("utm_source=g&utm_content=ad1", "utm_source=g&utm_content=ad1", 1);
        assertEquals(1, count("js_syncGPInstallRefer"));

        ProviderInfo info = new ProviderInfo();
        info.authority = "com.facebook.katana.provider.InstallReferrerProvider";
        info.packageName = "com.facebook.katana";
        info.name = FbReferrer.class.getName();
        shadowOf(a.getPackageManager()).addOrUpdateProvider(info);
        // Registering the provider info and creating the provider lets content queries on that
        // authority reach FbReferrer.
        Robolectric.buildContentProvider(FbReferrer.class).create(info);
        // A Play referrer with utm_content is still reported as is when a Facebook referrer
        // exists.
        enterGame("utm_source=g&utm_content=ad2", "utm_source=g&utm_content=ad2", 1);
        // A Play referrer without utm_content yields to the Facebook referrer, and so does no Play
        // referrer at all, making two Facebook reports.
        enterGame("utm_source=g", "fb_ad&client=1", 1);
        enterGame(null, "fb_ad&client=1", 2);
    }

    private static String opened(Activity a) {
        // Takes the next started activity off the application's queue, so each call consumes one.
        return shadowOf(a.getApplication()).getNextStartedActivity().getDataString();
    }

    private static void after(long ms) {
        // Advances the main looper clock, running anything posted with a delay up to that point.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    private static String bar(Activity a) {
        // Returns the visible snackbar text, or null once no snackbar is attached to the window.
        TextView t = a.getWindow().getDecorView().findViewById(net.aihelp.R.id.snackbar_text);
        return t == null ? null : t.getText().toString();
    }

    @Test
    public void inAppUpdateFlows() throws Exception {
        Activity a = TestGame.start();
        SharedPreferences c = a.getSharedPreferences("WB_CACHE", 0);
        String K = "IN_APP_UPDATE_DOWNLOAD_STATE";
        // With no update available, even an Immediate request opens the store listing.
        p.startUpdateService("Immediate");
        TestGame.idle();
        assertEquals(STORE, opened(a));

        AppUpdateManager.updateAvailability = UpdateAvailability.UPDATE_AVAILABLE;
        AppUpdateManager.allowedUpdateTypes = new HashSet<>(Arrays.asList(AppUpdateType.FLEXIBLE));
        // An update is available but only FLEXIBLE is allowed, so Immediate still falls back to
        // the store.
        p.startUpdateService("Immediate");
        TestGame.idle();
        assertEquals(STORE, opened(a));
        AppUpdateManager.allowedUpdateTypes.add(AppUpdateType.IMMEDIATE);
        // Once IMMEDIATE is allowed, the update flow starts under UPDATE_I_REQUEST_CODE, and
        // Flexible under UPDATE_REQUEST_CODE.
        p.startUpdateService("Immediate");
        TestGame.idle();
        assertEquals(PlatformHelper.UPDATE_I_REQUEST_CODE, shadowOf(a).getNextStartedActivityForResult().requestCode);

        p.startUpdateService("Flexible");
        TestGame.idle();
        assertEquals(PlatformHelper.UPDATE_REQUEST_CODE, shadowOf(a).getNextStartedActivityForResult().requestCode);
        // A cancelled flexible flow tells the game to reset its update timer; an accepted one
        // shows the InAppUpdateStart snackbar for 3000 ms.
        shadowOf(a).callOnActivityResult(PlatformHelper.UPDATE_REQUEST_CODE, Activity.RESULT_CANCELED, null);
        assertEquals(1, count("js_resetInAppUpdateTime"));
        shadowOf(a).callOnActivityResult(PlatformHelper.UPDATE_REQUEST_CODE, Activity.RESULT_OK, null);
        assertEquals(a.getString(R.string.InAppUpdateStart), bar(a));
        after(3000);
        assertNull(bar(a));

        // Install status changes reach PlatformHelper through its listener: FAILED shows the
        // gp_error1 toast, DOWNLOADED shows the restart snackbar and stores the state.
        PlatformHelper.appUpdateManager.reportInstallStatus(InstallStatus.FAILED);
        TestGame.idle();
        assertEquals(a.getString(R.string.gp_error1), ShadowToast.getTextOfLatestToast());
        PlatformHelper.appUpdateManager.reportInstallStatus(InstallStatus.DOWNLOADED);
        TestGame.idle();
        assertEquals(a.getString(R.string.InAppUpdateTip), bar(a));
        assertEquals(InstallStatus.DOWNLOADED, c.getInt(K, -1));
        // The action button is the second child of the snackbar text's parent.
        View action = ((ViewGroup) a.getWindow().getDecorView().findViewById(net.aihelp.R.id.snackbar_text).getParent()).getChildAt(1);
        assertEquals(a.getString(R.string.InAppUpdateBtn), ((TextView) action).getText().toString());
        // Clicking it resets the game's timer again, sets the stored state to -1, leaves no update
        // available and dismisses the snackbar.
        action.performClick();
        assertEquals(2, count("js_resetInAppUpdateTime"));
        assertEquals(-1, c.getInt(K, 0));
        assertEquals(UpdateAvailability.UPDATE_NOT_AVAILABLE, AppUpdateManager.updateAvailability);
        assertNull(bar(a));

        c.edit().putInt(K, InstallStatus.DOWNLOADED).commit();
        AppUpdateManager.updateAvailability = UpdateAvailability.DEVELOPER_TRIGGERED_UPDATE_IN_PROGRESS;
        AppUpdateManager.allowedUpdateTypes.add(AppUpdateType.FLEXIBLE);
        while (shadowOf(a).getNextStartedActivityForResult() != null) ;
        // The loop above drained earlier started activities, so the null check below sees only
        // what this call starts: a stored DOWNLOADED state shows the tip without starting a new
        // flow.
        p.handleInAppUpdate();
        TestGame.idle();
        assertEquals(a.getString(R.string.InAppUpdateTip), bar(a));
        assertNull(shadowOf(a).getNextStartedActivityForResult());
    }

    @Test
    public void inAppReviewOpensStoreWhenQuickOrNoPlayStore() {
        PackageInfo store = new PackageInfo();
        store.packageName = "com.android.vending";
        PackageManager pm = RuntimeEnvironment.getApplication().getPackageManager();
        shadowOf(pm).installPackage(store);
        Activity a = TestGame.start();
        // With the Play Store package installed, the review request ends on the store listing
        // after the looper runs.
        p.openInAppReview();
        TestGame.idle();
        assertEquals(STORE, opened(a));

        // From here startActivity fails for intents nothing resolves, so a browser is registered
        // for the web download link.
        shadowOf(a.getApplication()).checkActivities(true);
        String web = ChannelHelper.DownloadUrl;
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "b";
        browser.activityInfo.name = "b.B";
        shadowOf(pm).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(web)), browser);
        shadowOf(pm).removePackage("com.android.vending");
        // Without the Play Store, the web link opens directly, with no idle needed.
        p.openInAppReview();
        assertEquals(web, opened(a));
    }

    @Test
    public void customTraceRecordsAttributesAndMetrics() {
        Activity a = TestGame.start();
        // Three calls: a full trace, text that isn't JSON, and metrics without attributes; only
        // two log lines appear, so the invalid one logs nothing and missing attributes give an
        // empty map.
        p.CustomPerformaceTrace("load", "{\"attribute\":{\"scene\":\"main\"},\"metrics\":{\"load_ms\":320}}");
        p.CustomPerformaceTrace("bad", "not json");
        p.CustomPerformaceTrace("part", "{\"metrics\":{\"n\":1}}");
        List<String> traces = TestGame.logs("FirebasePerformance");
        assertEquals(2, traces.size());
        assertTrue(traces.get(0).startsWith("trace load attributes={scene=main} metrics={load_ms=320}"));
        assertTrue(traces.get(1).startsWith("trace part attributes={} metrics={n=1}"));
    }

    @Test
    public void secondSplashCoversContentFor1200ms() {
        Activity a = TestGame.start();
        ViewGroup content = a.findViewById(android.R.id.content);
        // The splash is added as the last child of the content view with a black background.
        p.showExtraSplashs();
        ImageView splash = (ImageView) content.getChildAt(content.getChildCount() - 1);
        assertEquals(R.drawable.splash_funtap, shadowOf(splash.getDrawable()).getCreatedFromResId());
        assertEquals(Color.BLACK, ((ColorDrawable) splash.getBackground()).getColor());
        // It stays through 1199 ms and is removed exactly at 1200 ms.
        after(1199);
        assertEquals(content, splash.getParent());
        after(1);
        assertNull(splash.getParent());
    }

    @Test
    public void appIconAliasSwitch() {
        Activity a = TestGame.start();
        launcher(a, 1);
        p.setAppIcon(1);
        p.doChangeAppIcon();
        // Icon 2 leaves the launcher entry on icon1; icon 0 and then icon 1 switch it as asked.
        p.setAppIcon(2);
        p.doChangeAppIcon();
        launcher(a, 1);
        p.setAppIcon(0);
        p.doChangeAppIcon();
        launcher(a, 0);
        p.setAppIcon(1);
        p.doChangeAppIcon();
        launcher(a, 1);
    }

    // The launcher lists exactly one entry of the app: the alias of the given icon.
    private static void launcher(Activity a, int icon) {
        // Restricting the query to this package keeps other apps' launcher entries out of the
        // count.
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(a.getPackageName());
        List<ResolveInfo> entries = a.getPackageManager().queryIntentActivities(main, 0);
        assertEquals(1, entries.size());
        // The alias name is MainActivity plus .icon and the number, e.g. icon 0 gives
        // com.velvatro.activity.MainActivity.icon0.
        assertEquals("com.velvatro.activity.MainActivity.icon" + icon, entries.get(0).activityInfo.name);
    }
}
