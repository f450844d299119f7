/*
 * Reads the one-click phone login appId and appKey from stored settings into static fields.
 */
package cn.fenritor.vip.ui.ypk.utils.cmccutils;

import cn.fenritor.vip.ui.ypk.utils.PropertiesUtil;
import cn.fenritor.vip.ui.ypk.utils.SharedPreferencesUtils;

/**
 * 本机号码一键登录（中国移动认证）的appId与appKey，取自应用配置，首次使用时读取
 */
public class Constant {
    /**
     * Fixed when the class first loads, so PropertiesUtil.init must run before. Later changes to
     * the stored setting are not seen.
     */
    public static final String APP_ID = SharedPreferencesUtils.get(PropertiesUtil.PHONENUMBERAPPID);
    public static final String APP_KEY = SharedPreferencesUtils.get(PropertiesUtil.PHONENUMBERAPPKEY);
}
