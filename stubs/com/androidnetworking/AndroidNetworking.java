/*
 * Stand-in for Fast Android Networking, which no registry here serves: only the download calls
 * that Downloader makes. It downloads for real, on a thread of its own.
 */
package com.androidnetworking;

import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.DownloadListener;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class AndroidNetworking {
    private final String url;
    private final File file;

    private AndroidNetworking(String url, String dirPath, String fileName) {
        this.url = url;
        this.file = new File(dirPath, fileName);
    }

    public static AndroidNetworking download(String url, String dirPath, String fileName) {
        return new AndroidNetworking(url, dirPath, fileName);
    }

    public AndroidNetworking build() {
        return this;
    }

    /**
     * Saves the body into dirPath/fileName, making the folder, then calls onDownloadComplete; a
     * status that is not 2xx or a failed read or write calls onError instead.
     */
    public void startDownload(final DownloadListener listener) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                    if (connection.getResponseCode() / 100 != 2)
                        throw new ANError("HTTP " + connection.getResponseCode() + " for " + url);
                    file.getParentFile().mkdirs();
                    try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(file)) {
                        byte[] buffer = new byte[8192];
                        for (int n; (n = in.read(buffer)) != -1; )
                            out.write(buffer, 0, n);
                    }
                } catch (Exception e) {
                    listener.onError(e instanceof ANError ? (ANError) e : new ANError(e.toString()));
                    return;
                }
                listener.onDownloadComplete();
            }
        }).start();
    }
}
