/*
 * Holds a street, city and postal code as plain mutable strings with getters and setters. Every
 * field starts null, and no setter checks or trims its argument.
 */
package com.veldedor.store.models.datamodel;

public class Address2 {

    private String street;
    private String city;
    private String postalCode;

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getPostalCode() {
        return postalCode;
    }

    public void setPostalCode(String postalCode) {
        this.postalCode = postalCode;
    }

    public String getStreet() {
        return street;
    }

    public void setStreet(String street) {
        this.street = street;
    }
}
