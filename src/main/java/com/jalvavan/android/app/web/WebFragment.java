/*
 * Hosts a WebView whose layout comes from the "layout_id" argument, and passes page progress,
 * start, finish and error events from a WebViewController to a progress view and an optional
 * PageListener. The controller is built in onActivityCreated, after onCreateView has found the web
 * view. It then loads the stored url, and onDestroyView releases it. A touch listener records
 * where each press lands in touchX and touchY. createCartManager supplies the controller's url
 * handler, so a subclass can change cart handling by overriding it and onCartAction.
 */
package com.jalvavan.android.app.web;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.jalvavan.android.app.R;
import com.jalvavan.android.app.callback.AddToCartHandler;
import com.jalvavan.android.app.callback.UrlHandler;
import com.jalvavan.android.app.callback.WebViewController;
import com.jalvavan.android.util.Logger;

/**
 * 显示网页的Fragment, 布局由参数 layout_id 指定
 */
public class WebFragment extends Fragment implements WebViewController.WebCallback {
    private static Logger logger = Logger.create(WebFragment.class.getSimpleName());

    private String url;
    private WebView webView;
    private View progressView;
    private WebViewController controller;
    private PageListener pageListener;

    // 最后一次点击网页的位置
    int touchX;
    /**
     * Both are written by WebTouchListener on each ACTION_DOWN as raw screen coordinates, and both
     * stay 0 until the first touch.
     */
    int touchY;

    public interface PageListener {
        void onPageLoaded(String title);
    }

    public WebFragment() {
    }

    public void setUrl(String url) {
        this.url = url;
    }

    /**
     * Stores the PageListener, which onPageFinished later reads.
     */
    public void setWebCallback(PageListener listener) {
        this.pageListener = listener;
    }

    /**
     * Before the view exists the url is kept and loaded once the controller is set up.
     */
    public void loadUrl(String url) {
        this.url = url;
        // After onDestroyView the controller is null again, so a url set then is only stored.
        if (controller != null) {
            controller.loadUrl(url);
        }
    }

    /**
     * 创建购物车处理类
     */
    public UrlHandler createCartManager() {
        return new AddToCartHandler(this);
    }

    public void onCartAction(String action, String imgUrl) {
        logger.info("onCartAction : " + action);
    }

    public void recycleImages() {
        if (webView != null) {
            webView.freeMemory();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The fragment needs arguments holding layout_id, and the layout must contain
        // R.id.webView, because the cast and setOnTouchListener below use it directly.
        int layoutId = getArguments().getInt("layout_id");
        View view = inflater.inflate(layoutId, container, false);
        webView = (WebView) view.findViewById(R.id.webView);
        progressView = view.findViewById(R.id.progress_bar_parent);
        webView.setOnTouchListener(new WebTouchListener(this));
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The web view must already exist from onCreateView, and the url handler is set before the
        // first load so the first page already goes through it.
        controller = new WebViewController(this, webView);
        controller.init(this);
        controller.setUrlHandler(createCartManager());
        controller.loadUrl(url);
    }

    @Override
    public void onDestroyView() {
        // Web view memory is freed before the controller is released, and nulling the controller
        // makes later loadUrl calls only store the url.
        recycleImages();
        if (controller != null) {
            controller.release();
            controller = null;
        }
        super.onDestroyView();
    }

    @Override
    public void onProgressChanged(int progress) {
        // Progress below 100 shows the progress view, and 100 hides it.
        progressView.setVisibility(progress < 100 ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onPageStarted(String url) {
        progressView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onPageFinished(String url) {
        progressView.setVisibility(View.GONE);
        if (pageListener != null) {
            // The title is read from the web view when the page finishes; onTitleReceived only
            // logs its title.
            pageListener.onPageLoaded(webView.getTitle());
        }
    }

    @Override
    public void onTitleReceived(String title) {
        logger.debug("onTitleReceived : " + title);
    }

    @Override
    public void onReceivedError(String description) {
        progressView.setVisibility(View.GONE);
    }
}
