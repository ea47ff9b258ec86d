/*
 * A WebFragment subclass that logs each lifecycle callback with the fragment's identity and, for
 * most callbacks, a snapshot of its attachment and visibility flags, while leaving the real work
 * to WebFragment. Cart URLs are handled by an AddToCartHandler bound to this fragment, and cart
 * actions are accepted without doing anything.
 */
package com.jalvavan.android.app.web;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.jalvavan.android.app.callback.AddToCartHandler;
import com.jalvavan.android.app.callback.UrlHandler;
import com.jalvavan.android.util.Logger;

public class LoggingFragment extends WebFragment {
    private static Logger logger = Logger.create(LoggingFragment.class.getSimpleName());

    /**
     * 创建购物车处理类
     *
     * @return UrlHandler
     */
    @Override
    public UrlHandler createCartManager() {
        // Each call returns a new handler bound to this fragment.
        return new AddToCartHandler(this);
    }

    @Override
    public void onCartAction(String url, String imgUrl) {

    }

    /**
     * Runs after every lifecycle log line except onStart; getActivity() and getContext() print
     * null before onAttach and after onDetach, which makes the snapshot useful for spotting work
     * done on a detached fragment.
     */
    private void logState() {
        logger.debug("activity:" + getActivity() + ", context:" + this.getContext());
        logger.debug("visible:" + isVisible() + ", isHidden:" + isHidden() + ", isRemoving:" + isRemoving() + ", isAdded:" + isAdded() + ", isDetached:" + isDetached() + ", isInLayout:" + isInLayout() + ", isMenuVisible:" + isMenuVisible());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        logger.info("===onCreateView=== " + this);
        logState();
        // Here the log comes before the superclass builds the view, so the snapshot shows state on
        // entry rather than after creation.
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // In the other callbacks the super call comes first, so their logs show state after
        // WebFragment has handled the event.
        super.onCreate(savedInstanceState);
        logger.info("===onCreate=== " + this);
        logState();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        logger.info("===onActivityCreated=== " + this);
        logState();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        logger.info("===onDestroy=== " + this);
        logState();
    }

    @Override
    public void onPause() {
        super.onPause();
        logger.info("===onPause=== " + this);
        logState();
    }

    @Override
    public void onStop() {
        super.onStop();
        logger.info("===onStop=== " + this);
        logState();
    }

    @Override
    public void onStart() {
        super.onStart();
        // onStart() logs without logState.
        logger.info("===onStart=== " + this);
    }

    @Override
    public void onResume() {
        super.onResume();
        logger.info("===onResume=== " + this);
        logState();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        logger.info("===onDestroyView=== " + this);
        logState();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        logger.info("===onDetach=== " + this);
        logState();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        logger.info("===onAttach context === " + this);
        logState();
    }
}
