/*
 * Static wrappers that send GET and POST requests through one shared xUtils HttpUtils instance,
 * with the result handed to the caller's RequestCallBack. The static block creates that instance
 * once when the class loads and sets the cache expiry to zero, so a cached response counts as
 * expired at once. Overloads differ only in whether RequestParams are passed; the boolean flag
 * does not change the request that is sent.
 */
package cn.com.ralsaro.enterprise.android.common.http;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

public class HttpFactory {
	/**
	 * Public and static, so any code that reassigns it changes the client used by every later call
	 * through this class.
	 */
	public static HttpUtils httpUtils;
	static boolean isAddcookie;

	static {
		if (httpUtils == null) {
			httpUtils = new HttpUtils();
		}
		httpUtils.configCurrentHttpCacheExpiry(0);
		isAddcookie = false;
	}

	public static void httpGET(String url, RequestCallBack<?> callBack) {
		httpUtils.send(HttpRequest.HttpMethod.GET, url, callBack);
	}

	/**
	 * http getmethod
	 * 
	 * @param url
	 * @param callBack
	 * @param isAddCookie
	 *            ignored
	 */
	public static void httpGET(String url, RequestCallBack<?> callBack,
			boolean isAddCookie) {
		httpUtils.send(HttpRequest.HttpMethod.GET, url, callBack);
	}

	public static void httpGET(String url, RequestParams params,
			RequestCallBack<?> callBack, boolean isAddCookie) {
		httpUtils.send(HttpRequest.HttpMethod.GET, url, params, callBack);
	}

	/**
	 * http Postmethod
	 * 
	 * @param url
	 * @param callBack
	 * @param isAddCookie
	 *            ignored
	 */
	public static void httpPOST(String url, RequestCallBack<?> callBack,
			boolean isAddCookie) {
		httpUtils.send(HttpRequest.HttpMethod.POST, url, callBack);
	}

	public static void httpPOST(String url, RequestCallBack<?> callBack) {
		httpUtils.send(HttpRequest.HttpMethod.POST, url, callBack);

	}

	public static void httpPOST(String url, RequestParams params,
			RequestCallBack<?> callBack) {
		httpUtils.send(HttpRequest.HttpMethod.POST, url, params, callBack);
	}

	public static void httpPOST(String url, RequestParams params,
			RequestCallBack<?> callBack, boolean isAddCookie) {
		httpUtils.send(HttpRequest.HttpMethod.POST, url, params, callBack);
	}
}
