package com.veldedor.store.models.datamodel;

/**
 * The type Key value.
 */
public class KeyValue {

    /**
     * Both fields start null and nothing checks them, so either getter may return null until its
     * setter has run.
     */
    private String key;
    private String value;

    /**
     * Gets key.
     *
     * @return the key
     */
    public String getKey() {
        return key;
    }

    /**
     * Sets key.
     *
     * @param key the key
     */
    public void setKey(String key) {
        this.key = key;
    }

    /**
     * Gets value.
     *
     * @return the value
     */
    public String getValue() {
        return value;
    }

    /**
     * Sets value.
     *
     * @param value the value
     */
    public void setValue(String value) {
        this.value = value;
    }
}
