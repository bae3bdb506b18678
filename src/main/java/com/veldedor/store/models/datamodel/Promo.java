/*
 * Describes a promo code that Gson fills from the JSON keys in @SerializedName and that moves
 * between Android components as a Parcel. Several boolean fields sit beside a numeric value on the
 * same subject, such as promoHaveMinimumAmountLimit with promoCodeApplyOnMinimumAmount; this class
 * stores both and never checks one against the other. The Parcel constructor and writeToParcel
 * handle all thirty-two fields in one fixed order that differs from declaration order, so a change
 * to either method must be mirrored in the other. Setters and getters only store and return
 * values, without validation or copying.
 */
package com.veldedor.store.models.datamodel;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class Promo implements Parcelable {
    /**
     * The Creator is raw, so createFromParcel and newArray return Object and forward to the typed
     * create and createArray; newArray(2) gives a Promo[2] of nulls.
     */
    public static final Creator<Promo> CREATOR = new Creator() {
        public Promo create(Parcel in) {
            return new Promo(in);
        }

        public Promo[] createArray(int size) {
            return new Promo[size];
        }

        @Override
        public Object createFromParcel(Parcel in) {
            return create(in);
        }

        @Override
        public Object[] newArray(int size) {
            return createArray(size);
        }
    };
    /**
     * Kept as the raw int from JSON; this class defines no constants that give its values meaning.
     */
    @SerializedName("promo_recursion_type")
    private int promoRecursionType;
    /**
     * Times and dates stay as strings exactly as received; nothing in this class parses or
     * compares them.
     */
    @SerializedName("promo_end_time")
    private String promoEndTime;
    @SerializedName("promo_start_time")
    private String promoStartTime;
    @SerializedName("is_promo_have_date")
    private boolean promoHaveDate;
    @SerializedName("promo_id")
    private String promoId;
    @SerializedName("server_token")
    private String serverToken;
    @SerializedName("store_id")
    private String storeId;
    @SerializedName("is_promo_have_minimum_amount_limit")
    private boolean promoHaveMinimumAmountLimit;
    @SerializedName("promo_code_apply_on_minimum_amount")
    private double promoCodeApplyOnMinimumAmount;
    @SerializedName("is_promo_have_max_discount_limit")
    private boolean promoHaveMaxDiscountLimit;
    @SerializedName("promo_start_date")
    private String promoStartDate;
    @SerializedName("promo_code_max_discount_amount")
    private double promoCodeMaxDiscountAmount;
    @SerializedName("promo_code_value")
    private double promoCodeValue;
    @SerializedName("promo_for")
    private int promoFor;
    @SerializedName("promo_expire_date")
    private String promoExpireDate;
    @SerializedName("is_promo_for_delivery_service")
    private boolean promoForDeliveryService;
    /**
     * Has no initializer, so it is null when the JSON omits the key, unlike months, days and
     * weeks, which start as empty lists.
     */
    @SerializedName("promo_apply_on")
    private List<String> promoApplyOn;
    @SerializedName("promo_code_uses")
    private int promoCodeUses;
    @SerializedName("promo_code_name")
    private String promoCodeName;
    @SerializedName("is_active")
    private boolean active;
    @SerializedName("promo_details")
    private String promoDetails;
    @SerializedName("used_promo_code")
    private int usedPromoCode;
    @SerializedName("is_promo_required_uses")
    private boolean promoRequiredUses;
    @SerializedName("promo_code_type")
    private int promoCodeType;
    @SerializedName("_id")
    private String recordId;
    @SerializedName("promo_code_apply_on_minimum_item_count")
    private int promoCodeApplyOnMinimumItemCount;
    @SerializedName("is_promo_have_item_count_limit")
    private boolean hasItemCountLimit;
    @SerializedName("is_promo_apply_on_completed_order")
    private boolean promoApplyOnCompletedOrder;
    @SerializedName("promo_apply_after_completed_order")
    private int promoApplyAfterCompletedOrder;
    /**
     * Starts as an empty list so that an object built by the no-argument constructor, or by Gson
     * when the key is absent, returns an empty list rather than null from getMonths.
     */
    @SerializedName("months")
    private ArrayList<String> months = new ArrayList<>();
    @SerializedName("days")
    private ArrayList<String> days = new ArrayList<>();
    @SerializedName("weeks")
    private ArrayList<String> weeks = new ArrayList<>();

    /**
     * Used by Gson and by callers that fill the object through setters; the three list fields keep
     * their empty initial values until replaced.
     */
    public Promo() {
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them; each readByte() != 0 turns the
     * stored 1 or 0 back into a boolean.
     */
    protected Promo(Parcel in) {
        promoRecursionType = in.readInt();
        hasItemCountLimit = in.readByte() != 0;
        promoCodeApplyOnMinimumItemCount = in.readInt();
        promoApplyOnCompletedOrder = in.readByte() != 0;
        promoApplyAfterCompletedOrder = in.readInt();
        // Field initializers run before this constructor body, so these reads replace the empty
        // lists with new lists built from the parcel.
        months = in.createStringArrayList();
        days = in.createStringArrayList();
        weeks = in.createStringArrayList();
        promoEndTime = in.readString();
        promoStartTime = in.readString();
        promoHaveDate = in.readByte() != 0;
        promoId = in.readString();
        serverToken = in.readString();
        storeId = in.readString();
        promoHaveMinimumAmountLimit = in.readByte() != 0;
        promoCodeApplyOnMinimumAmount = in.readDouble();
        promoHaveMaxDiscountLimit = in.readByte() != 0;
        promoStartDate = in.readString();
        promoCodeMaxDiscountAmount = in.readDouble();
        promoCodeValue = in.readDouble();
        promoFor = in.readInt();
        promoExpireDate = in.readString();
        promoForDeliveryService = in.readByte() != 0;
        // Read into a new list, so the result is not the list instance that was written.
        promoApplyOn = in.createStringArrayList();
        promoCodeUses = in.readInt();
        promoCodeName = in.readString();
        active = in.readByte() != 0;
        promoDetails = in.readString();
        usedPromoCode = in.readInt();
        promoRequiredUses = in.readByte() != 0;
        promoCodeType = in.readInt();
        // recordId is read last, matching its final place in writeToParcel; a field appended after
        // it on the write side must be read after it here.
        recordId = in.readString();
    }

    public String getRecordId() {
        return recordId;
    }

    public int getPromoRecursionType() {
        return promoRecursionType;
    }

    public void setPromoCodeApplyOnMinimumAmount(double promoCodeApplyOnMinimumAmount) {
        this.promoCodeApplyOnMinimumAmount = promoCodeApplyOnMinimumAmount;
    }

    public void setPromoRecursionType(int promoRecursionType) {
        this.promoRecursionType = promoRecursionType;
    }

    public void setPromoEndTime(String promoEndTime) {
        this.promoEndTime = promoEndTime;
    }

    /**
     * Stores the caller's list itself, not a copy, so later changes to that list show through
     * getMonths and in the parcel.
     */
    public void setMonths(ArrayList<String> months) {
        this.months = months;
    }

    /**
     * Keeps the given list reference; passing null makes getPromoApplyOn return null.
     */
    public void setPromoApplyOn(List<String> promoApplyOn) {
        this.promoApplyOn = promoApplyOn;
    }

    public void setHasItemCountLimit(boolean hasItemCountLimit) {
        this.hasItemCountLimit = hasItemCountLimit;
    }

    public void setPromoCodeMaxDiscountAmount(double promoCodeMaxDiscountAmount) {
        this.promoCodeMaxDiscountAmount = promoCodeMaxDiscountAmount;
    }

    public void setPromoCodeApplyOnMinimumItemCount(int promoCodeApplyOnMinimumItemCount) {
        this.promoCodeApplyOnMinimumItemCount = promoCodeApplyOnMinimumItemCount;
    }

    public void setPromoStartTime(String promoStartTime) {
        this.promoStartTime = promoStartTime;
    }

    public void setDays(ArrayList<String> days) {
        this.days = days;
    }

    public void setPromoApplyOnCompletedOrder(boolean promoApplyOnCompletedOrder) {
        this.promoApplyOnCompletedOrder = promoApplyOnCompletedOrder;
    }

    public boolean getHasItemCountLimit() {
        return hasItemCountLimit;
    }

    public int getPromoCodeApplyOnMinimumItemCount() {
        return promoCodeApplyOnMinimumItemCount;
    }

    public void setPromoCodeValue(double promoCodeValue) {
        this.promoCodeValue = promoCodeValue;
    }

    public void setPromoApplyAfterCompletedOrder(int promoApplyAfterCompletedOrder) {
        this.promoApplyAfterCompletedOrder = promoApplyAfterCompletedOrder;
    }

    public void setWeeks(ArrayList<String> weeks) {
        this.weeks = weeks;
    }

    public void setPromoId(String promoId) {
        this.promoId = promoId;
    }

    public void setPromoHaveDate(boolean promoHaveDate) {
        this.promoHaveDate = promoHaveDate;
    }

    public void setPromoFor(int promoFor) {
        this.promoFor = promoFor;
    }

    public void setServerToken(String serverToken) {
        this.serverToken = serverToken;
    }

    public void setPromoHaveMinimumAmountLimit(boolean promoHaveMinimumAmountLimit) {
        this.promoHaveMinimumAmountLimit = promoHaveMinimumAmountLimit;
    }

    public boolean getPromoApplyOnCompletedOrder() {
        return promoApplyOnCompletedOrder;
    }

    public int getPromoApplyAfterCompletedOrder() {
        return promoApplyAfterCompletedOrder;
    }

    public void setPromoCodeUses(int promoCodeUses) {
        this.promoCodeUses = promoCodeUses;
    }

    public void setStoreId(String storeId) {
        this.storeId = storeId;
    }

    public void setPromoHaveMaxDiscountLimit(boolean promoHaveMaxDiscountLimit) {
        this.promoHaveMaxDiscountLimit = promoHaveMaxDiscountLimit;
    }

    /**
     * Returns the stored list itself; a caller that edits it edits this Promo.
     */
    public ArrayList<String> getMonths() {
        return months;
    }

    public void setPromoCodeType(int promoCodeType) {
        this.promoCodeType = promoCodeType;
    }

    public void setPromoStartDate(String promoStartDate) {
        this.promoStartDate = promoStartDate;
    }

    public void setPromoForDeliveryService(boolean promoForDeliveryService) {
        this.promoForDeliveryService = promoForDeliveryService;
    }

    public ArrayList<String> getDays() {
        return days;
    }

    public void setPromoExpireDate(String promoExpireDate) {
        this.promoExpireDate = promoExpireDate;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    public ArrayList<String> getWeeks() {
        return weeks;
    }

    public void setPromoCodeName(String promoCodeName) {
        this.promoCodeName = promoCodeName;
    }

    public void setPromoRequiredUses(boolean promoRequiredUses) {
        this.promoRequiredUses = promoRequiredUses;
    }

    public String getPromoEndTime() {
        return promoEndTime;
    }

    public void setPromoDetails(String promoDetails) {
        this.promoDetails = promoDetails;
    }

    public String getPromoStartTime() {
        return promoStartTime;
    }

    public boolean getPromoHaveDate() {
        return promoHaveDate;
    }

    public boolean getPromoHaveMinimumAmountLimit() {
        return promoHaveMinimumAmountLimit;
    }

    public double getPromoCodeApplyOnMinimumAmount() {
        return promoCodeApplyOnMinimumAmount;
    }

    public boolean getPromoHaveMaxDiscountLimit() {
        return promoHaveMaxDiscountLimit;
    }

    public String getPromoStartDate() {
        return promoStartDate;
    }

    public double getPromoCodeMaxDiscountAmount() {
        return promoCodeMaxDiscountAmount;
    }

    public double getPromoCodeValue() {
        return promoCodeValue;
    }

    public int getPromoFor() {
        return promoFor;
    }

    public String getPromoExpireDate() {
        return promoExpireDate;
    }

    public List<String> getPromoApplyOn() {
        return promoApplyOn;
    }

    public int getPromoCodeUses() {
        return promoCodeUses;
    }

    public String getPromoCodeName() {
        return promoCodeName;
    }

    public boolean getActive() {
        return active;
    }

    /**
     * Returning 0 declares that the parcel holds no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes all thirty-two fields in the fixed order the Parcel constructor reads; flags is not
     * consulted.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(promoRecursionType);
        // Booleans are written as byte 1 or 0, which the constructor reads back with readByte() !=
        // 0.
        dest.writeByte((byte) (hasItemCountLimit ? 1 : 0));
        dest.writeInt(promoCodeApplyOnMinimumItemCount);
        dest.writeByte((byte) (promoApplyOnCompletedOrder ? 1 : 0));
        dest.writeInt(promoApplyAfterCompletedOrder);
        // writeStringList records the list's size before its strings, so the reader knows how many
        // to take; months holding two entries is written as a count of 2 followed by both strings.
        dest.writeStringList(months);
        dest.writeStringList(days);
        dest.writeStringList(weeks);
        dest.writeString(promoEndTime);
        dest.writeString(promoStartTime);
        dest.writeByte((byte) (promoHaveDate ? 1 : 0));
        dest.writeString(promoId);
        dest.writeString(serverToken);
        dest.writeString(storeId);
        dest.writeByte((byte) (promoHaveMinimumAmountLimit ? 1 : 0));
        dest.writeDouble(promoCodeApplyOnMinimumAmount);
        dest.writeByte((byte) (promoHaveMaxDiscountLimit ? 1 : 0));
        dest.writeString(promoStartDate);
        dest.writeDouble(promoCodeMaxDiscountAmount);
        dest.writeDouble(promoCodeValue);
        dest.writeInt(promoFor);
        dest.writeString(promoExpireDate);
        dest.writeByte((byte) (promoForDeliveryService ? 1 : 0));
        // promoApplyOn is written between promoForDeliveryService and promoCodeUses, the same
        // position at which the constructor reads it.
        dest.writeStringList(promoApplyOn);
        dest.writeInt(promoCodeUses);
        dest.writeString(promoCodeName);
        dest.writeByte((byte) (active ? 1 : 0));
        dest.writeString(promoDetails);
        dest.writeInt(usedPromoCode);
        dest.writeByte((byte) (promoRequiredUses ? 1 : 0));
        dest.writeInt(promoCodeType);
        dest.writeString(recordId);
    }

    public String getPromoDetails() {
        return promoDetails;
    }

    public boolean getPromoRequiredUses() {
        return promoRequiredUses;
    }

    public int getPromoCodeType() {
        return promoCodeType;
    }
}
