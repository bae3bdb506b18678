/*
 * Retrofit turns each method into an HTTP request on its path, taken relative to the base URL the
 * instance was built with, and returns a Call that the caller runs once with execute or enqueue.
 * Multipart methods send every map entry as a named form part. Overloads that add a
 * MultipartBody.Part upload a file in the same request, to the same path as the overload without
 * one. @Body methods send one prebuilt RequestBody as the whole request. Replies are read into the
 * declared type by the converter set on the Retrofit instance, except the geocode call, whose raw
 * ResponseBody ErrorHandler.parseGeocode reads by hand.
 */
package com.veldedor.store.parse;

import com.veldedor.store.models.datamodel.AppSetting;
import com.veldedor.store.models.response.AddWalletResponse;
import com.veldedor.store.models.response.BankDetailListResponse;
import com.veldedor.store.models.response.CardListResponse;
import com.veldedor.store.models.response.CountriesResponse;
import com.veldedor.store.models.response.DeliveryStatusResponse;
import com.veldedor.store.models.response.EarningResponse;
import com.veldedor.store.models.response.HistoryDetailsResponse;
import com.veldedor.store.models.response.HistoryResponse;
import com.veldedor.store.models.response.ImageSettingsResponse;
import com.veldedor.store.models.response.OrderSettingsResponse;
import com.veldedor.store.models.response.OrdersAndRequestsResponse;
import com.veldedor.store.models.response.OtpResponse;
import com.veldedor.store.models.response.PaymentGatewayResponse;
import com.veldedor.store.models.response.ProductListResponse;
import com.veldedor.store.models.response.PromoCodeResponse;
import com.veldedor.store.models.response.SettingsResponse;
import com.veldedor.store.models.response.SpecificationGroupResponse;
import com.veldedor.store.models.response.SpecificationResponse;
import com.veldedor.store.models.response.StoreReviewResponse;
import com.veldedor.store.models.response.StripeResponse;
import com.veldedor.store.models.response.WalletHistoryResponse;
import com.veldedor.store.models.response.WalletTransactionResponse;

import java.util.Map;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.PartMap;
import retrofit2.http.QueryMap;

/**
 * Server calls. Form maps are text parts made by ApiClient.createTextBody; JSON bodies are made by
 * ApiClient.createJsonObjectBody, createJsonBody or createTextBody and sent as text/plain.
 */
public interface ApiInterface {

    // Session and settings

    @Multipart
    @POST("api/store/login")
    Call<SettingsResponse> login(@PartMap Map<String, RequestBody> map);

    /**
     * The reply is read into StripeResponse, as it is for most calls here whose reply is only an
     * outcome.
     */
    @Multipart
    @POST("api/store/forgot_password")
    Call<StripeResponse> forgotPassword(@PartMap Map<String, RequestBody> map);

    /**
     * Only the path string picks the endpoint; the method name plays no part in the request.
     */
    @Multipart
    @POST("api/store/get_store_date")
    Call<SettingsResponse> getStoreData(@PartMap Map<String, RequestBody> map);

    /**
     * Sends a JSON body, and the reply has the same type as login's, so it fits
     * ErrorHandler.storeSettings.
     */
    @POST("api/store/update_settings")
    Call<SettingsResponse> updateSettings(@Body RequestBody body);

    @POST("api/store/update_store_time")
    Call<StripeResponse> updateStoreTime(@Body RequestBody body);

    /**
     * A GET with no parameters; nothing in the request comes from the caller.
     */
    @GET("api/store/get_image_settings")
    Call<ImageSettingsResponse> getImageSettings();

    /**
     * The reply is read straight into the AppSetting data model, not into a wrapper from
     * models.response.
     */
    @GET("api/store/get_app_settings")
    Call<AppSetting> getAppSettings();

    // Orders

    @Multipart
    @POST("api/store/get_order_list")
    Call<OrdersAndRequestsResponse> getOrderList(@PartMap Map<String, RequestBody> map);

    /**
     * setOrderStatus, assignProvider and checkOrderStatus all read their reply into
     * DeliveryStatusResponse.
     */
    @Multipart
    @POST("api/store/set_order_status")
    Call<DeliveryStatusResponse> setOrderStatus(@PartMap Map<String, RequestBody> map);

