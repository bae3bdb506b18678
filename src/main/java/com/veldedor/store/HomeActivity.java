/*
 * Hosts the store's main tabs in one container. The bottom bar swaps the order list, the delivery
 * list or a new profile screen into homeContainer and sets the toolbar title to the tab's title,
 * while the earnings tab opens EarningActivity instead. The order and delivery fragments are
 * created once in onCreate and reused. The pull-to-refresh and the logout, share and wallet
 * actions are public so the fragments can use them. handleDefaultItem runs last in onCreate so the
 * listener is in place when it selects the orders tab.
 */
package com.veldedor.store;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.BottomNavigationView;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.TextView;

import com.veldedor.store.component.ConfirmDialog;
import com.veldedor.store.fragment.DeliveryListFragment;
import com.veldedor.store.fragment.OrderListFragment;
import com.veldedor.store.fragment.ProfileFragment;
import com.wee.store.R;

/**
 * Main screen after login: the order list, the deliveries and the profile menu, one at a time
 * under the shared toolbar and the shared pull-to-refresh.
 */
public class HomeActivity extends BaseActivity implements BottomNavigationView.OnNavigationItemSelectedListener {

    /**
     * Shared with the fragments; its spinner is switched on when orders load and off when the
     * fragment pauses.
     */
    public SwipeRefreshLayout swipeRefresh;
    public OrderListFragment orderFragment;
    public DeliveryListFragment deliveryFragment;
    private BottomNavigationView bottomNavigation;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        swipeRefresh = findViewById(R.id.swipeRefresh);
        orderFragment = new OrderListFragment();
        deliveryFragment = new DeliveryListFragment();
        bottomNavigation = findViewById(R.id.bottomNavigation);
        bottomNavigation.inflateMenu(R.menu.menu_home_navigation);
        bottomNavigation.setOnNavigationItemSelectedListener(this);
        handleDefaultItem();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        setMenuIcon(false, 0);
        return true;
    }

    @Override
    public boolean onNavigationItemSelected(@NonNull MenuItem item) {
        Fragment fragment;
        // Any id not matched below, the orders tab included, shows the order list.
        switch (item.getItemId()) {
            case R.id.nav_deliveries:
                fragment = deliveryFragment;
                break;
            case R.id.nav_earning:
                startActivity(new Intent(this, EarningActivity.class));
                // Returning false keeps the bar on the tab already selected and swaps no fragment,
                // so the earnings screen opens over the current tab.
                return false;
            case R.id.nav_profile:
                // A new instance on every selection, unlike the reused order and delivery
                // fragments.
                fragment = new ProfileFragment();
                break;
            default:
                fragment = orderFragment;
        }
        ((TextView) findViewById(R.id.tvToolbarTitle)).setText(item.getTitle());
        getSupportFragmentManager().beginTransaction().replace(R.id.homeContainer, fragment).commit();
        return true;
    }

    /**
     * The order list shows the orders each time it comes to the front (first show and back from
     * an order); a pull reloads them too.
     */
    public void onFragmentResumed() {
        // The spinner is turned on before the load starts; onFragmentPaused turns it off.
        swipeRefresh.setRefreshing(true);
        orderFragment.loadOrders();
    }

    public void onFragmentPaused() {
        swipeRefresh.setRefreshing(false);
    }

    /**
     * Shows the default screen, the order list.
     */
    public void handleDefaultItem() {
        // Selecting the item runs onNavigationItemSelected, which swaps in the order list and sets
        // the title.
        bottomNavigation.setSelectedItemId(R.id.nav_orders);
    }

    /**
     * Asks first unless confirmed; then forgets the store's session and goes back to the login.
     */
    public void logout(boolean isConfirmed) {
        // Unconfirmed: shows the dialog and returns; yes calls this again with true, while no only
        // dismisses.
        if (!isConfirmed) {
            new ConfirmDialog(this, getString(R.string.text_logout), getString(R.string.msg_are_you_sure_logout),
                    true, getString(R.string.text_yes), getString(R.string.text_no)) {
                @Override
                public void onButtonClick(int buttonId) {
                    dismiss();
                    if (buttonId == R.id.btnPositive) {
                        logout(true);
                    }
                }
            }.show();
            return;
        }
        // The session is cleared before every activity in the task is finished and the app is
        // restarted.
        preferenceHelper.clearSession();
        finishAffinity();
        restartApp();
    }

    public void openShare() {
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType("text/plain");
        shareIntent.putExtra(Intent.EXTRA_TEXT, getString(R.string.msg_share_store));
        // A chooser lets the user pick the app that sends the plain-text share message.
        startActivity(Intent.createChooser(shareIntent, getString(R.string.text_share)));
    }

    public void openWallet() {
        startActivity(new Intent(this, WalletTransactionActivity.class));
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
    }
}
