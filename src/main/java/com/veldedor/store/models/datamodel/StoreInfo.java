/*
 * Holds a store's profile, as parsed from JSON by Gson, and carries it between Android components
 * as a Parcelable. Gson fills the fields by their serialized keys after calling the no-argument
 * constructor. The Parcel constructor and writeToParcel copy every field in one fixed sequence,
 * and both must keep that same sequence. Apart from setFamousProductsTags, fields change only
 * through parsing or unparceling. Getters hand out the stored objects themselves, so any list
 * returned here is the live list of this instance.
 */
package com.veldedor.store.models.datamodel;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * Because this is Parcelable, every field added here must be written in writeToParcel and read
 * back in the Parcel constructor at the same position. A mismatch shifts every later read onto the
 * wrong bytes.
 */
public class StoreInfo implements Parcelable {

    /**
     * String identifiers such as this one stay null when their key is missing from the JSON.
     */
    @SerializedName("city_id")
    @Expose
    private String cityId;

    @SerializedName("country_id")
    @Expose
    private String countryId;

    @SerializedName("slogan")
    @Expose
    private String slogan;

    @SerializedName("_id")
    @Expose
    private String storeObjectId;

    /**
     * Gson fills this with the numbers of the JSON array under "location". It is parceled with
     * writeList, which tags each element with its type.
     */
    @SerializedName("location")
    @Expose
    private List<Double> location;

    @SerializedName("is_approved")
    @Expose
    private boolean approved;

    @SerializedName("name")
    @Expose
    private String name;

    @SerializedName("inform_schedule_order_before_min")
    private int informScheduleOrderBeforeMin;

    @SerializedName("schedule_order_create_after_minute")
    private int scheduleOrderCreateAfterMinute;

    @SerializedName("is_taking_schedule_order")
    private boolean takingScheduleOrder;


    /**
     * minOrderPrice, deliveryRadius, maxItemQuantityAddByUser and the fields near them are parsed
     * numbers that their getters return unchanged; a missing key gives 0.
     */
    @SerializedName("min_order_price")
    private double minOrderPrice;

    @SerializedName("is_provide_delivery_anywhere")
    private boolean provideDeliveryAnywhere;

    @SerializedName("order_cancellation_charge_type")
    private int orderCancellationChargeType;

    @SerializedName("delivery_radius")
    private double deliveryRadius;

    @SerializedName("max_item_quantity_add_by_user")
    private int maxItemQuantityAddByUser;

    @SerializedName("order_cancellation_charge_value")
    private double orderCancellationChargeValue;

    @SerializedName("order_cancellation_charge_for_above_order_price")
    private double orderCancellationChargeForAboveOrderPrice;

    /**
     * The cancellation type, value, above-order-price threshold and this flag are only stored and
     * returned here; no code in this class combines them.
     */
    @SerializedName("is_order_cancellation_charge_apply")
    private boolean orderCancellationChargeApply;

    @SerializedName("is_provide_pickup_delivery")
    @Expose
    private boolean providePickupDelivery;

    @SerializedName("delivery_time_max")
    @Expose
    private int deliveryTimeMax;

    @SerializedName("famous_products_tags")
    @Expose
    private ArrayList<String> famousProductsTags;

    @SerializedName("is_ask_estimated_time_for_ready_order")
    @Expose
    private boolean askEstimatedTimeForReadyOrder;

    /**
     * A nested Parcelable. It is written with writeParcelable and read back with DeliveryDetails'
     * class loader, so the Parcel can rebuild that concrete type.
     */
    @SerializedName("delivery_details")
    @Expose
    private DeliveryDetails deliveryDetails;

    @SerializedName("free_delivery_within_radius")
    @Expose
    private double freeDeliveryWithinRadius;

    @SerializedName("is_store_busy")
    @Expose
    private boolean storeBusy;

    @SerializedName("is_store_pay_delivery_fees")
    @Expose
    private boolean storePayDeliveryFees;

    @SerializedName("delivery_time")
    @Expose
    private int deliveryTime;

    @SerializedName("is_visible")
    @Expose
    private boolean visible;

    @SerializedName("is_email_verified")
    @Expose
    private boolean emailVerified;

    @SerializedName("is_document_uploaded")
    @Expose
    private boolean documentUploaded;

    /**
     * The explicit null matches the default, so an absent "social_ids" key leaves getSocialIds
     * returning null and callers must check before iterating.
     */
    @SerializedName("social_ids")
    @Expose
    private ArrayList<String> socialIds = null;

    @SerializedName("store_delivery_id")
    @Expose
    private String storeDeliveryId;

    @SerializedName("created_at")
    @Expose
    private String createdAt;

    @SerializedName("device_type")
    @Expose
    private String deviceType;

    @SerializedName("admin_profit_mode_on_store")
    @Expose
    private double adminProfitModeOnStore;

