// Stand-in (stubs/) for the Cocos2d-x engine's HTTP helper: only the APM factory that the app sets.
package org.cocos2dx.lib;

public class Cocos2dxHttpURLConnection {
    public static Cocos2dxHelper.APMFactory apmFactory = null;
}
