/* Stand-in for xUtils 2's HttpException: a failed request (no connection, or a status outside 2xx). */
package com.lidroid.xutils.exception;

public class HttpException extends Exception {

    public HttpException(Throwable cause) {
        super(cause.toString(), cause);
    }

    public HttpException(int status, String msg) {
        super(status + " " + msg);
    }
}
