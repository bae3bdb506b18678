/*
 * Stand-in for Stripe's Android SDK token callback (see Stripe.java): told the token, or the error.
 */
package com.stripe.android;

import com.stripe.android.model.Token;

public abstract class TokenCallback {

    public abstract void onSuccess(Token token);

    public abstract void onError(Exception error);
}
