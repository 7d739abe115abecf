package com.velvaro.sys.sdk.http;

import com.github.kevinsawicki.http.HttpRequest;

import java.util.Map;

/**
 * com.github.kevinsawicki:http-request under the project's name. The setters used here return
 * SCCHttpRequest so calls can be chained.
 */
public class SCCHttpRequest extends HttpRequest {

    public SCCHttpRequest(CharSequence url, String method) throws HttpRequestException {
        super(url, method);
    }

    public static SCCHttpRequest post(CharSequence url) throws HttpRequestException {
        return new SCCHttpRequest(url, METHOD_POST);
    }

    @Override
    public SCCHttpRequest readTimeout(int timeout) {
        super.readTimeout(timeout);
        return this;
    }

    @Override
    public SCCHttpRequest connectTimeout(int timeout) {
        super.connectTimeout(timeout);
        return this;
    }

    @Override
    public SCCHttpRequest form(Map<?, ?> values) throws HttpRequestException {
        super.form(values);
        return this;
    }
}
