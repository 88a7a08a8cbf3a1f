/*
 * Callback that receives the response body parsed by Gson into type T.
 */
package com.telnenor.request;

public interface ClassListener<T> {
    void onData(T data);
}
