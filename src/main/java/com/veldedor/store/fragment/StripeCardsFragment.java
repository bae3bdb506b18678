/*
 * Manages the store's saved payment cards for the selected gateway. It loads the cards from the
 * server into a RecyclerView, lets the user add a card through a dialog, make a card the default,
 * or delete one, and pays with the default card. Adding a card runs in order: validateInputs
 * checks the fields, submitCard turns them into a Stripe token, and saveCard posts that token and
 * appends the card the server returns. Each server request shows a blocking progress dialog first
 * and sends the server token, store id and type 2. The cards list, its adapter and selectedCard
 * are shared by all the callbacks, and updateSelectedCard rebuilds selectedCard from the default
 * flags after each change.
 */
package com.veldedor.store.fragment;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.veldedor.store.adapters.CardAdapter;
import com.veldedor.store.component.ConfirmDialog;
import com.veldedor.store.models.datamodel.Card;
import com.veldedor.store.models.response.CardListResponse;
import com.veldedor.store.models.response.StripeResponse;
import com.veldedor.store.parse.ApiClient;
import com.veldedor.store.parse.ApiInterface;
import com.veldedor.store.parse.ErrorHandler;
import com.veldedor.store.utils.AppUtils;
import com.veldedor.store.widgets.CustomInputEditText;
import com.veldedor.store.widgets.CustomTextView;
import com.stripe.android.Stripe;
import com.stripe.android.TokenCallback;
import com.stripe.android.model.Token;
import com.wee.store.R;

import java.util.ArrayList;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Uses the inherited activity reference for preferences, the error handler and the selected
 * gateway, and acts as the click listener for the add-card button.
 */
public class StripeCardsFragment extends BasePaymentFragment {

    public static final String TAG = StripeCardsFragment.class.getName();
    // Card numbers already grouped in blocks of four digits separated by dashes
    private static final Pattern CARD_NUMBER_PATTERN =
            Pattern.compile("([0-9]{0,4})|([0-9]{4}-)+|([0-9]{4}-[0-9]{0,4})+");
    /**
     * Replaced by a new list in onActivityCreated and otherwise changed in place, so the adapter
     * built on it keeps seeing the same instance.
     */
    public ArrayList<Card> cards;
    /**
     * Reset on every change to the card number field by detectCardType, from the text as typed
     * with its dashes, and sent along in saveCard.
     */
    private String cardType;
    private RecyclerView recyclerView;
    private CustomTextView addCardButton;
    private CustomInputEditText cardNumberInput;
    private CustomInputEditText cvvInput;
    private CustomInputEditText monthInput;
    private CustomInputEditText yearInput;
    private CardAdapter adapter;
    /**
     * First card flagged as default, or null when none is flagged; payWithSelectedCard depends on
     * it.
     */
    private Card selectedCard;
    /**
     * Held so a second tap cannot stack another add-card dialog, and so a successful save can
     * close it.
     */
    private Dialog dialog;

