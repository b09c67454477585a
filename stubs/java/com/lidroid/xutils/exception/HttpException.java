/* Stand-in for xUtils 2's HttpException: a failed request, handed to RequestCallBack.onFailure. */
package com.lidroid.xutils.exception;

/**
 * No exception code, unlike xUtils' HttpException.
 */
public class HttpException extends Exception {

    public HttpException(String msg) {
        super(msg);
    }
}
