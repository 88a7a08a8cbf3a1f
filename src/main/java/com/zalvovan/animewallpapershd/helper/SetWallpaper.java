package com.zalvovan.animewallpapershd.helper;

import android.annotation.SuppressLint;
import android.app.WallpaperManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import java.io.IOException;

public class SetWallpaper {
    public void mainScreen(ImageView imageView,Context context){
        try{
            WallpaperManager myWallpaperManager = WallpaperManager.getInstance(context);
            // The drawable must be a BitmapDrawable. Any failure here, including a wrong drawable
            // type or no drawable yet, is caught and its stack trace printed.
            Bitmap bitmap = ((BitmapDrawable) imageView.getDrawable()).getBitmap();
            try {
                // The current wallpaper is cleared before the new bitmap is set.
                myWallpaperManager.clear();
                myWallpaperManager.setBitmap(bitmap);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        catch (Exception e){
            e.printStackTrace();
        }
    }
    /**
     * FLAG_LOCK needs API 24. The lint warning is suppressed, so older devices must not reach this
     * call.
     */
    @SuppressLint("NewApi")
    public void lockScreen(ImageView imageView,Context context){
        WallpaperManager myWallpaperManager = WallpaperManager.getInstance(context);
        try {
            Bitmap bp = ((BitmapDrawable) imageView.getDrawable()).getBitmap();
            // A null crop hint uses the whole bitmap. As on the home screen, a missing or wrong
            // drawable is caught and its stack trace printed.
            myWallpaperManager.setBitmap(bp, null, false, WallpaperManager.FLAG_LOCK);
        } catch (Exception e) {
            e.printStackTrace();
        }



    }

}
