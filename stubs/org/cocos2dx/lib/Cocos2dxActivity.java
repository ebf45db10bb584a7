// Stand-in (stubs/) for the Cocos2d-x engine's activity: the engine's context and its GL thread queue only;
// no GL surface, renderer or native engine is started here.
package org.cocos2dx.lib;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class Cocos2dxActivity extends Activity {
    private static Context sContext = null;
    // The engine's GL thread: one thread, so runnables run in posting order.
    private static final ExecutorService sGLThread = Executors.newSingleThreadExecutor(r -> new Thread(r, "GLThread"));

    public static Context getContext() {
        return sContext;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        sContext = this;
        Cocos2dxHelper.init(this);
    }

    public void runOnGLThread(final Runnable runnable) {
        sGLThread.execute(runnable);
    }
}
