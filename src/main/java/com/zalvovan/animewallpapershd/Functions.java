package com.zalvovan.animewallpapershd;

/**
 * Where the app finds its web API: the API stand-in in stubs/ on this machine.
 */
public class Functions {
    public static final String API_URL = "http://localhost:8765/posts";
    public static final String BASE_THUMB = "http://localhost:8765/thumbs/";
}
