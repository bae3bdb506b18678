/*
 * Stand-in for Google Play services' Tasks (Play services can't run here).
 */
package com.google.android.gms.tasks;

public final class Tasks {

    private Tasks() {
    }

    public static <TResult> Task<TResult> forResult(TResult result) {
        return new Task.Done<>(result, null);
    }

    public static <TResult> Task<TResult> forException(Exception e) {
        return new Task.Done<>(null, e);
    }
}
