/*
 * Describes a saved payment card as read from JSON: its record id, whether it is the default, and
 * its last four digits. @Expose marks all three fields, so a Gson set to serialize only exposed
 * fields still keeps each of them.
 */
package com.veldedor.store.models.datamodel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Card {
    @SerializedName(value = "_id")
    @Expose
    private String cardId;

    @SerializedName(value = "is_default")
    @Expose
    private boolean defaultCard;

    @SerializedName(value = "last_four")
    @Expose
    private String lastFour;


    public String getLastFour() {
        return lastFour;
    }

    public void setDefaultCard(boolean defaultCard) {
        this.defaultCard = defaultCard;
    }

    public String getCardId() {
        return cardId;
    }

    public boolean isDefaultCard() {
        return defaultCard;
    }

}