    /**
     * Registers a Stripe token with the server. On success the returned card is appended, the list
     * is redrawn, the default is recomputed and the dialog is closed. A server error leaves the
     * dialog open so the user can retry.
     */
    private void saveCard(String token, String lastFourDigits, String cardType, String paymentID) {
        AppUtils.showCustomProgressDialog(activity, false);
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("server_token", activity.preferenceHelper.getServerToken());
            jsonObject.put("user_id", activity.preferenceHelper.getStoreId());
            jsonObject.put("payment_token", token);
            jsonObject.put("last_four", lastFourDigits);
            jsonObject.put("card_type", cardType);
            jsonObject.put("payment_id", paymentID);
            jsonObject.put("type", 2);
        } catch (JSONException e) {
            AppUtils.logError(TAG, e);
        }
        ApiClient.getRetrofit().create(ApiInterface.class)
                .addCreditCard(ApiClient.createJsonObjectBody(jsonObject))
                .enqueue(new Callback<CardListResponse>() {
                    @Override
                    public void onResponse(Call<CardListResponse> call, Response<CardListResponse> response) {
                        if (activity.errorHandler.isSuccessful(response)) {
                            AppUtils.hideProgress();
                            if (response.body().getSuccess()) {
                                cards.add(response.body().getCard());
                                setupRecycler();
                                // The new card may come back already flagged as default, so
                                // selectedCard is recomputed rather than kept.
                                updateSelectedCard();
                                dismissAddCardDialog();
                            } else {
                                ErrorHandler.getInstance().showErrorMessage(activity, response.body().getErrorCode(), false);
                            }
                        }
                    }

                    @Override
                    public void onFailure(Call<CardListResponse> call, Throwable t) {
                        AppUtils.hideProgress();
                        AppUtils.showNetworkErrorToast(activity);
                        AppUtils.logError(TAG, t);
                    }
                });
    }

    /**
     * Replaces the list contents with the server's cards. Clearing and refilling in place keeps
     * the adapter's reference valid. The first load makes setupRecycler build the adapter, and
     * later loads only notify it.
     */
    private void loadCards() {
        AppUtils.showCustomProgressDialog(activity, false);
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("server_token", activity.preferenceHelper.getServerToken());
            jsonObject.put("user_id", activity.preferenceHelper.getStoreId());
            jsonObject.put("type", 2);
        } catch (JSONException e) {
            AppUtils.logError(TAG, e);
        }
        ApiClient.getRetrofit().create(ApiInterface.class)
                .getAllCreditCards(ApiClient.createJsonObjectBody(jsonObject))
                .enqueue(new Callback<CardListResponse>() {
                    @Override
                    public void onResponse(Call<CardListResponse> call, Response<CardListResponse> response) {
                        if (activity.errorHandler.isSuccessful(response)) {
                            AppUtils.hideProgress();
                            if (response.body().getSuccess()) {
                                cards.clear();
                                cards.addAll(response.body().getCards());
                                // selectedCard becomes the first card flagged as default, or null
                                // if the server flags none.
                                updateSelectedCard();
                                setupRecycler();
                            } else {
                                ErrorHandler.getInstance().showErrorMessage(activity, response.body().getErrorCode(), false);
                            }
                        }
                    }

                    @Override
                    public void onFailure(Call<CardListResponse> call, Throwable t) {
                        AppUtils.hideProgress();
                        AppUtils.showNetworkErrorToast(activity);
                        AppUtils.logError(TAG, t);
                    }
                });
    }

    private void setupRecycler() {
        // The adapter is built once per view. Later calls only notify it, so the divider
        // decoration is never added twice.
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        } else {
            recyclerView.setLayoutManager(new LinearLayoutManager(activity));
            adapter = new CardAdapter(this, cards);
            recyclerView.setAdapter(adapter);
            recyclerView.addItemDecoration(new DividerItemDecoration(activity, LinearLayoutManager.VERTICAL));
        }
    }

    /**
     * Builds a new dialog each time and rebinds the four input fields to its views, so
     * validateInputs and submitCard read the dialog that is on screen. The early return stops a
     * second dialog while one is showing.
     */
    private void showAddCardDialog() {
        if (dialog != null && dialog.isShowing()) return;
        dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_add_credit_card);
        dialog.findViewById(R.id.btnDialogAlertRight).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The Stripe checks in submitCard run only after the empty-field and month checks
                // pass.
                if (validateInputs()) submitCard();
            }
        });
        dialog.findViewById(R.id.btnDialogAlertLeft).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        cardNumberInput = (CustomInputEditText) dialog.findViewById(R.id.etCreditCardNumber);
        cvvInput = (CustomInputEditText) dialog.findViewById(R.id.etCvv);
        yearInput = (CustomInputEditText) dialog.findViewById(R.id.etYear);
        monthInput = (CustomInputEditText) dialog.findViewById(R.id.etMonth);
        // The watchers refer to all four fields, so they are added only after every field has been
        // looked up.
        addTextWatchers();
        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        dialog.getWindow().setAttributes(lp);
        // Back and outside taps do not close it, so it closes only through the left button or a
        // successful save.
        dialog.setCancelable(false);
        dialog.show();
    }

    private void dismissAddCardDialog() {
        if (dialog != null && dialog.isShowing()) dialog.dismiss();
    }

    /**
     * Moves focus from number to month to year to CVV as each field fills, and keeps the card
     * number grouped in blocks of four digits.
     */
    private void addTextWatchers() {
        cardNumberInput.addTextChangedListener(new TextWatcher() {
            // Removes dashes and any other non-digit so the digits can be regrouped from scratch.
            private String stripNonDigits(CharSequence input) {
                return input.toString().replaceAll("[^0-9]", "");
            }

            // Appends a dash after every block of four digits
            private String formatCardNumber(CharSequence input) {
                // Example: "12345" becomes "1234-5", and "12345678" becomes "1234-5678-", because
                // a dash also follows the last full block.
                int i = 0, inLength = input.length(), cursor = 0;
                String wrapper = "";
                while (i < inLength) {
                    wrapper += input.charAt(i);
                    cursor++;
                    if (cursor == 4) {
                        wrapper += "-";
                        cursor = 0;
                    }
                    i++;
                }
                return wrapper;
            }

            @Override
            public void onTextChanged(CharSequence value, int start, int before, int count) {
                // The brand is recomputed from the current text on every change, so it follows
                // edits and pastes as well as typing.
                cardType = detectCardType(value.toString());
                // Nineteen characters is four blocks of four digits plus three dashes, as in
                // 1234-5678-9012-3456, and then input moves to the month.
                if (cardNumberInput.getText().toString().length() == 19) {
                    monthInput.requestFocus();
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Text already in the grouped shape, such as "1234-56" or "1234-", is left alone.
                // Anything else, such as a pasted "12345678", is rebuilt as "1234-5678-".
                if (s.length() > 0 && !CARD_NUMBER_PATTERN.matcher(s).matches()) {
                    String input = stripNonDigits(s.toString());
                    String formatted = formatCardNumber(input);
                    // The watcher is detached while the text is replaced so that setText does not
                    // re-enter afterTextChanged. It is then reattached, and the cursor is moved to
                    // the end of the new text.
                    cardNumberInput.removeTextChangedListener(this);
                    cardNumberInput.setText(formatted);
                    cardNumberInput.setSelection(formatted.length());
                    cardNumberInput.addTextChangedListener(this);
                }
            }
        });
        yearInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Two characters in the year field move focus to the CVV. The month watcher below
                // does the same from month to year.
                if (yearInput.getText().toString().length() == 2) {
                    cvvInput.requestFocus();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        monthInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (monthInput.getText().toString().length() == 2) {
                    yearInput.requestFocus();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    /**
     * Checks the fields in a fixed order (number, year, month, CVV, then a month above 12) and
     * reports only the first problem, focusing that field. The month is parsed only after every
     * field is known to be non-empty. Only the upper bound of the month is checked here, and the
     * Stripe checks in submitCard cover the rest.
     */
    private boolean validateInputs() {
        String message = null;
        CustomInputEditText field = null;
        String monthValue = monthInput.getText().toString();
        if (cardNumberInput.getText().toString().isEmpty()) {
            message = getString(R.string.msg_enter_card_number);
            field = cardNumberInput;
        } else if (yearInput.getText().toString().isEmpty()) {
            message = getString(R.string.msg_enter_year);
            field = yearInput;
        } else if (monthValue.isEmpty()) {
            message = getString(R.string.msg_enter_month);
            field = monthInput;
        } else if (cvvInput.getText().toString().isEmpty()) {
            message = getString(R.string.msg_enter_cvv);
            field = cvvInput;
        } else if (Integer.valueOf(monthValue) > 12) {
            message = getString(R.string.msg_enter_valid_month);
            field = monthInput;
        }
        if (message != null) {
            AppUtils.showToast(activity, message);
            field.requestFocus();
            return false;
        }
        return true;
    }

    /**
     * Builds a Stripe card from the field text, passing the number as typed with its dashes. It
     * validates the card locally before asking Stripe for a token with the selected gateway's key.
     */
    private void submitCard() {
        AppUtils.showCustomProgressDialog(activity, false);
        com.stripe.android.model.Card card = new com.stripe.android.model.Card(cardNumberInput.getText().toString(), Integer.valueOf(Integer.parseInt(monthInput.getText().toString())), Integer.valueOf(Integer.parseInt(yearInput.getText().toString())), cvvInput.getText().toString());
        if (card.validateCard()) {
            String stripeKey = activity.selectedGateway.getPaymentKey();
            AppUtils.logError("STRIPE_KEY", stripeKey);
            // The token is created asynchronously. On success saveCard takes over, and the
            // progress dialog stays up until the server answers.
            new Stripe().createToken(card, stripeKey, new TokenCallback() {

                @Override
                public void onSuccess(Token token) {
                    // Only the token id, the last four digits Stripe reports and the locally
                    // detected brand are passed on. The full number is not.
                    saveCard(token.getId(), token.getCard().getLast4(), cardType, activity.selectedGateway.getId());
                }

                @Override
                public void onError(Exception e) {
                    AppUtils.showToast(activity, e.getMessage());
                    AppUtils.hideProgress();
                }

            });
        } else {
            // Shows the first failing Stripe check, testing number, then expiry, then CVC, with a
            // generic message if none of the three fails on its own.
            int errorMessage;
            if (!card.validateNumber())
                errorMessage = R.string.msg_number_invalid;
            else if (!card.validateExpiryDate())
                errorMessage = R.string.msg_invalid_month_year;
            else if (!card.validateCVC())
                errorMessage = R.string.msg_cvc_invalid;
            else
                errorMessage = R.string.msg_card_invalid;
            AppUtils.showToast(activity, getString(errorMessage));
            AppUtils.hideProgress();
        }
    }

    /**
     * Picks the first card flagged as default. With no flagged card or an empty list, selectedCard
     * stays null.
     */
    private void updateSelectedCard() {
        selectedCard = null;
        for (Card card : cards) {
            if (card.isDefaultCard()) {
                selectedCard = card;
                break;
            }
        }
    }

    /**
     * Tests the Stripe prefix lists in a fixed order and returns the first brand whose prefix
     * starts the text. Empty text or no matching prefix gives "Unknown".
     */
    private String detectCardType(String text) {
        if (!AppUtils.isEmpty(text)) {
            if (AppUtils.startsWithAny(text, com.stripe.android.model.Card.PREFIXES_AMERICAN_EXPRESS)) {
                return "American Express";
            } else if (AppUtils.startsWithAny(text, com.stripe.android.model.Card.PREFIXES_DISCOVER)) {
                return "Discover";
            } else if (AppUtils.startsWithAny(text, com.stripe.android.model.Card.PREFIXES_JCB)) {
                return "JCB";
            } else if (AppUtils.startsWithAny(text, com.stripe.android.model.Card.PREFIXES_DINERS_CLUB)) {
                return "Diners Club";
            } else if (AppUtils.startsWithAny(text, com.stripe.android.model.Card.PREFIXES_VISA)) {
                return "Visa";
            } else if (AppUtils.startsWithAny(text, com.stripe.android.model.Card.PREFIXES_MASTERCARD)) {
                return "MasterCard";
            }
            return "Unknown";
        }
        return "Unknown";
    }

    /**
     * Deletes the card at position on the server and then removes it locally. If the deleted card
     * was the default and others remain, selectCard(0) makes the first remaining card the new
     * default with its own request. Otherwise selectedCard is just recomputed.
     */
    private void deleteCard(final int position) {
        AppUtils.showCustomProgressDialog(activity, false);
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("server_token", activity.preferenceHelper.getServerToken());
            jsonObject.put("user_id", activity.preferenceHelper.getStoreId());
            // The same position indexes the list again in the callback, so the list must not shift
            // while the request is pending.
            jsonObject.put("card_id", cards.get(position).getCardId());
            jsonObject.put("type", 2);
        } catch (JSONException e) {
            AppUtils.logError(TAG, e);
        }
        ApiClient.getRetrofit().create(ApiInterface.class)
                .deleteCreditCard(ApiClient.createJsonObjectBody(jsonObject))
                .enqueue(new Callback<StripeResponse>() {
                    @Override
                    public void onResponse(Call<StripeResponse> call, Response<StripeResponse> response) {
                        if (activity.errorHandler.isSuccessful(response)) {
                            AppUtils.hideProgress();
                            if (response.body().getSuccess()) {
                                // The default flag is read before removal, because the card is no
                                // longer in the list afterwards.
                                if (cards.get(position).isDefaultCard()) {
                                    cards.remove(position);
                                    if (!cards.isEmpty()) {
                                        selectCard(0);
                                    } else {
                                        updateSelectedCard();
                                    }
                                } else {
                                    cards.remove(position);
                                    updateSelectedCard();
                                }
                                // The adapter is notified after either branch so the removed row
                                // disappears.
                                adapter.notifyDataSetChanged();
                            } else {
                                ErrorHandler.getInstance().showErrorMessage(activity, response.body().getErrorCode(), false);
                            }
                        }
                    }

                    @Override
                    public void onFailure(Call<StripeResponse> call, Throwable t) {
                        AppUtils.hideProgress();
                        AppUtils.showNetworkErrorToast(activity);
                        AppUtils.logError(TAG, t);
                    }
                });
    }

    /**
     * Only binds views here. The listener and the data are set up in onActivityCreated, once the
     * host activity is ready.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_stripe, container, false);
        recyclerView = view.findViewById(R.id.rcvStripCards);
        addCardButton = view.findViewById(R.id.tvAddCard);
        return view;
    }

    /**
     * Passes the default card's id and the selected gateway's id to activity.addWalletAmount. With
     * no default card it asks the user to add one instead.
     */
    public void payWithSelectedCard() {
        if (selectedCard != null) {
            activity.addWalletAmount(selectedCard.getCardId(), activity.selectedGateway.getId());
        } else {
            AppUtils.showToast(activity, activity.getResources().getString(R.string.msg_plz_add_card_first));
        }
    }

    /**
     * Asks the server to make the card at position the default. On success every local flag is
     * cleared and only the chosen card takes the flag the server returns, so at most one card
     * stays flagged.
     */
    public void selectCard(final int position) {
        AppUtils.showCustomProgressDialog(activity, false);
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("server_token", activity.preferenceHelper.getServerToken());
            jsonObject.put("user_id", activity.preferenceHelper.getStoreId());
            jsonObject.put("type", 2);
            jsonObject.put("card_id", cards.get(position).getCardId());
        } catch (JSONException e) {
            AppUtils.logError(TAG, e);
        }
        ApiClient.getRetrofit().create(ApiInterface.class)
                .selectCreditCard(ApiClient.createJsonObjectBody(jsonObject))
                .enqueue(new Callback<CardListResponse>() {
                    @Override
                    public void onResponse(Call<CardListResponse> call, Response<CardListResponse> response) {
                        if (activity.errorHandler.isSuccessful(response)) {
                            AppUtils.hideProgress();
                            if (response.body().getSuccess()) {
                                for (Card card : cards) {
                                    card.setDefaultCard(false);
                                }
                                cards.get(position).setDefaultCard(response.body().getCard().isDefaultCard());
                                updateSelectedCard();
                                adapter.notifyDataSetChanged();
                            } else {
                                ErrorHandler.getInstance().showErrorMessage(activity, response.body().getErrorCode(), false);
                            }
                        }
                    }

                    @Override
                    public void onFailure(Call<CardListResponse> call, Throwable t) {
                        AppUtils.hideProgress();
                        AppUtils.showNetworkErrorToast(activity);
                        AppUtils.logError(TAG, t);
                    }
                });
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The list is created before the add button gets its listener and before loading, because
        // both the load and the save callbacks write into it. A view made again gets a new adapter
        // on this list from setupRecycler.
        cards = new ArrayList<>();
        adapter = null;
        addCardButton.setOnClickListener(this);
        loadCards();
    }

    /**
     * deleteCard runs only on the positive button, and the dialog is dismissed whichever button is
     * pressed.
     */
    public void confirmDelete(final int position) {
        new ConfirmDialog(activity,
                activity.getResources().getString(R.string.text_delete_card),
                activity.getResources().getString(R.string.text_are_you_sure),
                true,
                activity.getResources().getString(R.string.text_ok),
                activity.getResources().getString(R.string.text_cancel)) {
            @Override
            public void onButtonClick(int id) {
                if (R.id.btnPositive == id) {
                    deleteCard(position);
                }
                dismiss();
            }
        }.show();
    }

    /**
     * Only the add-card view is handled, and any other id does nothing.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tvAddCard:
                showAddCardDialog();
                break;
        }
    }
}
