// Stand-in for Google Play services Tasks (com.google.android.gms.tasks): listener told of the
// exception of a task that failed.
package com.google.android.gms.tasks;

public interface OnFailureListener {

    void onFailure(Exception e);
}
