// Stand-in (stubs/) for Play Games' GamesClient: only the members this project calls.
package com.google.android.gms.games;

import android.view.View;

public class GamesClient {
    private View viewForPopups;

    /** The view that achievement and sign-in popups are shown over. */
    public void setViewForPopups(View view) {
        viewForPopups = view;
    }
}
