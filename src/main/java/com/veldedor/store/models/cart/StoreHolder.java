/*
 * Keeps one shared list of stores; setStores replaces its contents in place, so a list taken
 * earlier from getStores stays current, and a null argument makes addAll throw.
 */
package com.veldedor.store.models.cart;

import com.veldedor.store.models.datamodel.Store;

import java.util.ArrayList;

public class StoreHolder {
    private static StoreHolder instance = new StoreHolder();
    private ArrayList<Store> stores;

    private StoreHolder() {
        stores = new ArrayList<Store>();
    }

    public static StoreHolder getInstance() {
        return instance;
    }

    public void setStores(ArrayList<Store> stores) {
        this.stores.clear();
        this.stores.addAll(stores);
    }

    public ArrayList<Store> getStores() {
        return stores;
    }
}
