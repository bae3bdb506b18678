/*
 * Stand-in for Google Play services' DataBuffer (Play services can't run here): a closable list of
 * entries.
 */
package com.google.android.gms.common.data;

public interface DataBuffer<T> {
    int getCount();

    T get(int position);

    void release();
}
