/*
 * ShareSDK (cn.sharesdk.framework) plain stand-in: a share / sign-in platform. No platform client
 * is installed here and nobody is ever signed in: isClientValid() and isAuthValid() are false,
 * showUser() and share() report onError to the listener (on the main thread).
 */
package cn.sharesdk.framework;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;

public abstract class Platform {

    public static final int ACTION_USER_INFOR = 8;

    public static final int ACTION_SHARE = 9;

    private PlatformActionListener listener;

    private final PlatformDb db = new PlatformDb();

    public abstract String getName();

    public boolean isClientValid() {
        return false;
    }

    public boolean isAuthValid() {
        return false;
    }

    /**
     * The body is empty because nothing is ever stored here. In ShareSDK this call clears the
     * platform's stored authorization.
     */
    public void removeAccount(boolean removeCookie) {
    }

    public void setPlatformActionListener(PlatformActionListener listener) {
        this.listener = listener;
    }

    public PlatformDb getDb() {
        return db;
    }

    public void showUser(String account) {
        reportError(ACTION_USER_INFOR, "第三方登录不可用");
    }

    public void share(ShareParams params) {
        reportError(ACTION_SHARE, "分享不可用");
    }

    private void reportError(final int action, final String message) {
        final PlatformActionListener target = listener;
        if (target == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                target.onError(Platform.this, action, new Throwable(message));
            }
        });
    }

    public static class ShareParams {

        private String title;

        private String titleUrl;

        private String text;

        private String imageUrl;

        private String imagePath;

        private Bitmap imageData;

        private String comment;

        private String url;

        private int shareType;

        public void setTitle(String title) {
            this.title = title;
        }

        public void setTitleUrl(String titleUrl) {
            this.titleUrl = titleUrl;
        }

        public void setText(String text) {
            this.text = text;
        }

        public void setImageUrl(String imageUrl) {
            this.imageUrl = imageUrl;
        }

        public void setImagePath(String imagePath) {
            this.imagePath = imagePath;
        }

        public void setImageData(Bitmap imageData) {
            this.imageData = imageData;
        }

        public void setComment(String comment) {
            this.comment = comment;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public void setShareType(int shareType) {
            this.shareType = shareType;
        }
    }
}
