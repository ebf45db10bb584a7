// Stand-in (stubs/) for the Facebook SDK's Profile: only the members this project calls.
package com.facebook;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

public final class Profile {
    static final String ACTION_CURRENT_PROFILE_CHANGED = "com.facebook.sdk.ACTION_CURRENT_PROFILE_CHANGED";
    // None until a login result sets one; a test may set one with setCurrentProfile (test state).
    private static Profile currentProfile;

    private final String id;
    private final String name;

    public Profile(String id, String name) {
        this.id = id;
        this.name = name;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public static synchronized Profile getCurrentProfile() {
        return currentProfile;
    }

    // A change is broadcast inside the app, so started ProfileTrackers hear of it on the main thread.
    public static void setCurrentProfile(Profile profile) {
        Profile old;
        synchronized (Profile.class) {
            old = currentProfile;
            currentProfile = profile;
        }
        Context context = FacebookSdk.getApplicationContext();
        if (context == null || same(old, profile)) {
            return;
        }
        Intent intent = new Intent(ACTION_CURRENT_PROFILE_CHANGED).setPackage(context.getPackageName());
        put(intent, "old", old);
        put(intent, "new", profile);
        context.sendBroadcast(intent);
    }

    private static boolean same(Profile a, Profile b) {
        return a == null ? b == null : b != null && TextUtils.equals(a.id, b.id) && TextUtils.equals(a.name, b.name);
    }

    private static void put(Intent intent, String key, Profile profile) {
        if (profile != null) {
            intent.putExtra(key + "_id", profile.id).putExtra(key + "_name", profile.name);
        }
    }

    static Profile get(Intent intent, String key) {
        return intent.hasExtra(key + "_id") ? new Profile(intent.getStringExtra(key + "_id"), intent.getStringExtra(key + "_name")) : null;
    }
}
