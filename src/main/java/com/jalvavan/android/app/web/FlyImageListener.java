/*
 * A Fresco controller listener for a FlyImage's picture. Once the final image is set, it posts
 * ShowAnimationTask to the UI thread, but only while the activity exists and is not finishing.
 * Failures are only logged, so no animation plays for them.
 */
package com.jalvavan.android.app.web;

import android.graphics.drawable.Animatable;

import com.facebook.drawee.controller.BaseControllerListener;

class FlyImageListener extends BaseControllerListener {
    final TabWebFragment.FlyImage fly;

    FlyImageListener(TabWebFragment.FlyImage fly) {
        this.fly = fly;
    }

    @Override
    public void onFinalImageSet(String id, Object imageInfo, Animatable animatable) {
        super.onFinalImageSet(id, imageInfo, animatable);
        TabWebFragment.log.info("Fresco onFinalImageSet");
        if (fly.activity != null && !fly.activity.isFinishing()) {
            fly.activity.runOnUiThread(new ShowAnimationTask(this));
        }
    }

    @Override
    public void onFailure(String id, Throwable throwable) {
        super.onFailure(id, throwable);
        TabWebFragment.log.info("Fresco onFailure");
    }

    @Override
    public void onIntermediateImageFailed(String id, Throwable throwable) {
        super.onIntermediateImageFailed(id, throwable);
        TabWebFragment.log.info("Fresco onIntermediateImageFailed");
    }
}
