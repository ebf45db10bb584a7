// Stand-in (stubs/) for Play Core's ReviewInfo: only the members this project calls.
package com.google.android.play.core.review;

/** A grant to show the review flow once, from requestReviewFlow. */
public class ReviewInfo {
    ReviewInfo() {
    }
}
