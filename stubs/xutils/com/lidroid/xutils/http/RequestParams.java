/* Stand-in for xUtils 2's RequestParams: the body parameters of a POST, sent as a UTF-8 form. */
package com.lidroid.xutils.http;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

public class RequestParams {

    private final List<String[]> bodyParams = new ArrayList<String[]>();

    public void addBodyParameter(String name, String value) {
        bodyParams.add(new String[]{name, value});
    }

    /** A null value is sent empty. */
    public String toForm() {
        StringBuilder sb = new StringBuilder();
        for (String[] param : bodyParams) {
            if (sb.length() > 0) {
                sb.append('&');
            }
            sb.append(URLEncoder.encode(param[0], StandardCharsets.UTF_8)).append('=')
                    .append(param[1] == null ? "" : URLEncoder.encode(param[1], StandardCharsets.UTF_8));
        }
        return sb.toString();
    }
}
