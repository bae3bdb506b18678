/*
 * Stand-in for Google Play services' PendingResult (Play services can't run here): a result that
 * a blocking await() fetches (off the main thread).
 */
package com.google.android.gms.common.api;

import java.util.concurrent.TimeUnit;

public abstract class PendingResult<R extends Result> {

    public abstract R await(long time, TimeUnit unit);
}
