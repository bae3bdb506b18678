/*
 * Base for home screen fragments: onCreate stores the host cast to HomeActivity, and onClick does
 * nothing unless a subclass overrides it.
 */
package com.veldedor.store.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;

import com.veldedor.store.HomeActivity;

public class HomeFragment extends Fragment implements View.OnClickListener {

    protected HomeActivity activity;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = (HomeActivity) getActivity();
    }

    @Override
    public void onClick(View view) {

    }


}