    @Multipart
    @POST("api/store/cancel_or_reject_order")
    Call<StripeResponse> cancelOrRejectOrder(@PartMap Map<String, RequestBody> map);

    @Multipart
    @POST("api/store/assign_provider")
    Call<DeliveryStatusResponse> assignProvider(@PartMap Map<String, RequestBody> map);

    @Multipart
    @POST("api/store/check_order_status")
    Call<DeliveryStatusResponse> checkOrderStatus(@PartMap Map<String, RequestBody> map);

    /**
     * Unlike the other order calls, this one sends a JSON body rather than form parts.
     */
    @POST("api/store/complete_order")
    Call<StripeResponse> completeOrder(@Body RequestBody body);

    @Multipart
    @POST("api/store/get_history_list")
    Call<HistoryResponse> getHistoryList(@PartMap Map<String, RequestBody> map);

    @Multipart
    @POST("api/store/get_history_detail")
    Call<HistoryDetailsResponse> getHistoryDetail(@PartMap Map<String, RequestBody> map);

    // Products and specifications

    @Multipart
    @POST("api/store/get_product_list")
    Call<ProductListResponse> getProductList(@PartMap Map<String, RequestBody> map);

    /**
     * Shares ProductListResponse with getProductList, so both lists are read into the same model.
     */
    @Multipart
    @POST("api/store/get_item_list")
    Call<ProductListResponse> getItemList(@PartMap Map<String, RequestBody> map);

    @Multipart
    @POST("api/store/add_product")
    Call<StripeResponse> addProduct(@PartMap Map<String, RequestBody> map);

    @Multipart
    @POST("api/store/add_product")
    Call<StripeResponse> addProduct(@PartMap Map<String, RequestBody> map, @Part MultipartBody.Part image);

    @Multipart
    @POST("api/store/update_product")
    Call<StripeResponse> updateProduct(@PartMap Map<String, RequestBody> map);

    /**
     * Same path as the overload above; the image goes as one more part, named by the part itself.
     */
    @Multipart
    @POST("api/store/update_product")
    Call<StripeResponse> updateProduct(@PartMap Map<String, RequestBody> map, @Part MultipartBody.Part image);

    @Multipart
    @POST("api/store/update_product_visibility")
    Call<StripeResponse> updateProductVisibility(@PartMap Map<String, RequestBody> map);

    /**
     * The specification-group calls and specification calls send JSON bodies, not form parts.
     */
    @POST("api/store/get_specification_group")
    Call<SpecificationGroupResponse> getSpecificationGroup(@Body RequestBody body);

    @POST("api/store/add_specification_group")
    Call<StripeResponse> addSpecificationGroup(@Body RequestBody body);

    @POST("api/store/delete_specification_group")
    Call<StripeResponse> deleteSpecificationGroup(@Body RequestBody body);

    /**
     * Adding and deleting a specification both read the reply into SpecificationResponse, not
     * StripeResponse.
     */
    @POST("api/store/add_specification")
    Call<SpecificationResponse> addSpecification(@Body RequestBody body);

    @POST("api/store/delete_specification")
    Call<SpecificationResponse> deleteSpecification(@Body RequestBody body);

    /**
     * Each array element goes as its own part after the map's parts; an empty array sends the form
     * with no image.
     */
    @Multipart
    @POST("api/store/add_item")
    Call<StripeResponse> addItem(@PartMap Map<String, RequestBody> map, @Part MultipartBody.Part[] images);

    // Promo codes

    @POST("api/store/get_promo_codes")
    Call<PromoCodeResponse> getPromoCodes(@Body RequestBody body);

    @POST("api/store/add_promo_codes")
    Call<StripeResponse> addPromoCodes(@Body RequestBody body);

    @POST("api/store/update_promo_codes")
    Call<StripeResponse> updatePromoCodes(@Body RequestBody body);

    /**
     * Sends a JSON body; the reply is only an outcome, read into StripeResponse.
     */
    @POST("api/store/check_promo_reuse")
    Call<StripeResponse> checkPromoReuse(@Body RequestBody body);

    // Payments, cards, wallet and bank

    @POST("api/store/get_payment_gateway")
    Call<PaymentGatewayResponse> getPaymentGateway(@Body RequestBody body);

