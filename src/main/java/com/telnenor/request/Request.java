/*
 * Builds and sends one HTTP request and delivers its JSON response, parsed into T, to listeners.
 * Callers chain addParams, addHeader, addFile and addListener, then call init(url), which either
 * serves a cached response or sends the request through HttpHelper. The constructor's
 * RequestConfig decides which cache layers inherited from RequestHelper are on and whether the
 * method is POST. On success the response is parsed and handed on before it is written to the
 * caches; on failure the finish and error listeners are told.
 */
package com.telnenor.request;

import android.content.Context;
import android.net.Uri;
import android.util.Log;

import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class Request<T> extends RequestHelper {

    /**
     * Target type for Gson, set only through addListener together with the data listener.
     */
    private Class<T> clazz;
    private Map<String, String> params = new HashMap<>();
    private Map<String, String> files = new HashMap<>();
    private Long urlCacheMinute = 0L;
    /**
     * Every constructor replaces this default through setConfig.
     */
    private RequestConfig config = RequestConfig.FULL_CACHE;
    /**
     * One handler serves every send from this object, and its callbacks run the listeners.
     */
    private TextHttpResponseHandler textHttpResponseHandler = new TextHttpResponseHandler() {

        @Override
        public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
            Log.d(TAG, "onFailure: headers " + headers);
            Log.d(TAG, "onFailure: responseString " + responseString);
            if (getFinishListener() != null) {
                getFinishListener().onFinish(false, statusCode);
            }
            // The finish listener hears of the failure first, then the error listener gets the
            // fixed code "unknow_error" and the raw response body.
            if (getErrorListener() != null)
                getErrorListener().onError("unknow_error", responseString);
        }

        @Override
        public void onSuccess(int statusCode, Header[] headers, String responseString) {
            // Parsing and the data listener run before onFinish(true), so the finish listener can
            // rely on the data having been delivered; cache writes come after both.
            convert(responseString, false);
            if (getFinishListener() != null) {
                getFinishListener().onFinish(true, statusCode);
            }
            if (isSoftCache()) {
                putSoftCache(responseString);
            }
            if (isHardCache()) {
                // Stored with the lifetime from setMinute, 120 by default.
                putCache(minute, responseString);
            }
            Log.d(TAG, "onResponse: ");

        }
    };
    /**
     * Cache lifetime in minutes, passed to putCache.
     */
    private Long minute = Long.valueOf(60 * 2);

    public Request(Context context) {
        setContext(context);
        // A request built without a config uses no cache.
        setConfig(RequestConfig.NO_CACHE);
        TAG = "Request";
    }

    public Request(Context context, RequestConfig req) {
        setContext(context);
        setConfig(req);
        TAG = "Request";
    }

    public Request(Context context, RequestConfig req, String tag) {
        setContext(context);
        setConfig(req);
        TAG = "M_Req_" + tag;

        // Android log tags are limited in length
        if (TAG.length() >= 23) {
            // Example: tag "wallpaper_list_home" gives "M_Req_wallpaper_list_home", 25 characters,
            // cut to the first 22.
            TAG = ("M_Req_" + tag).substring(0, 22);
        }
    }

    public Request addParams(String key, Object value) {
        Log.d(TAG, "addParams: key " + key);
        Log.d(TAG, "addParams: val " + value);
        // The value is stored as text, so null becomes the string "null"; a repeated key replaces
        // the earlier value.
        params.put(key, String.valueOf(value));
        return this;
    }

    public Request addParams(Map<String, Object> map) {
        for (Map.Entry<String, Object> entry : map.entrySet()) {
            addParams(entry.getKey(), entry.getValue());
        }
        return this;
    }

    public Request addHeaders(Map<String, String> map) {
        for (Map.Entry<String, String> entry : map.entrySet()) {
            addHeader(entry.getKey(), entry.getValue());
        }
        return this;
    }


    Map<String, String> headers = new HashMap<>();

    public Request addHeader(String key, String val) {
        // A pair with a null key or value is dropped without notice.
        if (key != null && val != null)
            headers.put(key, val);
        return this;
    }

    public Map<String, String> getHeaders() {
        return headers;
    }

    private byte[] getFileDataFromDrawable(String uriImage) {
        // Reads the whole file into one buffer sized by its length; the result is null when the
        // file can't be opened or read.
        byte[] data = null;
        File file = new File(uriImage);
        byte[] buffer = new byte[(int) file.length()];
        try {
            BufferedInputStream in=new BufferedInputStream(new FileInputStream(file));
            in.read(buffer, 0, buffer.length);
            in.close();
            data = buffer;
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return data;
    }


    public Request addFile(String key, String uriImage) {
        // Only the path is kept; the file is opened when init sends the request.
        files.put(key, uriImage);
        return this;
    }

    public Request setUrlCacheMinute(Long urlCacheMinute) {
        this.urlCacheMinute = urlCacheMinute;
        return this;
    }

    public Long getUrlCacheMinute() {
        return urlCacheMinute;
    }

    public Class<T> getClazz() {
        return clazz;
    }

    private void setClazz(Class<T> clazz) {
        this.clazz = clazz;
    }

    private void setConfig(RequestConfig config) {
        this.config = config;
        // Both flags are cleared first, so each config starts from no caching; the POST and GET
        // configs leave both off.
        setSoftCache(false);
        setHardCache(false);
        if (this.config == RequestConfig.FULL_CACHE) {
            setSoftCache(true);
            setHardCache(true);
        } else if (this.config == RequestConfig.SOFT_CACHE) {
            setSoftCache(true);
        } else if (this.config == RequestConfig.HARD_CACHE) {
            setHardCache(true);
        } else if (this.config == RequestConfig.NO_CACHE) {
            setSoftCache(false);
            setHardCache(false);
        } else if (this.config == RequestConfig.POST) {
            // POST also switches the method, so init keeps the params out of the URL.
            setPOSTMethod();
        } else if (this.config == RequestConfig.GET) {
            isGETMethod();
        }
    }

    public Request addListener(Class<T> clazz, ClassListener<T> dataListener) {
        setClazz(clazz);
        setClassListener(dataListener);
        return this;
    }

    public Request addListener(FinishListener finishListener) {
        setFinishListener(finishListener);
        return this;
    }

    public Request addListener(ErrorListener errorListener) {
        setErrorListener(errorListener);
        return this;
    }

    public Request setMinute(int min) {
        this.minute = (long) min;
        return this;
    }

    public void init(String url) {
        // A POST keeps the bare URL since its params go into the body; other methods get the
        // params as a query string.
        if (isPOSTMethod())
            setUrl(url);
        else
            setUrl(urlWithParams(url));
        Log.d(TAG, "init: " + getUrl());
        init();
    }

    /**
     * For params a=1 and b=2, this gives "url?a=1&b=2" in HashMap order, each key and value
     * URL-encoded. With no params, the trailing "?" is cut off and the URL is unchanged.
     */
    private String urlWithParams(String url) {
        url += "?";
        for (Map.Entry<String, String> param : params.entrySet()) {
            url += Uri.encode(param.getKey()) + "=" + Uri.encode(param.getValue()) + "&";
        }
        url = url.substring(0, url.length() - 1);
        return url;
    }

    private void init() {
        Log.d(TAG, "init url = " + getUrl());
        setConnect();
        if (isGETMethod()) {
            // Only GET requests may be answered from the cache; when cacheControl returns data it
            // is parsed and delivered, and no network request is made.
            if (isCacheControl()) {
                final String data = cacheControl();
                if (data != null) {
                    // run() is called directly, so this executes on the calling thread, not a new
                    // one.
                    new Runnable() {
                        @Override
                        public void run() {
                            convert(data, true);
                        }
                    }.run();
                    return;
                }
            }
        }

        if (connectError()) {
            Log.d(TAG, "itemsListener: " + "connectError()");
            return;
        }


        // A new client is built for each send, carrying the headers gathered by addHeader.
        HttpHelper httpHelper = new HttpHelper(getHeaders());
        RequestParams params = new RequestParams();
        // GET and DELETE carry the params in the URL already, and loopj would append them again.
        if (isPOSTMethod() || getMethod().equals("put")) {
            for (Map.Entry<String, String> entry : this.params.entrySet()) {
                params.put(entry.getKey(), entry.getValue());
            }
        }
        for (Map.Entry<String, String> entry : files.entrySet()) {
            // A file that can't be opened is logged and left out, and the request is still sent
            // without it.
            FileInputStream fileInputStream = null;
            try {
                fileInputStream = new FileInputStream(entry.getValue());
            } catch (FileNotFoundException e) {
                Log.d(TAG, "init: catch 1 " + e.toString());
            } catch (NullPointerException e) {
                Log.d(TAG, "init: catch 2 " + e.toString());
            } catch (Exception e) {
                Log.d(TAG, "init: catch 3 " + e.toString());
            }
            // The part is named by its key, which also serves as the file name.
            if (fileInputStream != null)
                params.put(entry.getKey(), fileInputStream, entry.getKey());
        }
        httpHelper.start(getMethod(), getUrl(), params, textHttpResponseHandler);
    }

    private boolean connectError() {
        isConnect();
        return false;
    }

    /**
     * onCache true means the data came from the cache; the finish listener then hears success with
     * status -1 before parsing, which sets a cached answer apart from a network one.
     */
    private void convert(String data, boolean onCache) {
        Log.d(TAG, "onCache= " + onCache + " convert url = " + getUrl());
        if (onCache && getFinishListener() != null)
            getFinishListener().onFinish(true, -1);
        try {
            Log.d(TAG, "convert: " + data);
            if (getClassListener() != null) {
                getClassListener().onData(getGson().fromJson(data, getClazz()));
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (getErrorListener() != null)
                getErrorListener().onError("convert_data_error", e.getMessage());
        }
    }


}
