/*
 * Holds the reply to a one-time code request: a success flag, an error code and separate codes for
 * SMS and email.
 */
package com.veldedor.store.models.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class OtpResponse {

    @Expose
    @SerializedName("success")
    private boolean success;
    /**
     * The two codes are independent strings, and each stays null when its key is absent from the
     * reply.
     */
    @Expose
    @SerializedName("otp_for_sms")
    private String otpForSms;
    @Expose
    @SerializedName("otp_for_email")
    private String otpForEmail;
    @Expose
    @SerializedName("error_code")
    private int errorCode;

    public boolean getSuccess() {
        return success;
    }

    public String getOtpForSms() {
        return otpForSms;
    }

    public String getOtpForEmail() {
        return otpForEmail;
    }

    public int getErrorCode() {
        return errorCode;
    }

}
