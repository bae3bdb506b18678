/*
 * Stand-in for Stripe's Android SDK token (see com.stripe.android.Stripe): the token id and the
 * card it was made for.
 */
package com.stripe.android.model;

public class Token {

    private final String id;
    private final Card card;

    public Token(String id, Card card) {
        this.id = id;
        this.card = card;
    }

    public String getId() {
        return id;
    }

    public Card getCard() {
        return card;
    }
}
