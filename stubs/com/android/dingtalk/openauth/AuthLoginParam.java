// Stand-in for the DingTalk open auth SDK's AuthLoginParam: the fields of a DingTalk sign-in request.
package com.android.dingtalk.openauth;

public class AuthLoginParam {
    String appId;
    String redirectUri;
    String responseType;
    String scope;
    String prompt;

    public static class AuthLoginParamBuilder {
        private final AuthLoginParam param = new AuthLoginParam();

        public static AuthLoginParamBuilder newBuilder() {
            return new AuthLoginParamBuilder();
        }

        public AuthLoginParamBuilder appId(String appId) {
            param.appId = appId;
            return this;
        }

        public AuthLoginParamBuilder redirectUri(String redirectUri) {
            param.redirectUri = redirectUri;
            return this;
        }

        public AuthLoginParamBuilder responseType(String responseType) {
            param.responseType = responseType;
            return this;
        }

        public AuthLoginParamBuilder scope(String scope) {
            param.scope = scope;
            return this;
        }

        public AuthLoginParamBuilder prompt(String prompt) {
            param.prompt = prompt;
            return this;
        }

        public AuthLoginParam build() {
            return param;
        }
    }
}
