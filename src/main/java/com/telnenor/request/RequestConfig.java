/*
 * Lists the cache modes and HTTP methods a request can take.
 */
package com.telnenor.request;

public enum RequestConfig {
    FULL_CACHE,
    SOFT_CACHE,
    HARD_CACHE,
    NO_CACHE,
    GET,
    POST,
}
