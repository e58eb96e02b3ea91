// Stand-in for Google Play services Tasks (com.google.android.gms.tasks): the result of an
// asynchronous call. The stand-in services answer at once, so every Task here is complete when it
// is made (see Tasks) and a listener added to it is called at once.
package com.google.android.gms.tasks;

public class Task<TResult> {

    private final TResult _result;

    /**
     * null when the task succeeded
     */
    private final Exception _exception;

    Task(TResult result, Exception exception) {
        _result = result;
        _exception = exception;
    }

    public boolean isSuccessful() {
        return _exception == null;
    }

    /**
     * Throws, with the task's exception as the cause, when the task failed.
     */
    public TResult getResult() {
        if (_exception != null) {
            throw new RuntimeException(_exception);
        }
        return _result;
    }

    public Task<TResult> addOnSuccessListener(OnSuccessListener<? super TResult> listener) {
        if (_exception == null) {
            listener.onSuccess(_result);
        }
        return this;
    }

    public Task<TResult> addOnFailureListener(OnFailureListener listener) {
        if (_exception != null) {
            listener.onFailure(_exception);
        }
        return this;
    }
}
