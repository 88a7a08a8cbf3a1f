/*
 * Builds a grid of wallpapers from the API's list and opens a tapped one full screen. onCreate
 * sets the tap listener, then calls Helper.getWallpapers. The finish listener takes the list from
 * the static Helper.wpArray, not from its own arguments. It binds that list to a GridViewAdapter
 * only when a response came back, so the grid has no adapter, and so no cells, until then. A tap
 * passes the item's file name to WallpaperActivity in the FILE_NAME extra.
 */
package com.zalvovan.animewallpapershd;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.zalvovan.animewallpapershd.adapter.GridViewAdapter;
import com.zalvovan.animewallpapershd.helper.Helper;
import com.zalvovan.animewallpapershd.model.WP;
import com.telnenor.request.RequestHelper;

/**
 * The launcher screen: a grid of the wallpapers that the API lists. A tapped cell opens it in
 * WallpaperActivity.
 */
public class MainActivity extends Activity {

    private GridView gridView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        gridView = findViewById(R.id.grid_view);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The cast holds because the adapter set below is built from
                // Helper.wpArray.getPosts().
                WP wp = (WP) parent.getItemAtPosition(position);
                startActivity(new Intent(MainActivity.this, WallpaperActivity.class)
                        .putExtra(WallpaperActivity.FILE_NAME, wp.getFileName()));
            }
        });
        // The empty string goes straight through to Helper.getWallpapers.
        Helper.getWallpapers(this, "", new RequestHelper.FinishListener() {
            @Override
            public void onFinish(boolean isResponse, int statusCode) {
                // With no response, for instance when the API is not running as in
                // MainActivityTest, no adapter is set and the grid stays empty.
                if (isResponse)
                    gridView.setAdapter(new GridViewAdapter(MainActivity.this, R.layout.grid_item, Helper.wpArray.getPosts()));
            }
        });
    }
}
