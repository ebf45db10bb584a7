// Stand-in (stubs/) for Play services' OnSuccessListener: only the members this project calls.
package com.google.android.gms.tasks;

public interface OnSuccessListener<TResult> {
    void onSuccess(TResult result);
}
