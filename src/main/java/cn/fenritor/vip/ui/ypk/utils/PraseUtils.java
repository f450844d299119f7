package cn.fenritor.vip.ui.ypk.utils;

import com.google.gson.Gson;

import org.apache.commons.lang.StringUtils;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * JSON helpers that read a named node, "res" by default, and turn it into a bean with one shared
 * Gson instance.
 */
public class PraseUtils {

    private static Gson gson;// 一个Gson的引用

    static {
        // 初始化一个Gson对象
        if (gson == null) {
            gson = new Gson();// 创建一个Gson对象
        }
    }

    /**
     * @param json String类型的 json字符串
     * @param type Class类别 任意bean类型 默认取res节点 需要取其它节点可以复杂以上接口
     */
    private static <T> T parseJson(String json, Class<T> type, String nodeName) {

        T resultBean = null;
        if (StringUtils.isNotBlank(json)) {
            // Only the first "Res" key is lowercased, so the node lookup below finds "res".
            json = json.replaceFirst("\"Res\"\\s*:", "\"res\":");
        }
        try {
            // Only a JSON object holding the node takes the node path; other text, such as an
            // object whose "address" merely contains "res", is parsed whole. A null json throws
            // here and falls into the fallback below.
            if (json.indexOf(nodeName) != -1 && new JSONObject(json).has(nodeName)) {
                JSONObject jsonObject = new JSONObject(json);
                resultBean = gson.fromJson(jsonObject.getString(nodeName), type);
            } else {
                resultBean = gson.fromJson(json, type);
            }
        } catch (Exception e1) {
            e1.printStackTrace();
            try {
                // On any failure a fixed error response is parsed instead, so callers receive a
                // bean describing a server data error rather than null; null remains possible only
                // if that parse fails too.
                JSONObject jsonObject = new JSONObject("{\"res\": {\"sts\": \"-1\",\"rcd\": \"-2\",\"ecd\": \"RespnoseDataError\",\"ert\": \"服务器返回数据异常！\"}}");
                resultBean = gson.fromJson(jsonObject.getString(nodeName), type);
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }

        return resultBean;
    }

    /**
     * @param json String类型的 json字符串
     * @param type Class类别 任意bean类型 默认取res节点 需要取其它节点可以复杂以上接口
     */
    public static <T> T parseJson(String json, Class<T> type) {
        return parseJson(json, type, "res");
    }

    /**
     * @param json String类型的 json字符串
     * @param type Class类别 任意bean类型
     * @param praseJson 解析结果回调
     */
    public static <T> void parseJson(String json, Class<T> type, PraseJsonImp<T> praseJson) {
        try {
            // 解析json成 resultBean 对象
            T resultBean = parseJsons(json, type, "res");
            // The bean type must have a public no-argument isSuccess method returning boolean; a
            // missing method, or a null bean when the node is JSON null, goes to the second catch.
            boolean success = (boolean) resultBean.getClass().getMethod("isSuccess").invoke(resultBean);
            if (success) {
                praseJson.requestSuccess(resultBean);
            } else {

                praseJson.requestError(resultBean);

            }

        } catch (JSONException e) {
            e.printStackTrace();
            praseJson.parseError("解析失败" + e.toString());
        } catch (Exception e) {
            e.printStackTrace();
            praseJson.parseError("isSuccess() 方法调用 失败" + e.toString());
        }

    }

    /**
     * Unlike parseJson, this has no fallback: a missing node or invalid JSON throws JSONException
     * to the caller.
     */
    private static <T> T parseJsons(String json, Class<T> type, String nodeName) throws JSONException {
        // 解析出指定节点，再用gson转换成bean
        if (StringUtils.isNotBlank(json)) {
            json = json.replaceFirst("\"Res\"\\s*:", "\"res\":");
        }

        JSONObject jsonObject = new JSONObject(json);

        return gson.fromJson(jsonObject.getString(nodeName), type);// 解析基本的类
    }

    public interface PraseJsonImp<T> {
        //解析错误// 可在这个方法里面去做一些定制化提示，打印等操作
        public void parseError(String error);

        //错误error
        public void requestError(T resultBean);

        //成功
        public void requestSuccess(T resultBean);

    }
}
