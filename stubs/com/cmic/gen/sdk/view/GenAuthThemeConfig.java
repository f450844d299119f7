// Stand-in for the CMCC number sign-in SDK's GenAuthThemeConfig: keeps what the stand-in auth page
// shows (content view, privacy text and state, login text, check tip) and the listeners it calls;
// the styling setters are accepted and have no effect on the stand-in page.
package com.cmic.gen.sdk.view;

import android.view.View;

/**
 * Builder gathers the page text, the privacy box's starting state and the listeners, and build
 * copies them into final fields that GenLoginAuthActivity reads. An unset builder leaves every
 * string empty, the box unchecked and every listener null. The page then shows its own login text,
 * and pressing login with the box unchecked shows a toast with empty text.
 */
public class GenAuthThemeConfig {
    public final View contentView;
    public final String privacyText;
    public final boolean privacyState;
    public final String loginButtonText;
    public final String checkTipText;
    public final GenBackPressedListener backPressedListener;
    public final GenLoginClickListener loginClickListener;
    public final GenCheckBoxListener checkBoxListener;
    public final GenCheckedChangeListener checkedChangeListener;

    private GenAuthThemeConfig(Builder builder) {
        contentView = builder.contentView;
        privacyText = builder.privacyText;
        privacyState = builder.privacyState;
        loginButtonText = builder.loginButtonText;
        checkTipText = builder.checkTipText;
        backPressedListener = builder.backPressedListener;
        loginClickListener = builder.loginClickListener;
        checkBoxListener = builder.checkBoxListener;
        checkedChangeListener = builder.checkedChangeListener;
    }

    public static class Builder {
        private View contentView;
        private String privacyText = "";
        private boolean privacyState;
        private String loginButtonText = "";
        private String checkTipText = "";
        private GenBackPressedListener backPressedListener;
        private GenLoginClickListener loginClickListener;
        private GenCheckBoxListener checkBoxListener;
        private GenCheckedChangeListener checkedChangeListener;

        public Builder setAuthContentView(View contentView) {
            this.contentView = contentView;
            return this;
        }

        /** The text with "$$" around the carrier terms; the name/url pairs are not linked here. */
        public Builder setPrivacyAlignment(String text, String name1, String url1, String name2, String url2,
                                           String name3, String url3, String name4, String url4) {
            privacyText = text.replace("$$", "");
            return this;
        }

        public Builder setPrivacyState(boolean checked) {
            privacyState = checked;
            return this;
        }

        public Builder setLogBtnText(String text, int color, int size, boolean bold) {
            loginButtonText = text;
            return this;
        }

        public Builder setCheckTipText(String text) {
            checkTipText = text;
            return this;
        }

        public Builder setGenBackPressedListener(GenBackPressedListener listener) {
            backPressedListener = listener;
            return this;
        }

        public Builder setLogBtnClickListener(GenLoginClickListener listener) {
            loginClickListener = listener;
            return this;
        }

        public Builder setGenCheckBoxListener(GenCheckBoxListener listener) {
            checkBoxListener = listener;
            return this;
        }

        public Builder setGenCheckedChangeListener(GenCheckedChangeListener listener) {
            checkedChangeListener = listener;
            return this;
        }

        public Builder setStatusBar(int color, boolean darkText) { return this; }
        public Builder setClauseLayoutResID(int layoutResId, String returnId) { return this; }
        public Builder setNavTextSize(int size) { return this; }
        public Builder setNavTextColor(int color) { return this; }
        public Builder setNavColor(int color) { return this; }
        public Builder setNumberSize(int size, boolean bold) { return this; }
        public Builder setNumberColor(int color) { return this; }
        public Builder setNumFieldOffsetY_B(int offset) { return this; }
        public Builder setNumFieldOffsetY(int offset) { return this; }
        public Builder setLogBtnTextColor(int color) { return this; }
        public Builder setLogBtnImgPath(String name) { return this; }
        public Builder setLogBtnOffsetY(int offset) { return this; }
        public Builder setLogBtn(int width, int height) { return this; }
        public Builder setLogBtnMargin(int left, int right) { return this; }
        public Builder setCheckedImgPath(String name) { return this; }
        public Builder setUncheckedImgPath(String name) { return this; }
        public Builder setCheckBoxImgPath(String checked, String unchecked, int width, int height) { return this; }
        public Builder setPrivacyText(int size, int color, int clauseColor, boolean center, boolean bold) { return this; }
        public Builder setClauseColor(int color, int clauseColor) { return this; }
        public Builder setPrivacyMargin(int left, int right) { return this; }
        public Builder setPrivacyOffsetY(int offset) { return this; }
        public Builder setAppLanguageType(int type) { return this; }
        public Builder setBackButton(boolean enabled) { return this; }
        public Builder setWebDomStorage(boolean enabled) { return this; }
        public Builder setPrivacyAnimation(String name) { return this; }
        public Builder setPrivacyBookSymbol(boolean enabled) { return this; }
        public Builder setAuthPageWindowMode(int width, int height) { return this; }
        public Builder setThemeId(int themeId) { return this; }

        public GenAuthThemeConfig build() {
            return new GenAuthThemeConfig(this);
        }
    }
}
