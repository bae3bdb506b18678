/*
 * Holds a contact's name, phone, email and address as plain mutable strings. It has no JSON
 * annotations, so any Gson mapping uses the field names as keys, and no setter checks its input.
 */
package com.veldedor.store.models.datamodel;

public class ContactDetails {
    private String name;

    private String phone;

    private String email;

    private String address;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }
}