    @SerializedName("item_tax")
    @Expose
    private double itemTax;

    @SerializedName("is_referral")
    @Expose
    private boolean referral;

    @SerializedName("wallet_currency_code")
    @Expose
    private String walletCurrencyCode;

    @SerializedName("price_rating")
    @Expose
    private int priceRating;

    @SerializedName("password")
    @Expose
    private String password;

    @SerializedName("updated_at")
    @Expose
    private String updatedAt;

    @SerializedName("country_phone_code")
    @Expose
    private String countryPhoneCode;

    @SerializedName("user_rate")
    @Expose
    private double userRate;

    @SerializedName("is_phone_number_verified")
    @Expose
    private boolean phoneNumberVerified;

    /**
     * Null when "store_time" is missing from the JSON; it is parceled as a typed list through
     * StoreTime.CREATOR.
     */
    @SerializedName("store_time")
    @Expose
    private ArrayList<StoreTime> storeTime = null;

    @SerializedName("total_referrals")
    @Expose
    private int totalReferrals;

    @SerializedName("currency")
    @Expose
    private String currency;

    @SerializedName("email")
    @Expose
    private String email;

    @SerializedName("is_business")
    @Expose
    private boolean business;

    @SerializedName("free_delivery_for_above_order_price")
    @Expose
    private double freeDeliveryForAboveOrderPrice;

    @SerializedName("unique_id")
    @Expose
    private int uniqueId;

    @SerializedName("address")
    @Expose
    private String address;

    @SerializedName("wallet")
    @Expose
    private double wallet;

    /**
     * Parsed as an int, unlike adminProfitModeOnStore, which is a double. A fractional JSON value
     * such as 2.5 under this key makes Gson fail the whole parse.
     */
    @SerializedName("admin_profit_value_on_store")
    @Expose
    private int adminProfitValueOnStore;

    @SerializedName("image_url")
    @Expose
    private String imageUrl;

    @SerializedName("server_token")
    @Expose
    private String serverToken;

    @SerializedName("rate_count")
    @Expose
    private int rateCount;

    @SerializedName("website_url")
    @Expose
    private String websiteUrl;

    /**
     * Stored as a long, so a ten-digit number past the int range still fits, but any leading zeros
     * are lost.
     */
    @SerializedName("phone")
    @Expose
    private long phone;

    @SerializedName("device_token")
    @Expose
    private String deviceToken;

    @SerializedName("referral_code")
    @Expose
    private String referralCode;

    /**
     * Gson uses this constructor, so fields without initializers start at null, 0 or false and
     * keep those values when their key is absent.
     */
    public StoreInfo() {
    }

    /**
     * Rebuilds an instance from a Parcel written by writeToParcel. The Parcel stores no field
     * names, so the order of the reads alone decides which value lands in which field.
     */
    protected StoreInfo(Parcel in) {
        // Each boolean travels as one byte; any nonzero byte reads as true, matching the 1 or 0
        // that writeToParcel writes.
        providePickupDelivery = in.readByte() != 0;
        askEstimatedTimeForReadyOrder = in.readByte() != 0;
        // createStringArrayList pairs with writeStringList; a list written as null comes back as
        // null, not as an empty list.
        famousProductsTags = in.createStringArrayList();
        freeDeliveryWithinRadius = in.readDouble();
        // The class loader lets the Parcel create DeliveryDetails through its own CREATOR.
        deliveryDetails = in.readParcelable(DeliveryDetails.class.getClassLoader());
        visible = in.readByte() != 0;
        storeBusy = in.readByte() != 0;
        socialIds = in.createStringArrayList();
        storeDeliveryId = in.readString();
        emailVerified = in.readByte() != 0;
        documentUploaded = in.readByte() != 0;
        createdAt = in.readString();
        deviceType = in.readString();
        adminProfitModeOnStore = in.readDouble();
        itemTax = in.readDouble();
        referral = in.readByte() != 0;
        walletCurrencyCode = in.readString();
        priceRating = in.readInt();
        password = in.readString();
        updatedAt = in.readString();
        countryPhoneCode = in.readString();
        userRate = in.readDouble();
        phoneNumberVerified = in.readByte() != 0;
        // Pairs with writeTypedList(storeTime), building each element with StoreTime.CREATOR.
        storeTime = in.createTypedArrayList(StoreTime.CREATOR);
        totalReferrals = in.readInt();
        currency = in.readString();
        email = in.readString();
        business = in.readByte() != 0;
        freeDeliveryForAboveOrderPrice = in.readDouble();
        uniqueId = in.readInt();
        address = in.readString();
        wallet = in.readDouble();
        adminProfitValueOnStore = in.readInt();
        imageUrl = in.readString();
        serverToken = in.readString();
        rateCount = in.readInt();
        websiteUrl = in.readString();
        phone = in.readLong();
        deviceToken = in.readString();
        referralCode = in.readString();
        // name and approved come after the contact and referral fields because writeToParcel
        // writes them there; the reads follow the write calls, not the field declarations.
        name = in.readString();
        approved = in.readByte() != 0;
        // location is created fresh because readList appends into an existing list instead of
        // returning one. As a result it is always an ArrayList after unparceling.
        location = new ArrayList<>();
        // Double's class loader resolves the boxed values that writeList tagged.
        in.readList(this.location, Double.class.getClassLoader());
        storeObjectId = in.readString();
        slogan = in.readString();
        countryId = in.readString();
        cityId = in.readString();
        storePayDeliveryFees = in.readByte() != 0;
        deliveryTime = in.readInt();
        deliveryTimeMax = in.readInt();
        informScheduleOrderBeforeMin = in.readInt();
        scheduleOrderCreateAfterMinute = in.readInt();
        takingScheduleOrder = in.readByte() != 0;
        minOrderPrice = in.readDouble();
        provideDeliveryAnywhere = in.readByte() != 0;
        orderCancellationChargeType = in.readInt();
        deliveryRadius = in.readDouble();
        maxItemQuantityAddByUser = in.readInt();
        orderCancellationChargeValue = in.readDouble();
        orderCancellationChargeForAboveOrderPrice = in.readDouble();
        // This is the last value read, so a field appended to writeToParcel must be read here,
        // after it.
        orderCancellationChargeApply = in.readByte() != 0;
    }

