/*
 * Shows the wallet screen as two swipeable tabs, wallet history first and wallet transactions
 * second, backed by a ViewPager linked to a TabLayout. onCreate inflates the layout, sets up the
 * back-arrow toolbar and title, finds the tab and pager views, and only then calls setupTabs,
 * which needs both views present.
 */
package com.veldedor.store;

import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.Menu;
import android.view.View;
import android.widget.TextView;

import com.veldedor.store.adapters.TabPagerAdapter;
import com.veldedor.store.utils.AppUtils;
import com.veldedor.store.fragment.WalletHistoryFragment;
import com.veldedor.store.fragment.WalletTransactionFragment;
import com.wee.store.R;

public class WalletTransactionActivity extends BaseActivity {

    private TabLayout tabLayout;
    private ViewPager viewPager;
    private TabPagerAdapter adapter;

    /**
     * Both fragments are added before the adapter is attached. setupWithViewPager comes last
     * because TabLayout builds its tabs from the pager's adapter. The order of the addFragment
     * calls fixes the tab order, so history is at index 0.
     */
    private void setupTabs() {
        adapter = new TabPagerAdapter(getSupportFragmentManager());
        adapter.addFragment(new WalletHistoryFragment(), getResources().getString(R.string.text_wallet_history));
        adapter.addFragment(new WalletTransactionFragment(), getResources().getString(R.string.text_wallet_transaction));
        viewPager.setAdapter(adapter);
        tabLayout.setupWithViewPager(viewPager);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Called after super so the slide animation applies to this activity closing.
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wallet_transaction);
        toolbar = findViewById(R.id.toolbar);
        initToolbar(toolbar, R.drawable.ic_back, R.color.color_app_theme);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The keyboard is hidden first, then the same back path as the system button runs,
                // with its slide animation.
                AppUtils.hideSoftKeyboard(WalletTransactionActivity.this);
                onBackPressed();
            }
        });

        // View.setElevation exists only from API 21, so older devices skip the toolbar elevation.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            toolbar.setElevation(getResources().getDimensionPixelSize(R.dimen.dimen_app_tab_elevation));
        }
        TextView tvToolbarTitle = findViewById(R.id.tvToolbarTitle);
        tvToolbarTitle.setText(getString(R.string.text_history));


        tabLayout = findViewById(R.id.transTabsLayout);
        viewPager = findViewById(R.id.transViewpager);

        setupTabs();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        setMenuIcon(false, R.drawable.ic_done_white);
        setToolbarCameraIcon(false);
        return true;
    }

}
