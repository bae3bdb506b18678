/*
 * Gives earning fragments a typed reference to their host, cast in onCreate; a host that is not an
 * EarningActivity throws ClassCastException there.
 */
package com.veldedor.store.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;

import com.veldedor.store.EarningActivity;

public abstract class BaseEarningFragment extends Fragment implements View.OnClickListener {

    protected EarningActivity activity;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = (EarningActivity) getActivity();

    }

}
