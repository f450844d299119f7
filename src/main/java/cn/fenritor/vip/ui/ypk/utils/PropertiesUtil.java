/*
 * Copies assets/config.properties into SharedPreferencesUtils at start-up and names the keys under
 * which other classes read those values back. init loads the whole file into a Properties object
 * first, then writes each key with SharedPreferencesUtils.put. Readers later call
 * SharedPreferencesUtils.get with these same constants. Keys written while the app runs, such as
 * INITFLAG, JPUSH_RID and READ_WRITE_MARK, share the same store, which is why init treats empty
 * file values with care.
 */
package cn.fenritor.vip.ui.ypk.utils;

import android.content.Context;

import java.io.InputStream;
import java.util.Properties;

/**
 * 应用配置项的键名，以及启动时把随应用发布的配置文件（assets/config.properties）载入SharedPreferencesUtils
 */
public class PropertiesUtil {
    /**
     * Asset opened by init. If it is missing or misnamed, properties stays empty and init writes
     * nothing.
     */
    private static final String FILE_NAME = "config.properties";

    // 租户编号
    public static final String COMPID = "COMPID";
    // H5服务地址
    public static final String NAMESPACE = "NAMESPACE";
    // 租户服务地址
    public static final String WXXTFWDZ = "WXXTFWDZ";
    // 为1时H5同意协议（Native_Agreement）后才初始化各SDK，且不检查更新
    public static final String SFYYSD = "SFYYSD";
    // 已初始化SDK的标记，运行中写入
    public static final String INITFLAG = "INITFLAG";
    public static final String VERSION_CODE = "VERSION_CODE";
    public static final String ReleasePlatform = "ReleasePlatform";
    public static final String WXAPPIDSUFFIX = "WXAPPIDSUFFIX";
    public static final String WXWORKAPPID = "WXWORKAPPID";
    public static final String WXWORKAGENTID = "WXWORKAGENTID";
    public static final String WXWORKSCHEMA = "WXWORKSCHEMA";
    public static final String WXWORKAPPIDSUFFIX = "WXWORKAPPIDSUFFIX";
    public static final String FEISHUAPPID = "FEISHUAPPID";
    public static final String FEISHUAPPIDSUFFIX = "FEISHUAPPIDSUFFIX";
    public static final String DINGDINGAPPKEY = "DINGDINGAPPKEY";
    public static final String QQAPPID = "QQAPPID";
    public static final String BAIDU_MAP_KEY = "BAIDU_MAP_KEY";
    public static final String GAODE_MAP_KEY = "GAODE_MAP_KEY";
    /**
     * cmccutils.Constant reads these two keys once, into its static APP_ID and APP_KEY.
     */
    public static final String PHONENUMBERAPPID = "PHONENUMBERAPPID";
    public static final String PHONENUMBERAPPKEY = "PHONENUMBERAPPKEY";
    // 极光推送注册id与待处理的推送消息，运行中写入
    public static final String JPUSH_RID = "JPUSH_RID";
    public static final String JPUSH_DATA = "JPUSH_DATA";
    // 存储权限被拒绝的时间
    public static final String READ_WRITE_MARK = "READ_WRITE_MARK";

    /**
     * 载入配置文件。文件中有值的项每次启动都覆盖；空值只在尚未保存过时写入，不清掉运行中保存的值（如INITFLAG）
     */
    public static void init(Context context) {
        Properties properties = new Properties();
        try (InputStream in = context.getAssets().open(FILE_NAME)) {
            properties.load(in);
        } catch (Exception e) {
            // An unreadable file is only printed. The loop below then runs over whatever keys were
            // loaded, possibly none.
            e.printStackTrace();
        }
        for (String key : properties.stringPropertyNames()) {
            String value = properties.getProperty(key);
            // Example: a line INITFLAG= in the file while 1 is stored keeps 1. If nothing is
            // stored, an empty string is written, so get then answers "" instead of null.
            if (!value.isEmpty() || SharedPreferencesUtils.get(key) == null) {
                SharedPreferencesUtils.put(key, value);
            }
        }
    }
}
