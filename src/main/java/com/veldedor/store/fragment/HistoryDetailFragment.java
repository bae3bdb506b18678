/*
 * Base for history detail fragments: onCreate casts the host to HistoryDetailActivity for
 * subclasses, and the empty onClick lets subclasses register as click listeners without handling
 * clicks.
 */
package com.veldedor.store.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.View;

import com.veldedor.store.HistoryDetailActivity;

public class HistoryDetailFragment extends Fragment implements View.OnClickListener {


    protected HistoryDetailActivity activity;

    @Override
    public void onCreate(@Nullable Bundle bundle) {
        super.onCreate(bundle);
        activity = (HistoryDetailActivity) getActivity();
    }

    @Override
    public void onClick(View view) {

    }
}
