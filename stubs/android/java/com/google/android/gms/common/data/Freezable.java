/*
 * Stand-in for Google Play services' Freezable (Play services can't run here): an entry of a data
 * buffer that can be copied out before the buffer is closed.
 */
package com.google.android.gms.common.data;

public interface Freezable<T> {
    T freeze();
}
