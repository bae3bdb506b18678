package com.veldedor.store;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.DividerItemDecoration;
import android.view.Menu;
import android.view.View;
import android.widget.TextView;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import com.veldedor.store.adapters.PromoCodeAdapter;
import com.veldedor.store.utils.AppUtils;
import com.veldedor.store.models.datamodel.Promo;
import com.veldedor.store.models.response.PromoCodeResponse;
import com.veldedor.store.models.response.StripeResponse;
import com.veldedor.store.parse.ApiClient;
import com.veldedor.store.parse.ApiInterface;
import com.veldedor.store.parse.ErrorHandler;
import com.wee.store.R;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * This class shows the list of promos available for a particular store
 */
public class PromoCodeActivity extends BaseActivity {

    private RecyclerView promoRecyclerView;
    private FloatingActionButton addPromoButton;
    private ArrayList<Promo> promoCodes;
    private PromoCodeAdapter promoAdapter;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_promo_code);
        toolbar = findViewById(R.id.toolbar);
        initToolbar(toolbar, R.drawable.ic_back, R.color.color_app_theme);
        // The back arrow goes through onBackPressed so it gets the same slide-out animation as the
        // system back action.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        ((TextView) findViewById(R.id.tvToolbarTitle)).setText(getString(R.string.text_promo_detail));
        promoCodes = new ArrayList<>();
        promoRecyclerView = findViewById(R.id.rcvPromoCode);
        addPromoButton = findViewById(R.id.floatingBtnAddPromo);
        addPromoButton.setOnClickListener(this);
        setupRecyclerView();
        // Loaded once here. After that the list is reloaded only when the add screen returns
        // RESULT_OK for request 35.
        loadPromoCodes();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        setToolbarCameraIcon(false);
        setMenuIcon(false, R.drawable.ic_done_white);
        return true;
    }

    /**
     * Setup promo recycler view
     */
    private void setupRecyclerView() {
        promoRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        promoAdapter = new PromoCodeAdapter(this, promoCodes);
        promoRecyclerView.addItemDecoration(new DividerItemDecoration(this, LinearLayoutManager.VERTICAL));
        promoRecyclerView.setAdapter(promoAdapter);
    }

    /**
     * Requests to get the list of all promos
     */
    private void loadPromoCodes() {
        AppUtils.showCustomProgressDialog(this, false);
        JSONObject dataObject = new JSONObject();
        try {
            dataObject.put("server_token", preferenceHelper.getServerToken());
            dataObject.put("store_id", preferenceHelper.getStoreId());
        } catch (JSONException e) {
            AppUtils.logError(PromoCodeActivity.class.getName(), e);
        }
        ApiClient.getRetrofit().create(ApiInterface.class)
                .getPromoCodes(ApiClient.createJsonObjectBody(dataObject))
                .enqueue(new Callback<PromoCodeResponse>() {
                    @Override
                    public void onResponse(Call<PromoCodeResponse> call, Response<PromoCodeResponse> response) {
                        // Loading is hidden before validation, so it closes even when
                        // errorHandler rejects the response.
                        AppUtils.hideProgress();
                        if (errorHandler.isSuccessful(response)) {
                            if (response.body().getSuccess()) {
                                // The list is replaced only on success; otherwise the promos
                                // already shown stay.
                                promoCodes.clear();
                                promoCodes.addAll(response.body().getPromoCodes());
                                promoAdapter.notifyDataSetChanged();
                            }
                        }

                    }

                    @Override
                    public void onFailure(Call<PromoCodeResponse> call, Throwable t) {
                        AppUtils.hideProgress();
                        AppUtils.showNetworkErrorToast(PromoCodeActivity.this);
                        AppUtils.logError(PromoCodeActivity.class.getName(), t);
                    }
                });
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }


    @Override
    public void onClick(View view) {

        switch (view.getId()) {
            case R.id.floatingBtnAddPromo:
                // A null extra means no existing promo is passed to the add screen.
                openAddPromoCode(null);
                break;
        }

    }

    /**
     * Open add promo code screen
     *
     * @param promo promo object containing promo details
     */
    public void openAddPromoCode(Promo promo) {
        Intent intent = new Intent(this, AddPromoCodeActivity.class);
        intent.putExtra("promo_detail", promo);
        // Request code 35 must match the case in onActivityResult, or a finished add never reloads
        // the list.
        startActivityForResult(intent, 35);
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
    }


    /**
     * Sends a single promo to the server; its active flag is reverted if the update fails
     *
     * @param promo promo object
     */
    public void updatePromoCode(final Promo promo) {
        AppUtils.showCustomProgressDialog(this, false);
        Promo updateRequest = new Promo();
        updateRequest.setPromoRequiredUses(promo.getPromoRequiredUses());
        updateRequest.setServerToken(preferenceHelper.getServerToken());
        updateRequest.setStoreId(preferenceHelper.getStoreId());
        updateRequest.setPromoId(promo.getRecordId());
        updateRequest.setPromoCodeName(promo.getPromoCodeName());
        updateRequest.setPromoDetails(promo.getPromoDetails());
        updateRequest.setPromoCodeValue(promo.getPromoCodeValue());
        // The active flag is sent exactly as the promo holds it right now.
        updateRequest.setActive(promo.getActive());
        updateRequest.setPromoCodeType(promo.getPromoCodeType());
        updateRequest.setPromoStartDate(promo.getPromoStartDate());
        updateRequest.setPromoExpireDate(promo.getPromoExpireDate());
        updateRequest.setPromoFor(promo.getPromoFor());
        updateRequest.setPromoApplyOn(promo.getPromoApplyOn());
        updateRequest.setPromoCodeUses(promo.getPromoCodeUses());
        updateRequest.setPromoCodeApplyOnMinimumAmount(promo.getPromoCodeApplyOnMinimumAmount());
        updateRequest.setPromoCodeMaxDiscountAmount(promo.getPromoCodeMaxDiscountAmount());
        updateRequest.setPromoHaveMinimumAmountLimit(promo.getPromoHaveMinimumAmountLimit());
        updateRequest.setPromoHaveMaxDiscountLimit(promo.getPromoHaveMaxDiscountLimit());
        updateRequest.setHasItemCountLimit(promo.getHasItemCountLimit());
        updateRequest.setPromoCodeApplyOnMinimumItemCount(promo.getPromoCodeApplyOnMinimumItemCount());
        updateRequest.setPromoApplyOnCompletedOrder(promo.getPromoApplyOnCompletedOrder());
        updateRequest.setPromoApplyAfterCompletedOrder(promo.getPromoApplyAfterCompletedOrder());
        updateRequest.setPromoHaveDate(promo.getPromoHaveDate());
        updateRequest.setPromoRecursionType(promo.getPromoRecursionType());
        updateRequest.setPromoStartTime(promo.getPromoStartTime());
        updateRequest.setPromoEndTime(promo.getPromoEndTime());
        updateRequest.setDays(promo.getDays());
        updateRequest.setWeeks(promo.getWeeks());
        updateRequest.setMonths(promo.getMonths());
        ApiClient.getRetrofit().create(ApiInterface.class)
                .updatePromoCodes(ApiClient.createJsonBody(updateRequest))
                .enqueue(new Callback<StripeResponse>() {
                    @Override
                    public void onResponse(Call<StripeResponse> call, Response<StripeResponse> response) {
                        // errorHandler hides the loading itself when it rejects the response.
                        if (errorHandler.isSuccessful(response)) {
                            AppUtils.hideProgress();
                            StripeResponse successResponse = response.body();
                            if (!successResponse.getSuccess()) {
                                ErrorHandler.getInstance().showErrorMessage(PromoCodeActivity.this, successResponse.getErrorCode(), true);
                                // Inverting restores the earlier value only if the flag was
                                // flipped exactly once before this call.
                                promo.setActive(!promo.getActive());
                            }
                            promoAdapter.notifyDataSetChanged();
                        }
                    }

                    @Override
                    public void onFailure(Call<StripeResponse> call, Throwable t) {
                        AppUtils.hideProgress();
                        AppUtils.showNetworkErrorToast(PromoCodeActivity.this);
                        promo.setActive(!promo.getActive());
                        promoAdapter.notifyDataSetChanged();
                        AppUtils.logError(PromoCodeActivity.class.getName(), t);
                    }
                });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only RESULT_OK for request 35 reloads. A cancelled return leaves the list as it is.
        switch (resultCode) {
            case RESULT_OK:
                switch (requestCode) {

                    case 35:
                        loadPromoCodes();
                        break;
                }
                break;
        }
    }
}
