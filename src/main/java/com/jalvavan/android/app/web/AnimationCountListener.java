/*
 * Counts the running animations of one FlyImage in its shared animatingCount field. When the count
 * falls back to zero, it sends message 0 to the FlyImage's handler, which empties its container.
 */
package com.jalvavan.android.app.web;

import android.view.animation.Animation;

class AnimationCountListener implements Animation.AnimationListener {
    //计算播放动画的数量
    final TabWebFragment.FlyImage image;

    AnimationCountListener(TabWebFragment.FlyImage image) {
        this.image = image;
    }

    @Override
    public void onAnimationStart(Animation animation) {
        image.animatingCount += 1;
        TabWebFragment.log.info("number1:" + image.animatingCount);
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        image.animatingCount -= 1;
        TabWebFragment.log.info("number2:" + image.animatingCount);
        if (image.animatingCount == 0) {
            image.handler.sendEmptyMessage(0);
        }
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
