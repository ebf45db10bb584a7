// Stand-in (stubs/) for the Cocos2d-x engine's Cocos2dxHelper: the app's hash code and the APM types only.
package org.cocos2dx.lib;

import android.app.Activity;

public class Cocos2dxHelper {
    // The engine's hash of the running app, set when the engine starts; here the hash of the package name.
    public static int hashCode = 0;

    static void init(Activity activity) {
        hashCode = activity.getPackageName().hashCode();
    }

    /** Records one HTTP request of the engine. */
    public interface APM {
        void start();

        void putMetric(String key, long value);

        void putArribute(String key, String value);

        void stop();
    }

    public interface APMFactory {
        APM createAPM(String traceName);
    }
}
