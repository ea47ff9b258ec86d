/*
 * Routes broadcasts to MainActivity. A tab change event checks the home radio button for
 * "tab_type" 1 or the list radio button for 2, and ignores other values, including the -1 default.
 * A shopping cart change refreshes the cart badge for "shopcart_type" 1, the tab fragment for 2,
 * and both for any other value, including the 0 default. Login events are matched but change
 * nothing here.
 */
package com.jalvavan.android.app.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class MainTabReceiver extends BroadcastReceiver {

    private final MainActivity activity;

    MainTabReceiver(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        MainActivity.logger.info("Receive : " + intent);
        if (intent != null && intent.getAction() != null) {
            String action = intent.getAction();
            // TAB切换
            if (action.equals("action_tabchange_event")) {
                int tabType = intent.getIntExtra("tab_type", -1);
                switch (tabType) {
                    case 1: {
                    	this.activity.homeRadio.setChecked(true);
                        break;
                    }
                    case 2: {
                    	this.activity.listRadio.setChecked(true);
                        break;
                    }
                    default: {
                        break;
                    }
                }
            }
            // 购物车
            else if (action.equals("action_shopcart_change")) {
                // A sender that omits this extra gets the default branch, so both refreshes run.
                int type = intent.getIntExtra("shopcart_type", 0);
                switch (type) {
                    case 1: {
                    	this.activity.refreshCartBadge();
                        break;
                    }
                    case 2: {
                    	this.activity.refreshTabFragment();
                        break;
                    }
                    default: {
                    	this.activity.refreshCartBadge();
                    	this.activity.refreshTabFragment();
                        break;
                    }
                }
            }
            // 登录状态变化
            else if (action.equals("action_login_event")) {
            }
        }
    }

}
