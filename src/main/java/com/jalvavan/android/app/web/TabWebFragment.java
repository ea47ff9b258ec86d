/*
 * A web tab fragment that, on each cart action, flies a picture from the touch point to the list
 * tab button. onCartAction builds a FlyImage, which adds a full-window transparent layer to the
 * activity's decor view and places a 90dp image in it. Fresco loads the image, and
 * FlyImageListener then runs playAnimation on the UI thread. The animation shrinks, turns and
 * moves the image onto the button; when it ends, AnimationCountListener and ClearViewHandler empty
 * the layer. recycleImages and onLowMemory empty the layers of every FlyImage made so far.
 */
package com.jalvavan.android.app.web;

import android.app.Activity;
import android.net.Uri;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.RotateAnimation;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.AbstractDraweeController;
import com.facebook.drawee.controller.ControllerListener;
import com.facebook.drawee.view.SimpleDraweeView;
import com.jalvavan.android.app.R;
import com.jalvavan.android.y.application.ClientApplication;
import com.jalvavan.android.app.callback.CartTabHandler;
import com.jalvavan.android.app.callback.UrlHandler;
import com.jalvavan.android.util.DensityUtil;
import com.jalvavan.android.util.Logger;

import java.util.ArrayList;
import java.util.List;

public class TabWebFragment extends WebFragment {
    static Logger log = Logger.create(TabWebFragment.class.getSimpleName());

    // 购物车操作动画
    private List<FlyImage> flyImages = new ArrayList<FlyImage>();

    @Override
    public UrlHandler createCartManager() {
        return new CartTabHandler(this);
    }

    @Override
    public void onCartAction(String action, String imgUrl) {
        // touchX and touchY go into the pointX and pointY parameters, and FlyImage uses them as a
        // point, not a size. The FlyImage has to be built on a thread with a Looper, because its
        // handler binds to that thread.
        FlyImage flyImage = new FlyImage(getActivity(), imgUrl, touchX, touchY);
        // start catches and prints any exception from building the views, so a FlyImage that
        // failed is still added to the list.
        flyImage.start();
        // The list keeps every FlyImage created here, so both cleanup methods reach all of them.
        flyImages.add(flyImage);
    }

    @Override
    public void recycleImages() {
        // The superclass recycles first, and the layers are emptied afterwards.
        super.recycleImages();
        if (flyImages != null) {
            for (FlyImage flyImage : flyImages) {
                if (flyImage != null)
                    flyImage.removeViews();
            }
        }
    }

    @Override
    public void onLowMemory() {
        // Here the layers are emptied before the superclass handles low memory, the reverse of the
        // order in recycleImages.
        if (flyImages != null) {
            for (FlyImage flyImage : flyImages) {
                if (flyImage != null)
                    flyImage.removeViews();
            }
        }
        super.onLowMemory();
    }

    /**
     * Tab栏动画
     */
    public static class FlyImage {
        /**
         * Used to build and attach the layer and to find the target button; when it is null or
         * finishing, no layer is made and nothing plays.
         */
        Activity activity;
        /**
         * The full-window layer created by show; null before show or when the activity was
         * unusable.
         */
        ViewGroup container;
        /**
         * Shared with AnimationCountListener: raised when the animation starts and lowered when it
         * ends, and reaching zero triggers the clearing message.
         */
        int animatingCount = 0;
        /**
         * In milliseconds; all three animations use it, so they finish together.
         */
        private int duration = 500;
        /**
         * The image's top-left margin inside the layer; it is also subtracted from the button
         * position so the move ends on the button.
         */
        private int[] offset = new int[2];
        private int pointX;
        private int pointY;
        private String url;
        private SimpleDraweeView imageView = null;
        /**
         * Given to the Fresco controller in show; when the image loads, it schedules
         * playAnimation.
         */
        ControllerListener listener = new FlyImageListener(this);
        Handler handler = new ClearViewHandler(this);

        /**
         * pointX and pointY are read as a point: show() subtracts 120dp from each to get the
         * image's top-left margin.
         */
        public FlyImage(Activity activity, String url, int pointX, int pointY) {
            super();
            this.activity = activity;
            this.url = url;
            this.pointX = pointX;
            this.pointY = pointY;
        }

