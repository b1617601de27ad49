/* Stand-in for com.okhttplib.HttpInfo of the okhttplib OkHttp3 wrapper: a request (URL, form
 * parameters in insertion order, request type) and, once answered, the answer text. */
package com.okhttplib;

import com.okhttplib.annotation.RequestType;

import java.util.LinkedHashMap;
import java.util.Map;

public class HttpInfo {

    private final String url;
    private final Map<String, String> params;
    private final int requestType;
    private String retDetail;

    private HttpInfo(Builder builder) {
        url = builder.url;
        params = new LinkedHashMap<>(builder.params);
        requestType = builder.requestType;
    }

    public static Builder Builder() {
        return new Builder();
    }

    /** The answer body, or on failure a text saying what went wrong. */
    public String getRetDetail() {
        return retDetail;
    }

    String getUrl() {
        return url;
    }

    Map<String, String> getParams() {
        return params;
    }

    int getRequestType() {
        return requestType;
    }

    void setRetDetail(String retDetail) {
        this.retDetail = retDetail;
    }

    public static class Builder {
        private String url;
        private final Map<String, String> params = new LinkedHashMap<>();
        private int requestType = RequestType.POST;

        public Builder setUrl(String url) {
            this.url = url;
            return this;
        }

        public Builder addParam(String key, String value) {
            params.put(key, value == null ? "" : value);
            return this;
        }

        public Builder setRequestType(int requestType) {
            this.requestType = requestType;
            return this;
        }

        public HttpInfo build() {
            return new HttpInfo(this);
        }
    }
}
