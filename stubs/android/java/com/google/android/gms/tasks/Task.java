/*
 * Stand-in for Google Play services' Task (Play services can't run here). The stand-in's tasks
 * are complete when handed out; listeners run on the main thread after they are added, as the
 * real ones do.
 */
package com.google.android.gms.tasks;

import android.os.Handler;
import android.os.Looper;

public abstract class Task<TResult> {

    public abstract Task<TResult> addOnSuccessListener(OnSuccessListener<? super TResult> listener);

    public abstract Task<TResult> addOnFailureListener(OnFailureListener listener);

    /** A task that has ended with result or failure. */
    static final class Done<TResult> extends Task<TResult> {
        private final Handler handler = new Handler(Looper.getMainLooper());
        private final TResult result;
        private final Exception failure;

        Done(TResult result, Exception failure) {
            this.result = result;
            this.failure = failure;
        }

        @Override
        public Task<TResult> addOnSuccessListener(final OnSuccessListener<? super TResult> listener) {
            if (failure == null) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onSuccess(result);
                    }
                });
            }
            return this;
        }

        @Override
        public Task<TResult> addOnFailureListener(final OnFailureListener listener) {
            if (failure != null) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onFailure(failure);
                    }
                });
            }
            return this;
        }
    }
}
