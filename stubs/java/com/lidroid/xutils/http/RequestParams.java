/* Stand-in for xUtils 2's RequestParams: the query string and body parameters (strings or files) that HttpUtils sends; null values are left out. */
package com.lidroid.xutils.http;

import java.io.File;
import java.util.LinkedHashMap;
import java.util.Map;

public class RequestParams {

    public final Map<String, String> queryParams = new LinkedHashMap<String, String>();
    public final Map<String, Object> bodyParams = new LinkedHashMap<String, Object>();

    /**
     * A repeated name overwrites the earlier value here; xUtils keeps every pair.
     */
    public void addQueryStringParameter(String name, String value) {
        if (value != null) {
            queryParams.put(name, value);
        }
    }

    public void addBodyParameter(String name, String value) {
        if (value != null) {
            bodyParams.put(name, value);
        }
    }

    public void addBodyParameter(String name, File file) {
        if (file != null) {
            bodyParams.put(name, file);
        }
    }
}
