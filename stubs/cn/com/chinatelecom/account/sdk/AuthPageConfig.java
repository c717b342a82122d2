// Stand-in for the telecom one-click sign-in SDK: layout, view ids and size of the auth page.
package cn.com.chinatelecom.account.sdk;

public class AuthPageConfig {
    int layoutId;
    int navGoBackId;
    int desensPhoneId;
    int brandId;
    int loginBtnId;
    int loginLoadingId;
    int loginTextId;
    int otherLoginId;
    int privacyCheckboxId;
    int privacyTextId;
    int width;
    int height;
    int gravity;
    int webviewLayoutId;
    int[] webviewViewIds;
    int[] startTransition;
    int[] finishTransition;

    public static class Builder {
        private final AuthPageConfig c = new AuthPageConfig();

        public Builder setAuthActivityLayoutId(int layoutId) {
            c.layoutId = layoutId;
            return this;
        }

        /** 0 for a view the layout lacks; with a privacy checkbox the login needs it ticked. */
        public Builder setAuthActivityViewIds(int navGoBackId, int desensPhoneId, int brandId, int loginBtnId,
                                              int loginLoadingId, int loginTextId, int otherLoginId,
                                              int privacyCheckboxId, int privacyTextId) {
            c.navGoBackId = navGoBackId;
            c.desensPhoneId = desensPhoneId;
            c.brandId = brandId;
            c.loginBtnId = loginBtnId;
            c.loginLoadingId = loginLoadingId;
            c.loginTextId = loginTextId;
            c.otherLoginId = otherLoginId;
            c.privacyCheckboxId = privacyCheckboxId;
            c.privacyTextId = privacyTextId;
            return this;
        }

        /** Size in px and gravity of the mini auth window. */
        public Builder setMiniAuthActivityStyle(int width, int height, int gravity) {
            c.width = width;
            c.height = height;
            c.gravity = gravity;
            return this;
        }

        public Builder setWebviewActivityLayoutId(int layoutId) {
            c.webviewLayoutId = layoutId;
            return this;
        }

        public Builder setWebviewActivityViewIds(int goBackId, int progressBarId, int webViewId) {
            c.webviewViewIds = new int[]{goBackId, progressBarId, webViewId};
            return this;
        }

        public Builder setStartActivityTransition(int enterAnim, int exitAnim) {
            c.startTransition = new int[]{enterAnim, exitAnim};
            return this;
        }

        public Builder setFinishActivityTransition(int enterAnim, int exitAnim) {
            c.finishTransition = new int[]{enterAnim, exitAnim};
            return this;
        }

        public AuthPageConfig build() {
            return c;
        }
    }
}
