package com.veldedor.store.models.datamodel;

// Element type for lists whose entries carry no parsed fields.
public class EmptyModel {
}
