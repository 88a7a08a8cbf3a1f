/*
 * Fetches the wallpaper list by POST and keeps the parsed result in the static wpArray for other
 * code to read.
 */
package com.zalvovan.animewallpapershd.helper;

import android.content.Context;

import com.zalvovan.animewallpapershd.Functions;
import com.zalvovan.animewallpapershd.model.WpArray;
import com.telnenor.request.ClassListener;
import com.telnenor.request.Request;
import com.telnenor.request.RequestConfig;
import com.telnenor.request.RequestHelper;

public class Helper {
    public static WpArray wpArray;
    /**
     * params is appended to the API URL as given. The data listener runs before the finish
     * listener, so wpArray is already set when onFinish(true, ...) arrives; after a failure it
     * keeps its earlier value.
     */
    public static void getWallpapers(Context context, String params, RequestHelper.FinishListener finishListener){
        new Request<WpArray>(context, RequestConfig.POST)
                .addListener(WpArray.class, new ClassListener<WpArray>() {
                    @Override
                    public void onData(WpArray data) {
                        wpArray=data;
                    }
                }).addListener(finishListener)
                .init(Functions.API_URL + params);

    }
}