    public String getName() {
        return name;
    }

    public boolean isApproved() {
        return approved;
    }

    /**
     * Returns the stored list, not a copy; after unparceling it is never null.
     */
    public List<Double> getLocation() {
        return location;
    }

    public String getStoreObjectId() {
        return storeObjectId;
    }

    public String getSlogan() {
        return slogan;
    }

    public String getCountryId() {
        return countryId;
    }

    public String getCityId() {
        return cityId;
    }

    public double getFreeDeliveryForAboveOrderPrice() {
        return freeDeliveryForAboveOrderPrice;
    }

    /**
     * May return null when the JSON had no "social_ids".
     */
    public ArrayList<String> getSocialIds() {
        return socialIds;
    }

    public int getInformScheduleOrderBeforeMin() {
        return informScheduleOrderBeforeMin;
    }

    public int getScheduleOrderCreateAfterMinute() {
        return scheduleOrderCreateAfterMinute;
    }

    public boolean isTakingScheduleOrder() {
        return takingScheduleOrder;
    }

    public double getMinOrderPrice() {
        return minOrderPrice;
    }

    public boolean isProvideDeliveryAnywhere() {
        return provideDeliveryAnywhere;
    }

    public int getOrderCancellationChargeType() {
        return orderCancellationChargeType;
    }

    public double getDeliveryRadius() {
        return deliveryRadius;
    }

    public int getMaxItemQuantityAddByUser() {
        return maxItemQuantityAddByUser;
    }

    public double getOrderCancellationChargeValue() {
        return orderCancellationChargeValue;
    }

    public double getOrderCancellationChargeForAboveOrderPrice() {
        return orderCancellationChargeForAboveOrderPrice;
    }

    public boolean isOrderCancellationChargeApply() {
        return orderCancellationChargeApply;
    }

    /**
     * The only setter. It stores the given reference, so later changes to that list also appear
     * here and in writeToParcel.
     */
    public void setFamousProductsTags(ArrayList<String> famousProductsTags) {
        this.famousProductsTags = famousProductsTags;
    }

    public boolean isProvidePickupDelivery() {
        return providePickupDelivery;
    }

    public int getDeliveryTimeMax() {
        return deliveryTimeMax;
    }

    public boolean isAskEstimatedTimeForReadyOrder() {
        return askEstimatedTimeForReadyOrder;
    }

    public ArrayList<String> getFamousProductsTags() {
        return famousProductsTags;
    }

    @Override
    public int describeContents() {
        // Returns 0 because no field holds a file descriptor.
        return 0;
    }

    public DeliveryDetails getDeliveryDetails() {
        return deliveryDetails;
    }

    public double getFreeDeliveryWithinRadius() {
        return freeDeliveryWithinRadius;
    }

    public boolean isStoreBusy() {
        return storeBusy;
    }

    public boolean isStorePayDeliveryFees() {
        return storePayDeliveryFees;
    }

    public int getDeliveryTime() {
        return deliveryTime;
    }

    public boolean isEmailVerified() {
        return emailVerified;
    }

    public boolean isDocumentUploaded() {
        return documentUploaded;
    }

    public double getItemTax() {
        return itemTax;
    }

    public String getWalletCurrencyCode() {
        return walletCurrencyCode;
    }

    public String getCurrency() {
        return currency;
    }

