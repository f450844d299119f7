/*
 * Result holder with setters but no getters. Its private fields reach the page by serializing the
 * object, for example with SimpleJsonUtils.toJson.
 */
package cn.fenritor.vip.ui.ypk.utils.cmccutils;

/**
 * 本机号码一键登录回传给h5的结果
 */
public class PhoneNumberResultInfo {
    // 手机号掩码
    private String mobileEnc;
    // 登录token
    private String token;
    // 空为一键登录成功，otherMobile 其他号码，accountLogin 账号登录
    private String type;

    public void setMobileEnc(String mobileEnc) {
        this.mobileEnc = mobileEnc;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setType(String type) {
        this.type = type;
    }
}
