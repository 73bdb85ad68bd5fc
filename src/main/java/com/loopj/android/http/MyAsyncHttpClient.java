package com.loopj.android.http;

import android.content.Context;

import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.protocol.HttpContext;

/**
 * An AsyncHttpClient whose requests each run in a context of their own, under the client's shared
 * one (its cookies stay shared). The shared context holds the target host while a request is
 * prepared, so two requests at once to two hosts could each be sent with the other's Host header.
 */
public class MyAsyncHttpClient extends AsyncHttpClient {

    @Override
    protected void sendRequest(DefaultHttpClient client, HttpContext httpContext, HttpUriRequest uriRequest,
                               String contentType, AsyncHttpResponseHandler responseHandler, Context context) {
        super.sendRequest(client, new BasicHttpContext(httpContext), uriRequest, contentType, responseHandler, context);
    }
}
