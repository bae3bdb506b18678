/*
 * A plain holder that Gson does not build. label and value are fixed at construction, and only the
 * selected flag can change afterwards, through setSelected.
 */
package com.veldedor.store.models.datamodel;

/**
 * A choice in the promo recursion picker: the label shown, the value sent, and whether it is
 * chosen.
 */
public class RecursionOption {
    private String label;
    private String value;
    private boolean selected;

    public RecursionOption(String label, String value, boolean selected) {
        this.label = label;
        this.value = value;
        this.selected = selected;
    }

    public String getLabel() {
        return label;
    }

    public String getValue() {
        return value;
    }

    public boolean isSelected() {
        return selected;
    }

    /**
     * Nothing in this class clears the other options when one is selected.
     */
    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
