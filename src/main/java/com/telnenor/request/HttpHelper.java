/*
 * Wraps a loopj AsyncHttpClient that carries a fixed set of headers, sends one request chosen by
 * method name and remembers the last URL it logged. Request builds a new one for each send,
 * passing its headers, parameters and response handler.
 */
package com.telnenor.request;

import android.util.Log;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.Map;

public class HttpHelper {

    private static final String TAG = "HttpHelper";

    /**
     * Replaced in the constructor by a client set up for ports 80 and 443.
     */
    private AsyncHttpClient client = new AsyncHttpClient();
    private String SUB_TAG="";

    public HttpHelper(Map<String, String> headers) {
        this.client = new AsyncHttpClient(false, 80, 443);
        // 60 * 40 * 1000 = 2,400,000 ms, a forty-minute timeout.
        client.setTimeout(60 * 40 * 1000);
        // Request encodes the query itself; loopj would decode it and split values that hold "&".
        client.setURLEncodingEnabled(false);
        for (Map.Entry<String, String> entry : headers.entrySet()) {
            client.addHeader(entry.getKey(), entry.getValue());
        }
    }

    public void start(String method, String url, RequestParams params, AsyncHttpResponseHandler handler) {
        showLog(url, params);
        // Method names must match these lowercase strings exactly; any other name sends no
        // request, and the handler is never called.
        if (method.equals("get"))
            client.get(url, params, handler);
        else if (method.equals("post"))
            client.post(url, params, handler);
        else if (method.equals("delete"))
            client.delete(url, params, handler);
        else if (method.equals("put"))
            client.put(url, params, handler);
    }

    private String fullUrl = "";

    private void showLog(String url) {
        try{
            setFullUrl(url);
            Log.d(TAG, SUB_TAG+" showLog: " + getFullUrl());
        }
        catch (Exception e){
            e.printStackTrace();
        }

    }

    private void showLog(String url, RequestParams params) {
        try{
            // The logged URL always appends the params after "?", even when they travel in the
            // body or are empty.
            setFullUrl(url + "?" + params.toString());
            Log.d(TAG, SUB_TAG+ " showLog: " + getFullUrl());
        }
        catch (Exception e){
            e.printStackTrace();
        }

    }

    public void setSubTag(String subTag) {
        this.SUB_TAG = subTag;
    }

    public String getFullUrl() {
        return fullUrl;
    }

    private void setFullUrl(String fullUrl) {
        this.fullUrl = fullUrl;
    }
}