        /**
         * Empties the layer but leaves the layer itself in the decor view; it does nothing before
         * show, while container is still null.
         */
        public void removeViews() {
            try {
                if(container != null){
                    container.removeAllViews();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        public void start() {
            try {
                show();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        private void show() {
            // Example: at a density where 120dp is 240px, a touch at (600, 900) puts the image's
            // top-left corner at (360, 660).
            offset = new int[]{pointX - DensityUtil.dpToPx(ClientApplication.getContext(), 120),
                    pointY - DensityUtil.dpToPx(ClientApplication.getContext(), 120)};

            container = createContainer();
            // createContainer returns null when the activity is null or finishing, and then no
            // image is created or loaded.
            if (container != null) {
                Uri uri = Uri.parse(url);
                imageView = new SimpleDraweeView(ClientApplication.getContext());
                // The load is asynchronous, so playAnimation runs only from the listener once the
                // final image arrives.
                AbstractDraweeController ctrl = Fresco.newDraweeControllerBuilder().setUri(uri).setControllerListener(listener).build();
                imageView.setController(ctrl);
                placeView(container, imageView, offset);
            }
        }

        /**
         * 创建动画显示的容器
         */
        private ViewGroup createContainer() {
            FrameLayout container = null;
            if (activity != null && !activity.isFinishing()) {
                // The layer goes on the window's decor view, so it covers the whole window, tab
                // bar included.
                ViewGroup content = (ViewGroup) activity.getWindow().getDecorView();
                container = new FrameLayout(activity);
                container.setLayoutParams(new FrameLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT));
                container.setBackgroundResource(android.R.color.transparent);
                content.addView(container);
            }
            return container;
        }

        /**
         * 将View动态添加到指定容器的指定位置
         */
        private void placeView(ViewGroup container, View view, int[] endPlace) {
            int x = endPlace[0];
            int y = endPlace[1];

            // The view is added first with default params, then given a 90dp square size and
            // margins at endPlace; the 5px padding lies inside that square.
            container.addView(view);
            int gap = 5;
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                    DensityUtil.dpToPx(ClientApplication.getContext(), 90),
                    DensityUtil.dpToPx(ClientApplication.getContext(), 90));
            params.leftMargin = x;
            params.topMargin = y;
            view.setPadding(gap, gap, gap, gap);
            view.setLayoutParams(params);
        }

        /**
         * 显示移动动画
         */
        final void playAnimation() {
            /** 变小动画 */
            Animation scaleAnimation = new ScaleAnimation(1.5f, 0f, 1.5f, 0f,
                    ScaleAnimation.RELATIVE_TO_SELF, 0.1f,
                    ScaleAnimation.RELATIVE_TO_SELF, 0.1f);
            // Fill-after keeps the shrunken end state on screen until the layer is emptied.
            scaleAnimation.setDuration(duration);
            scaleAnimation.setFillAfter(true);

            // Without an image there is nothing to animate, so the method stops here.
            if (imageView == null) {
                return;
            }

            // 终点位置
            int endX = -1;
            int endY = -1;
            if (activity != null) {
                View end = activity.findViewById(R.id.radioButton_list);
                if (end != null) {
                    int[] endPosition = new int[2];
                    end.getLocationInWindow(endPosition);
                    // The target is measured relative to the image's start point, and the half
                    // width aims at the button's horizontal middle. Example: with offset x 360 and
                    // a button at x 800 that is 100 wide, endX = 800 − 360 + 50 = 490.
                    endX = endPosition[0] - offset[0] + end.getWidth() / 2;
                    endY = endPosition[1] - offset[1];
                }
            }

            // 如果购物车按钮不存在，则不显示
            if (endX != -1 || endY != -1) {
                // Reached only when the button was found; if it was missing, both values stay -1,
                // nothing plays, and the handler never empties the layer, so the image stays until
                // removeViews.
                TranslateAnimation translateAnimation = new TranslateAnimation(0, endX, 0, endY);
                translateAnimation.setDuration(duration);

                RotateAnimation rotateAnimation = new RotateAnimation(0f, 180f,
                        RotateAnimation.RELATIVE_TO_SELF, 0.5f,
                        RotateAnimation.RELATIVE_TO_SELF, 0.5f);
                rotateAnimation.setDuration(duration);

                // 设置组合动画
                AnimationSet animationSet = new AnimationSet(true);
                // The set was built to share one interpolator across rotate, scale and move, and
                // fill-after holds the final position on the button.
                animationSet.setFillAfter(true);
                animationSet.addAnimation(rotateAnimation);
                animationSet.addAnimation(scaleAnimation);
                animationSet.addAnimation(translateAnimation);
                // The listener is on the set, so it sees one start and one end, taking
                // animatingCount from 0 to 1 and back to 0.
                animationSet.setAnimationListener(new AnimationCountListener(this));
                // 设置动画播放

                imageView.startAnimation(animationSet);
            }
        }
    }

}
