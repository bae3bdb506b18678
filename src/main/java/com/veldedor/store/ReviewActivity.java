/*
 * Lists the store's reviews. onCreate binds an adapter to the reviews list and starts one request
 * with the store id and server token as text parts. A successful reply replaces the list's
 * contents in place and tells the adapter. A rejected body shows the message for the server's
 * error code, an HTTP error shows a toast and a network failure is only logged. Going back plays a
 * slide-out animation.
 */
package com.veldedor.store;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Menu;
import android.widget.TextView;

import com.veldedor.store.adapters.ReviewAdapter;
import com.veldedor.store.models.datamodel.StoreReview;
import com.veldedor.store.models.response.StoreReviewResponse;
import com.veldedor.store.parse.ApiClient;
import com.veldedor.store.parse.ApiInterface;
import com.veldedor.store.utils.AppUtils;
import com.wee.store.R;

import java.util.ArrayList;
import java.util.HashMap;

import okhttp3.RequestBody;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The reviews users gave the store, newest first as the server sends them.
 */
public class ReviewActivity extends BaseActivity {

    /**
     * The same list object the adapter was built with; it is only cleared and refilled, never
     * replaced, so the adapter keeps seeing it.
     */
    private ArrayList<StoreReview> reviews = new ArrayList<>();
    private ReviewAdapter reviewAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_review);
        toolbar = findViewById(R.id.toolbar);
        initToolbar(toolbar, R.drawable.ic_back, R.color.color_app_theme);
        ((TextView) findViewById(R.id.tvToolbarTitle)).setText(getString(R.string.text_reviews));
        RecyclerView recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        reviewAdapter = new ReviewAdapter(reviews);
        recyclerView.setAdapter(reviewAdapter);
        loadReviews();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        setMenuIcon(false, 0);
        setToolbarCameraIcon(false);
        return true;
    }

    private void loadReviews() {
        AppUtils.showCustomProgressDialog(this);
        HashMap<String, RequestBody> map = new HashMap<>();
        // Sent as a map of text request parts rather than as a JSON body.
        map.put("store_id", ApiClient.createTextBody(preferenceHelper.getStoreId()));
        map.put("server_token", ApiClient.createTextBody(preferenceHelper.getServerToken()));
        ApiClient.getRetrofit().create(ApiInterface.class).getStoreReviewList(map).enqueue(new Callback<StoreReviewResponse>() {
            @Override
            public void onResponse(Call<StoreReviewResponse> call, Response<StoreReviewResponse> response) {
                AppUtils.hideProgress();
                if (response.isSuccessful()) {
                    if (response.body().getSuccess()) {
                        // Clearing first means a repeat load replaces the reviews instead of
                        // appending them again.
                        reviews.clear();
                        reviews.addAll(response.body().getStoreReviewList());
                        reviewAdapter.notifyDataSetChanged();
                    } else {
                        errorHandler.showErrorMessage(ReviewActivity.this, response.body().getErrorCode(), true);
                    }
                } else {
                    // The HTTP status code picks the toast; the list keeps what it showed before.
                    AppUtils.showHttpErrorToast(response.code(), ReviewActivity.this);
                }
            }

            @Override
            public void onFailure(Call<StoreReviewResponse> call, Throwable t) {
                AppUtils.hideProgress();
                AppUtils.logError("ReviewActivity", t);
            }
        });
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Runs after the activity starts finishing and replaces the default exit with a slide to
        // the right.
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }
}
