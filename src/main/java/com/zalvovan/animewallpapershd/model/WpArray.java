/*
 * Gson model for the wallpaper list response; posts stays null when the JSON has no "posts" field.
 */
package com.zalvovan.animewallpapershd.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class WpArray {
    @SerializedName("posts")
    @Expose
    private List<WP> posts = null;

    public List<WP> getPosts() {
        return posts;
    }

    public void setPosts(List<WP> posts) {
        this.posts = posts;
    }
}