    /**
     * The path is get_add_wallet_amount; the reply is read into AddWalletResponse.
     */
    @POST("api/store/get_add_wallet_amount")
    Call<AddWalletResponse> addWalletAmount(@Body RequestBody body);

    @POST("api/store/get_all_credit_cards")
    Call<CardListResponse> getAllCreditCards(@Body RequestBody body);

    /**
     * Adding or selecting a card reads the reply into CardListResponse, the same type that
     * getAllCreditCards returns.
     */
    @POST("api/store/get_add_credit_card")
    Call<CardListResponse> addCreditCard(@Body RequestBody body);

    @POST("api/store/select_credit_card")
    Call<CardListResponse> selectCreditCard(@Body RequestBody body);

    @POST("api/store/delete_credit_card")
    Call<StripeResponse> deleteCreditCard(@Body RequestBody body);

    @POST("api/store/get_bank_detail")
    Call<BankDetailListResponse> getBankDetail(@Body RequestBody body);

    /**
     * Deleting reads the reply into BankDetailListResponse, while selecting and adding read only a
     * StripeResponse.
     */
    @POST("api/store/delete_bank_detail")
    Call<BankDetailListResponse> deleteBankDetail(@Body RequestBody body);

    @POST("api/store/select_bank_detail")
    Call<StripeResponse> selectBankDetail(@Body RequestBody body);

    @POST("api/store/add_bank_detail")
    Call<StripeResponse> addBankDetail(@Body RequestBody body);

    @POST("api/store/create_withdrawal_request")
    Call<StripeResponse> createWithdrawalRequest(@Body RequestBody body);

    /**
     * The reply carries the store's withdrawal requests, read from wallet_request_detail into
     * WalletTransactionResponse.
     */
    @POST("api/store/get_wallet_transaction")
    Call<WalletTransactionResponse> getWalletTransaction(@Body RequestBody body);

    @POST("api/store/cancel_withdrawal_request")
    Call<StripeResponse> cancelWithdrawalRequest(@Body RequestBody body);

    /**
     * The reply carries the wallet_history list that WalletHistoryResponse exposes.
     */
    @POST("api/store/get_wallet_history")
    Call<WalletHistoryResponse> getWalletHistory(@Body RequestBody body);

    /**
     * The daily and weekly calls share EarningResponse, so ErrorHandler.parseEarning reads either
     * one.
     */
    @POST("api/store/get_daily_earning")
    Call<EarningResponse> getDailyEarning(@Body RequestBody body);

    @POST("api/store/get_weekly_earning")
    Call<EarningResponse> getWeeklyEarning(@Body RequestBody body);

    // Instant order and order update

    @POST("api/store/place_order")
    Call<OrderSettingsResponse> placeOrder(@Body RequestBody body);

    /**
     * Sends a JSON body; the reply is only an outcome.
     */
    @POST("api/store/update_order")
    Call<StripeResponse> updateOrder(@Body RequestBody body);

    // Profile and reviews

    @Multipart
    @POST("api/store/update_profile")
    Call<SettingsResponse> updateProfile(@PartMap Map<String, RequestBody> map);

    /**
     * Same path as the overload above; the picked image goes as one more self-named part.
     */
    @Multipart
    @POST("api/store/update_profile")
    Call<SettingsResponse> updateProfile(@PartMap Map<String, RequestBody> map, @Part MultipartBody.Part image);

    /**
     * Form parts in; the reply is read into OtpResponse.
     */
    @Multipart
    @POST("api/store/get_otp")
    Call<OtpResponse> getOtp(@PartMap Map<String, RequestBody> map);

    /**
     * A GET with no parameters, like the settings calls.
     */
    @GET("api/store/get_country_list")
    Call<CountriesResponse> getCountryList();

    /**
     * Form parts in; the reply is read into StoreReviewResponse.
     */
    @Multipart
    @POST("api/store/get_store_review_list")
    Call<StoreReviewResponse> getStoreReviewList(@PartMap Map<String, RequestBody> map);

    // Address look-up, on new ApiClient().buildRetrofit(ApiClient.getBaseUrl() + "maps/")

    @GET("api/geocode/json")
    Call<ResponseBody> getGoogleGeocode(@QueryMap Map<String, String> query);
}
