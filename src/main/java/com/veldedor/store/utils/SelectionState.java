/*
 * Shares one static selected position across every screen that reads it.
 */
package com.veldedor.store.utils;

/**
 * The position last chosen in the specification list.
 */
public class SelectionState {

    public static int selectedPosition;
}
