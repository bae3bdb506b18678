/*
 * Decodes the available promo codes as Promo items, plus a success flag and a message code, with a
 * toString over all three.
 */
package com.veldedor.store.models.response;

import com.veldedor.store.models.datamodel.Promo;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class PromoCodeResponse {

    @SerializedName("promo_codes")
    private List<Promo> promoCodes;
    @SerializedName("success")
    private boolean success;
    /**
     * message has no getter and is read only by toString; a reply with an empty list and no other
     * keys prints PromoCodeResponse{promo_codes = '[]',success = 'false',message = '0'}.
     */
    @SerializedName("message")
    private int message;

    public List<Promo> getPromoCodes() {
        return promoCodes;
    }

    public boolean getSuccess() {
        return success;
    }

    @Override
    public String toString() {
        return "PromoCodeResponse{" +
                "promo_codes = '" + promoCodes + '\'' +
                ",success = '" + success + '\'' +
                ",message = '" + message + '\'' +
                "}";
    }
}
