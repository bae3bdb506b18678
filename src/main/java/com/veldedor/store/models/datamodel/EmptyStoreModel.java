package com.veldedor.store.models.datamodel;

import java.io.Serializable;

/**
 * Has no fields, so Gson ignores every key when parsing into it. Serializable, so a Parcel can
 * carry it in DeliverySettings' surge-hour list.
 */
public class EmptyStoreModel implements Serializable {
}
