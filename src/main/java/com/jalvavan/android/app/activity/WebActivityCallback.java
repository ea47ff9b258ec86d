package com.jalvavan.android.app.activity;

import com.jalvavan.android.app.web.WebFragment;

class WebActivityCallback implements WebFragment.PageListener {

    private final WebActivity activity;

    WebActivityCallback(WebActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPageLoaded(String title) {
        // Every loaded page's title (WebFragment hands it on) is forwarded, with no filtering here.
        this.activity.updateTitle(title);
    }

}
