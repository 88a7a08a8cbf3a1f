/*
 * Shows one wallpaper chosen by file name and offers three actions on it. The name arrives in the
 * FILE_NAME extra and is appended to Functions.BASE_THUMB. Glide loads that URL as a bitmap into
 * the ImageView. The home and lock buttons pass that same ImageView to SetWallpaper, so they act
 * on whatever the view holds when tapped. The download button passes the URL and the bare name to
 * Downloader.
 */
package com.zalvovan.animewallpapershd;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.zalvovan.animewallpapershd.helper.Downloader;
import com.zalvovan.animewallpapershd.helper.SetWallpaper;

/**
 * One wallpaper, shown as a bitmap (SetWallpaper needs a BitmapDrawable), with buttons to set it
 * on the home screen or the lock screen, or to download it.
 */
public class WallpaperActivity extends Activity {
    /**
     * Intent extra key: MainActivity writes the tapped item's file name under it, and onCreate
     * here reads it back.
     */
    public static final String FILE_NAME = "file_name";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wallpaper);
        // Declared final so that the button listeners below can capture it.
        final String fileName = getIntent().getStringExtra(FILE_NAME);
        final ImageView imageView = findViewById(R.id.wallpaper_img);
        // asBitmap makes Glide set a BitmapDrawable on the view, the type that SetWallpaper needs.
        Glide.with(this).load(Functions.BASE_THUMB + fileName).asBitmap().into(imageView);

        findViewById(R.id.btn_home).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new SetWallpaper().mainScreen(imageView, WallpaperActivity.this);
            }
        });
        findViewById(R.id.btn_lock).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new SetWallpaper().lockScreen(imageView, WallpaperActivity.this);
            }
        });
        findViewById(R.id.btn_download).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The same URL that feeds the view is downloaded, and the file is saved under the
                // served name, which MainActivityTest finds in Download/Anime Wallpapers on
                // external storage.
                new Downloader().download(Functions.BASE_THUMB + fileName, fileName);
            }
        });
    }
}
