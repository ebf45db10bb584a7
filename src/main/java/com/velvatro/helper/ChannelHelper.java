/*
 * Holds the fixed channel and payment identifiers and the store page address, plus a mutable
 * APK-download flag that starts false.
 */
package com.velvatro.helper;

public class ChannelHelper {
    public static final String CHANNEL_PAY = "googleplay";

    public static boolean CanDownloadAPK = false;

    public static final String CHANNEL_NAME = "googleplayviet";
    public static final String CHANNEL_ID = "global_googleplayviet";
    public static String DownloadUrl = "https://play.google.com/store/apps/details?id=com.topwar.gp.vn";
}
