package com.veldedor.store.models.datamodel;

/**
 * Has no fields, so Gson ignores every key when parsing into it.
 */
public class EmptyStoreModel {
}
