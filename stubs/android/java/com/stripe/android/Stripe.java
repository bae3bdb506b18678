/*
 * Stand-in for Stripe's Android SDK client, which can't work here (Stripe's servers can't be
 * reached). It checks the publishable key and the card as the SDK does before asking for a token,
 * then makes the single-use token on the device and calls back on the main thread.
 */
package com.stripe.android;

import android.os.Handler;
import android.os.Looper;

import com.stripe.android.model.Card;
import com.stripe.android.model.Token;

import java.security.SecureRandom;

public class Stripe {

    private static final SecureRandom RANDOM = new SecureRandom();

    public Stripe() {
    }

    /** Makes a token for the card with the publishable key; the result reaches callback on the main thread. */
    public void createToken(final Card card, final String publishableKey, final TokenCallback callback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (publishableKey == null || !publishableKey.startsWith("pk_")) {
                    callback.onError(new IllegalArgumentException("Invalid Publishable Key: You must use a valid publishable key to create a token."));
                } else if (!card.validateCard()) {
                    callback.onError(new IllegalArgumentException("Your card's details are invalid."));
                } else {
                    callback.onSuccess(new Token(newTokenId(), card));
                }
            }
        });
    }

    private static String newTokenId() {
        StringBuilder id = new StringBuilder("tok_");
        String chars = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789";
        for (int i = 0; i < 24; i++) {
            id.append(chars.charAt(RANDOM.nextInt(chars.length())));
        }
        return id.toString();
    }
}
