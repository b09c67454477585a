/* Stand-in for xUtils 2's ResponseInfo: the response body that HttpUtils read. */
package com.lidroid.xutils.http;

/**
 * Only the body; xUtils also gives status code and headers.
 */
public class ResponseInfo<T> {

    public T result;
}
