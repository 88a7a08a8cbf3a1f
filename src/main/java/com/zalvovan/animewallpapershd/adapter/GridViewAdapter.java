/*
 * Shows a grid of wallpaper thumbnails, one cell per WP, loading each image with Glide from
 * Functions.BASE_THUMB plus the item's file name. The adapter keeps its own list reference;
 * setGridData swaps that reference and refreshes the grid, and getCount, getItem and getView all
 * read it. Recycled cells reuse a ViewHolder kept in the row's tag, so findViewById runs only when
 * a row is first inflated.
 */
package com.zalvovan.animewallpapershd.adapter;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;

import com.zalvovan.animewallpapershd.Functions;
import com.zalvovan.animewallpapershd.R;
import com.zalvovan.animewallpapershd.model.WP;
import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

public class GridViewAdapter extends ArrayAdapter<WP> {

    private Context mContext;
    private int layoutResourceId;
    /**
     * Holds the caller's list itself, so later changes to that list show up after
     * notifyDataSetChanged.
     */
    private List<WP> wpList=new ArrayList<>();

    public GridViewAdapter(Context context, int layoutResourceId, List<WP> list) {
        super(context, layoutResourceId, list);
        Log.d("MainActivity", "GridviewAdapter: "+list.size());
        this.layoutResourceId = layoutResourceId;
        this.mContext = context;
        this.wpList=list;
    }

    public void setGridData(List<WP> wpList) {
        Log.d("MainActivity", "setGridData: "+wpList.size());
        this.wpList = wpList;
        notifyDataSetChanged();
    }

    // The count and the items come from wpList, the list that getView binds, as setGridData may
    // replace it after the constructor handed the first one to ArrayAdapter.
    @Override
    public int getCount() {
        return wpList.size();
    }

    @Override
    public WP getItem(int position) {
        return wpList.get(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView;
        ViewHolder holder;

        if (row == null) {
            // The context must be an Activity, or this cast throws when the first row is inflated.
            LayoutInflater inflater = ((Activity) mContext).getLayoutInflater();
            row = inflater.inflate(layoutResourceId, parent, false);
            holder = new ViewHolder();
            holder.imageView = row.findViewById(R.id.grid_view_img);
            row.setTag(holder);
        } else {
            holder = (ViewHolder) row.getTag();
        }

        WP wp = wpList.get(position);
        try {
            // Glide loads the thumbnail asynchronously; an OutOfMemoryError thrown while starting
            // the load is logged instead of ending the app.
            Glide.with(mContext).load(Functions.BASE_THUMB + wp.getFileName()).into(holder.imageView);
        } catch (OutOfMemoryError e) {
            Log.e("Error: ", e.getMessage());
        }
        // FIT_XY stretches the thumbnail to fill the cell, ignoring its aspect ratio.
        holder.imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        return row;
    }

    static class ViewHolder {
        ImageView imageView;
    }
}
