/*
 * Receives taps and long presses on list rows, with the row view and adapter position.
 */
package com.veldedor.store.utils;

import android.view.View;

/**
 * A tap or a long press on a list row, given with the row's adapter position.
 */
public interface ItemClickListener {

    void onItemClick(View view, int position);

    void onItemLongClick(View view, int position);
}
