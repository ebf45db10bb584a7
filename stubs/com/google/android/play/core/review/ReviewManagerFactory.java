// Stand-in (stubs/) for Play Core's ReviewManagerFactory: only the members this project calls.
package com.google.android.play.core.review;

import android.content.Context;

public final class ReviewManagerFactory {
    public static ReviewManager create(Context context) {
        return new ReviewManager();
    }
}
