// Stand-in (stubs/) for Play services' OnCompleteListener: only the members this project calls.
package com.google.android.gms.tasks;

public interface OnCompleteListener<TResult> {
    void onComplete(Task<TResult> task);
}
