// Stand-in for Google Play services Tasks (com.google.android.gms.tasks): listener told of a
// task's result when it succeeds.
package com.google.android.gms.tasks;

public interface OnSuccessListener<TResult> {

    void onSuccess(TResult result);
}
