/*
 * Plain mutable holder for a tag's name, description and sort order. The sort order defaults to 0,
 * and nothing here sorts by it.
 */
package com.veldedor.store.models.datamodel;

public class Tag {
    private String name;
    private int sortOrder;
    private String description;


    public String getName() {
        return name;
    }

    public void setSortOrder(int sortOrder) {
        this.sortOrder = sortOrder;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public int getSortOrder() {
        return sortOrder;
    }
}
