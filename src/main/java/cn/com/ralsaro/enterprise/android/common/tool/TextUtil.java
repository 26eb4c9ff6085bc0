/*
 * Treats null, whitespace-only strings and the exact text "null" as empty; for example " null "
 * trims to "null" and returns true, while "NULL" returns false.
 */
package cn.com.ralsaro.enterprise.android.common.tool;

public class TextUtil {
    //判断字符串是否为null
    public static boolean isEmpty(String str) {
        boolean flag = true;//true表示字符串为null
        if (str != null) {
            str = str.trim();
            if (str.length() != 0 && !str.equals("null")) {
                //表示字符串有数值
                flag = false; // false表示字符串不为null
            }
        }
        return flag;
    }
}
