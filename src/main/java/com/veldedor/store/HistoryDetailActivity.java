/*
 * Shows one completed order, whose id comes in the intent as "order_id". onCreate starts a single
 * request. On success the reply is stored in historyDetailResponse, the title shows the order's
 * number, and the invoice list gets three lines built from the payment detail. Only then is
 * CartHistoryFragment attached, because it reads that stored reply. On a failed or rejected reply
 * nothing is attached and the area below the toolbar stays empty.
 */
package com.veldedor.store;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Menu;
import android.widget.TextView;

import com.veldedor.store.adapters.InvoiceItemAdapter;
import com.veldedor.store.fragment.CartHistoryFragment;
import com.veldedor.store.models.datamodel.ContactDetails;
import com.veldedor.store.models.datamodel.OrderPayment;
import com.veldedor.store.models.response.HistoryDetailsResponse;
import com.veldedor.store.parse.ApiClient;
import com.veldedor.store.parse.ApiInterface;
import com.veldedor.store.utils.AppUtils;
import com.wee.store.R;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * One past order, opened from the history list with its "order_id": loads its detail, then shows
 * its items (CartHistoryFragment) and its invoice.
 */
public class HistoryDetailActivity extends BaseActivity {

    /**
     * Set before the fragments are attached: they read it when their activity is created.
     */
    public HistoryDetailsResponse historyDetailResponse;
    /**
     * Toolbar title, filled with the order number once the detail arrives.
     */
    private TextView titleText;
    private RecyclerView invoiceList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_history_detail);
        toolbar = findViewById(R.id.toolbar);
        initToolbar(toolbar, R.drawable.ic_back, R.color.color_app_theme);
        titleText = findViewById(R.id.tvToolbarTitle);
        invoiceList = findViewById(R.id.rcvInvoice);
        // The invoice list gets its layout now but its adapter only when the detail arrives.
        invoiceList.setLayoutManager(new LinearLayoutManager(this));
        loadHistoryDetail(getIntent().getStringExtra("order_id"));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        setMenuIcon(false, 0);
        return true;
    }

    private void loadHistoryDetail(String orderId) {
        AppUtils.showCustomProgressDialog(this, false);
        ApiClient.getRetrofit().create(ApiInterface.class).getHistoryDetail(getCommonParams(orderId))
                .enqueue(new Callback<HistoryDetailsResponse>() {
                    @Override
                    public void onResponse(Call<HistoryDetailsResponse> call, Response<HistoryDetailsResponse> response) {
                        // A rejected reply returns before anything is stored or attached.
                        if (!errorHandler.isSuccessful(response)) {
                            return;
                        }
                        AppUtils.hideProgress();
                        if (response.body().getSuccess()) {
                            // The fragment reads the reply through this field rather than
                            // receiving it in arguments.
                            historyDetailResponse = response.body();
                            OrderPayment payment = historyDetailResponse.getOrderList().getOrderPaymentDetail();
                            titleText.setText(getString(R.string.text_order_number_value, payment.getOrderUniqueId()));
                            invoiceList.setAdapter(new InvoiceItemAdapter(getInvoice(payment)));
                            // Attached only inside the success branch, after the field above is
                            // set.
                            getSupportFragmentManager().beginTransaction()
                                    .replace(R.id.historyDetailContainer, new CartHistoryFragment()).commit();
                        } else {
                            // A reply without success shows the message for its error code and
                            // attaches no fragment.
                            errorHandler.showErrorMessage(HistoryDetailActivity.this, response.body().getErrorCode(), true);
                        }
                    }

                    @Override
                    public void onFailure(Call<HistoryDetailsResponse> call, Throwable t) {
                        AppUtils.hideProgress();
                        AppUtils.logError(HistoryDetailActivity.class.getName(), t);
                    }
                });
    }

    /**
     * The invoice lines (name = title, phone = subtitle, email = price): the item cost, the
     * service (delivery) cost and the total with how it was paid.
     */
    private ArrayList<ContactDetails> getInvoice(OrderPayment payment) {
        ArrayList<ContactDetails> invoice = new ArrayList<>();
        invoice.add(invoiceLine(getString(R.string.text_total_item_cost), "", payment.getTotalOrderPrice()));
        // The service cost is what the total adds on top of the items: a total of 25.00 with items
        // at 20.00 gives 5.00.
        invoice.add(invoiceLine(getString(R.string.text_total_service_cost), "", payment.getTotal() - payment.getTotalOrderPrice()));
        // Only the total line has a subtitle, cash or card as isPaymentModeCash says; the two cost
        // lines pass an empty string.
        invoice.add(invoiceLine(getString(R.string.text_invoice_total),
                getString(payment.isPaymentModeCash() ? R.string.text_pay_by_cash : R.string.text_pay_by_card), payment.getTotal()));
        return invoice;
    }

    /**
     * Packs one invoice row into ContactDetails' fields; the amount becomes the session currency
     * followed by decimalFormat's text for it.
     */
    private ContactDetails invoiceLine(String title, String subtitle, double amount) {
        ContactDetails line = new ContactDetails();
        line.setName(title);
        line.setPhone(subtitle);
        line.setEmail(preferenceHelper.getCurrency() + errorHandler.decimalFormat.format(amount));
        return line;
    }
}
