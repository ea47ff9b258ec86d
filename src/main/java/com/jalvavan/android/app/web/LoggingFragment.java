package com.jalvavan.android.app.web;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.jalvavan.android.app.callback.AddToCartHandler;
import com.jalvavan.android.app.callback.UrlHandler;
import com.jalvavan.android.util.Logger;

/**
 * Adds lifecycle logging on top of WebFragment and supplies its own cart handler. Each override
 * calls super first, so the logged flags reflect the state after that step.
 */
public class LoggingFragment extends WebFragment {
    private static Logger logger = Logger.create(LoggingFragment.class.getSimpleName());

    /**
     * 创建购物车处理类
     *
     * @return UrlHandler
     */
    @Override
    public UrlHandler createCartManager() {
        // Returns a new handler on each call, bound to this fragment.
        return new AddToCartHandler(this);
    }

    @Override
    public void onCartAction(String url, String postData) {

    }

    /**
     * Logs host, context and every state flag in one pass for comparing steps.
     */
    private void logState() {
        logger.debug("activity:" + r() + ", context:" + this.q());
        logger.debug("visible:" + C() + ", isHidden:" + D() + ", isRemoving:" + z() + ", isAdded:" + x() + ", isDetached:" + y() + ", isInLayout:" + A() + ", isMenuVisible:" + F());
    }

    @Override
    public View a(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        logger.info("===onCreateView=== " + this);
        logState();
        return super.a(inflater, container, savedInstanceState);
    }

    @Override
    public void a(Bundle savedInstanceState) {
        super.a(savedInstanceState);
        logger.info("===onCreate=== " + this);
        logState();
    }

    @Override
    public void d(Bundle savedInstanceState) {
        super.d(savedInstanceState);
        logger.info("===onActivityCreated=== " + this);
        logState();
    }

    @Override
    public void M() {
        super.M();
        logger.info("===onDestroy=== " + this);
        logState();
    }

    @Override
    public void L() {
        super.L();
        logger.info("===onPause=== " + this);
        logState();
    }

    @Override
    public void i() {
        super.i();
        logger.info("===onStop=== " + this);
        logState();
    }

    @Override
    public void h() {
        super.h();
        // h() logs without logState.
        logger.info("===onStart=== " + this);
    }

    @Override
    public void K() {
        super.K();
        logger.info("===onResume=== " + this);
        logState();
    }

    @Override
    public void j() {
        super.j();
        logger.info("===onDestroyView=== " + this);
        logState();
    }

    @Override
    public void g() {
        super.g();
        logger.info("===onDetach=== " + this);
        logState();
    }

    @Override
    public void a(Context context) {
        super.a(context);
        logger.info("===onAttach context === " + this);
        logState();
    }
}