    public int getPriceRating() {
        return priceRating;
    }

    public String getCountryPhoneCode() {
        return countryPhoneCode;
    }

    public boolean isPhoneNumberVerified() {
        return phoneNumberVerified;
    }

    /**
     * Returns the live list, so a caller editing a StoreTime's open flag changes this StoreInfo
     * too.
     */
    public ArrayList<StoreTime> getStoreTime() {
        return storeTime;
    }

    public String getEmail() {
        return email;
    }

    public boolean isBusiness() {
        return business;
    }

    public String getAddress() {
        return address;
    }

    public double getWallet() {
        return wallet;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getServerToken() {
        return serverToken;
    }

    public String getWebsiteUrl() {
        return websiteUrl;
    }

    /**
     * Writes every field in the order the Parcel constructor reads them, and passes flags on to
     * the nested DeliveryDetails.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // true is written as byte 1 and false as byte 0.
        dest.writeByte((byte) (providePickupDelivery ? 1 : 0));
        dest.writeByte((byte) (askEstimatedTimeForReadyOrder ? 1 : 0));
        dest.writeStringList(famousProductsTags);
        dest.writeDouble(freeDeliveryWithinRadius);
        dest.writeParcelable(deliveryDetails, flags);
        dest.writeByte((byte) (visible ? 1 : 0));
        dest.writeByte((byte) (storeBusy ? 1 : 0));
        dest.writeStringList(socialIds);
        dest.writeString(storeDeliveryId);
        dest.writeByte((byte) (emailVerified ? 1 : 0));
        dest.writeByte((byte) (documentUploaded ? 1 : 0));
        dest.writeString(createdAt);
        dest.writeString(deviceType);
        dest.writeDouble(adminProfitModeOnStore);
        dest.writeDouble(itemTax);
        dest.writeByte((byte) (referral ? 1 : 0));
        dest.writeString(walletCurrencyCode);
        dest.writeInt(priceRating);
        dest.writeString(password);
        dest.writeString(updatedAt);
        dest.writeString(countryPhoneCode);
        dest.writeDouble(userRate);
        dest.writeByte((byte) (phoneNumberVerified ? 1 : 0));
        // writeTypedList calls each StoreTime's writeToParcel in turn; the constructor reverses
        // this with createTypedArrayList.
        dest.writeTypedList(storeTime);
        dest.writeInt(totalReferrals);
        dest.writeString(currency);
        dest.writeString(email);
        dest.writeByte((byte) (business ? 1 : 0));
        dest.writeDouble(freeDeliveryForAboveOrderPrice);
        dest.writeInt(uniqueId);
        dest.writeString(address);
        dest.writeDouble(wallet);
        dest.writeInt(adminProfitValueOnStore);
        dest.writeString(imageUrl);
        dest.writeString(serverToken);
        dest.writeInt(rateCount);
        dest.writeString(websiteUrl);
        dest.writeLong(phone);
        dest.writeString(deviceToken);
        dest.writeString(referralCode);
        dest.writeString(name);
        dest.writeByte((byte) (approved ? 1 : 0));
        // writeList tags each Double with its type so that readList can restore it.
        dest.writeList(location);
        dest.writeString(storeObjectId);
        dest.writeString(slogan);
        dest.writeString(countryId);
        dest.writeString(cityId);
        dest.writeByte((byte) (storePayDeliveryFees ? 1 : 0));
        dest.writeInt(deliveryTime);
        dest.writeInt(deliveryTimeMax);
        dest.writeInt(informScheduleOrderBeforeMin);
        dest.writeInt(scheduleOrderCreateAfterMinute);
        dest.writeByte((byte) (takingScheduleOrder ? 1 : 0));
        dest.writeDouble(minOrderPrice);
        dest.writeByte((byte) (provideDeliveryAnywhere ? 1 : 0));
        dest.writeInt(orderCancellationChargeType);
        dest.writeDouble(deliveryRadius);
        dest.writeInt(maxItemQuantityAddByUser);
        dest.writeDouble(orderCancellationChargeValue);
        dest.writeDouble(orderCancellationChargeForAboveOrderPrice);
        dest.writeByte((byte) (orderCancellationChargeApply ? 1 : 0));
    }

    /**
     * Android uses this to rebuild single StoreInfo objects and arrays of them from a Parcel.
     */
    public static final Creator<StoreInfo> CREATOR = new Creator<StoreInfo>() {
        @Override
        public StoreInfo createFromParcel(Parcel in) {
            return new StoreInfo(in);
        }

        @Override
        public StoreInfo[] newArray(int size) {
            // Allocates an array whose slots are all null, for the Parcel to fill.
            return new StoreInfo[size];
        }
    };

    public String getReferralCode() {
        return referralCode;
    }

    public long getPhone() {
        return phone;
    }
}
