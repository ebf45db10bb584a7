// Stand-in (stubs/) for Play services' AdvertisingIdClient: only the members this project calls.
package com.google.android.gms.ads.identifier;

import android.content.Context;

import java.io.IOException;

public class AdvertisingIdClient {
    // Test state: the device's advertising id; none (null) by default, and then the lookup fails
    // with IOException. Tests that set it reset it.
    public static String advertisingId = null;

    public static Info getAdvertisingIdInfo(Context context) throws IOException {
        if (advertisingId == null) {
            throw new IOException("advertising id service not available");
        }
        return new Info(advertisingId);
    }

    public static final class Info {
        private final String id;

        Info(String id) {
            this.id = id;
        }

        public String getId() {
            return id;
        }
    }
}
