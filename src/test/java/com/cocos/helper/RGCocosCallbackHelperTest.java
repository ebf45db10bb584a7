/*
 * Robolectric tests of the JS callbacks, run through a TestGame harness that records each script
 * the game evaluates. They check three things: callbacks queue onto the GL thread in call order
 * with escaped arguments; show and hide reach JS only while the RGActivityHelper flags are on; and
 * a saved head path is both stored and sent.
 */
package com.cocos.helper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.RGActivity.RGActivityHelper;
import com.velvatro.TestGame;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.Arrays;
import java.util.concurrent.CountDownLatch;

@RunWith(RobolectricTestRunner.class)
public class RGCocosCallbackHelperTest {
    @Test
    public void scriptsRunOnGLThreadAfterTheCallInPostingOrder() throws Exception {
        TestGame.start();
        CountDownLatch release = new CountDownLatch(1);
        // Blocks the GL thread on the latch, so the two callbacks posted next have to wait behind
        // it, which shows they don't run on the calling thread.
        RGActivityHelper.getCurrentActivity().runOnGLThread(() -> {
            try {
                release.await();
            } catch (InterruptedException ignored) {
            }
        });
        RGCocosCallbackHelper.PayCallBack("a\"b");
        RGCocosCallbackHelper.closeGameMsgBox(7);
        // Nothing has run yet while the GL thread is held.
        assertNull(TestGame.script("js_PayCallBack"));
        release.countDown();
        // The last two scripts must appear in posting order, with the quote in a"b escaped inside
        // the JSON string argument.
        assertEquals(Arrays.asList(
                "window.AppNativeJSCallback&&window.AppNativeJSCallback.js_PayCallBack(\"a\\\"b\");",
                "window.AppNativeJSCallback&&window.AppNativeJSCallback.js_closeMsgBox(7);"),
                TestGame.scripts().subList(TestGame.scripts().size() - 2, TestGame.scripts().size()));
    }

    @Test
    public void showAndHideReachJsOnlyWhileEnabled() {
        ActivityController<?> controller = TestGame.launch(null);
        controller.pause();
        assertTrue(TestGame.scripts().containsAll(Arrays.asList(
                "window.AppNativeJSCallback&&window.AppNativeJSCallback.js_rgOnShowCallback();",
                "window.AppNativeJSCallback&&window.AppNativeJSCallback.js_rgOnHideCallback();")));
        int before = TestGame.scripts().size();
        // The flags are restored in finally, so later tests see the defaults even if the assertion
        // fails.
        RGActivityHelper.onShowActive = false;
        RGActivityHelper.onHideActive = false;
        try {
            controller.resume().pause();
            assertEquals(before, TestGame.scripts().size());
        } finally {
            RGActivityHelper.onShowActive = true;
            RGActivityHelper.onHideActive = true;
        }
    }

    @Test
    public void savedHeadPathIsStoredAndSent() {
        TestGame.start();
        RGCocosCallbackHelper.savedLocalHeadPathCallBack("/data/head.png", "h.png");
        assertEquals("/data/head.png", RGActivityHelper.getContext()
                .getSharedPreferences("WB_CACHE", Context.MODE_PRIVATE).getString("LOCAL_HEADIMG_CACHE", null));
        // The expected script carries the path's slashes escaped as \/ and begins with the
        // 'android' argument.
        assertEquals("window.AppNativeJSCallback&&window.AppNativeJSCallback.js_savedLocalHeadPathCallBack("
                + "'android',\"\\/data\\/head.png\",\"h.png\");", TestGame.script("HeadPath"));
    }
}
