/*
 * Small static helpers: a short toast, JSON parsing into a bean, and a check for an empty server
 * reply.
 */
package cn.com.ralsaro.enterprise.android.common;

import android.content.Context;
import android.widget.Toast;

import cn.com.ralsaro.enterprise.android.common.tool.TextUtil;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.lidroid.xutils.http.ResponseInfo;

public class Utils {

    //短提示
    public static void showToastShort(Context context, String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }

    //json 转对象; 内容为空、"null" 或不是 JSON (例如错误页) 时为 null
    public static <T> T json2Bean(String json, Class<T> clazz) {
        try {
            // A new Gson is made on each call. Only syntax errors turn into null; any other
            // exception from Gson passes to the caller.
            return new Gson().fromJson(json, clazz);
        } catch (JsonSyntaxException e) {
            return null;
        }
    }

    //服务器没有返回数据: 没有响应, 或者内容为空或 "null"
    public static boolean serverDataIsNullOrEmpty(ResponseInfo<String> responseInfo) {
        // A null response counts as empty before result is read.
        return responseInfo == null || TextUtil.isEmpty(responseInfo.result);
    }
}
