/*
 * A Gson reply model with two card slots: cards is filled from a cards array and card from a
 * single card object. Whichever key a reply omits stays null.
 */
package com.veldedor.store.models.response;

import com.veldedor.store.models.datamodel.Card;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Reply of the card calls: the saved cards, or the one card just added or selected.
 */
public class CardListResponse {
    @Expose
    @SerializedName("error_code")
    private int errorCode;
    @Expose
    @SerializedName("success")
    private boolean success;
    @Expose
    @SerializedName("cards")
    private List<Card> cards;
    /**
     * Kept separate from cards; nothing here copies one into the other.
     */
    @Expose
    @SerializedName("card")
    private Card card;

    public int getErrorCode() {
        return errorCode;
    }

    public boolean getSuccess() {
        return success;
    }

    public List<Card> getCards() {
        return cards;
    }

    public Card getCard() {
        return card;
    }
}
