/*
 * Shares a link to WeChat through a Umeng controller. init must be called before share, because
 * share needs the stored activity. share sets the title, content, target url and an optional
 * image, then posts. The private PostListener forwards the start to the ShareListener, and the
 * completion to both it and an optional extra SnsPostListener. The host activity must forward
 * onActivityResult so that SSO callbacks reach the handler for their request code.
 */
package com.jalvavan.android.app.pay;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.jalvavan.android.util.Logger;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.UMSsoHandler;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.media.UMImage;

/**
 * 友盟分享
 */
public class ShareHelper {
    private static Logger logger = Logger.create(ShareHelper.class.getSimpleName());
    private Activity activity;
    private ShareListener listener;
    private SocializeListeners.SnsPostListener postListener;
    /**
     * A controller under the "com.umeng.share" descriptor, apart from the login controller used by
     * ThirdLoginRequest.
     */
    private UMSocialService controller = UMServiceFactory.getUMSocialService("com.umeng.share");

    public interface ShareListener {
        void onStart();

        /**
         * Takes status before media, the reverse of the SDK listener's onComplete.
         */
        void onComplete(int status, SHARE_MEDIA media);
    }

    public ShareHelper() {
    }

    public void init(Activity activity, ShareListener listener) {
        this.activity = activity;
        this.listener = listener;
    }

    public void setPostListener(SocializeListeners.SnsPostListener postListener) {
        this.postListener = postListener;
    }

    /**
     * WEIXIN is the only target, and the image is set only when img is non-empty.
     */
    public void share(String title, String content, String url, String img) {
        controller.setShareTitle(title);
        controller.setShareContent(content);
        controller.setTargetUrl(url);
        if (!TextUtils.isEmpty(img)) {
            controller.setShareImage(new UMImage(activity, img));
        }
        controller.postShare(activity, SHARE_MEDIA.WEIXIN, new PostListener());
    }

    private class PostListener implements SocializeListeners.SnsPostListener {
        @Override
        public void onStart() {
            if (listener != null) {
                listener.onStart();
            }
        }

        @Override
        public void onComplete(SHARE_MEDIA media, int status, SocializeEntity entity) {
            logger.info("share onComplete : " + media + ", " + status);
            if (listener != null) {
                listener.onComplete(status, media);
            }
            if (postListener != null) {
                postListener.onComplete(media, status, entity);
            }
        }
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        UMSsoHandler ssoHandler = controller.getConfig().getSsoHandler(requestCode);
        if (ssoHandler != null) {
            ssoHandler.authorizeCallBack(requestCode, resultCode, data);
        }
    }
}
