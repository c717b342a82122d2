// Stand-in for the telecom one-click sign-in SDK: texts, colours and sizes applied to the views
// of the auth page, and the views whose clicks go to the app first.
package cn.com.chinatelecom.account.sdk;

import cn.com.chinatelecom.account.sdk.inter.OnViewClickListener;

import java.util.ArrayList;
import java.util.List;

public class AuthViewConfig {
    /** Per view id: text (or null), text colour, text size in sp (0 keeps the layout's). */
    final List<Object[]> texts = new ArrayList<>();
    int navParentId;
    int navBackgroundColor;
    int loginParentId;
    int loginBackgroundRes;
    int loginWidth;
    int loginHeight;
    int loadingId;
    int loadingDrawable;
    int otherLoginId;
    boolean otherLoginHidden;
    int privacyGoBackId;
    int privacyGoBackDrawable;
    List<Integer> clickIds = new ArrayList<>();
    OnViewClickListener clickListener;

    public static class Builder {
        private final AuthViewConfig c = new AuthViewConfig();

        private Builder text(int id, CharSequence text, int color, int size) {
            c.texts.add(new Object[]{id, text, color, size});
            return this;
        }

        public Builder setNavParentView(int id, int backgroundColor) {
            c.navParentId = id;
            c.navBackgroundColor = backgroundColor;
            return this;
        }

        public Builder setNavTitleView(int id, String text, int color, int size) {
            return text(id, text, color, size);
        }

        public Builder setDesinNumberView(int id, int color, int size, int offsetY) {
            return text(id, null, color, size);
        }

        /**
         * offsetX and offsetY are dropped in this stub, so the login button keeps the layout's
         * position; the SDK places it by these offsets.
         */
        public Builder setLoginParentView(int id, int backgroundRes, int offsetX, int width, int height, int offsetY) {
            c.loginParentId = id;
            c.loginBackgroundRes = backgroundRes;
            c.loginWidth = width;
            c.loginHeight = height;
            return this;
        }

        public Builder setLoginBtnView(int id, String text, int color, int size) {
            return text(id, text, color, size);
        }

        public Builder setLoginLoadingView(int id, int drawableRes) {
            c.loadingId = id;
            c.loadingDrawable = drawableRes;
            return this;
        }

        public Builder setOtherLoginView(int id, int offsetY, String text, int color, int size, boolean hidden) {
            c.otherLoginId = id;
            c.otherLoginHidden = hidden;
            return text(id, text, color, size);
        }

        /**
         * Does nothing in this stub, so the privacy block stays where the layout puts it; the SDK
         * moves it by offsetY.
         */
        public Builder setPrivacyParentView(int id, int offsetY) {
            return this;
        }

        public Builder setPrivacyTextView(int id, CharSequence text) {
            return text(id, text, 0, 0);
        }

        public Builder setPrivacyGoBackResId(int id, int drawableRes) {
            c.privacyGoBackId = id;
            c.privacyGoBackDrawable = drawableRes;
            return this;
        }

        public Builder setViewClickListener(List<Integer> ids, OnViewClickListener listener) {
            c.clickIds = ids;
            c.clickListener = listener;
            return this;
        }

        public AuthViewConfig build() {
            return c;
        }
    }
}
