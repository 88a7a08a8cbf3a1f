/*
 * Starts a background download of a URL into the "Download/Anime Wallpapers" folder of external
 * storage, under the given file name.
 */
package com.zalvovan.animewallpapershd.helper;

import android.os.Environment;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.DownloadListener;

public class Downloader {

    public void download(String url,String filename){
        // Both callbacks are empty, so the caller learns of neither completion nor failure.
        AndroidNetworking.download(url,Environment.getExternalStorageDirectory()+"/Download/Anime Wallpapers/",filename).build().startDownload(new DownloadListener() {
            @Override
            public void onDownloadComplete() {

            }

            @Override
            public void onError(ANError anError) {

            }
        });
    }
}
