/*
 * Gives payment fragments a typed reference to their host, cast in onCreate; a host that is not a
 * PaymentActivity throws ClassCastException there.
 */
package com.veldedor.store.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;

import com.veldedor.store.PaymentActivity;

public abstract class BasePaymentFragment extends Fragment implements View.OnClickListener {

    protected PaymentActivity activity;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = (PaymentActivity) getActivity();

    }

}
