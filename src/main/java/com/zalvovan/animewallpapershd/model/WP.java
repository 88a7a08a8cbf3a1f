/*
 * Gson model for one wallpaper from the API, read from the JSON fields "file_name" and "ty".
 */
package com.zalvovan.animewallpapershd.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class WP {

    /**
     * The grid adapter joins this to Functions.BASE_THUMB to form the thumbnail URL.
     */
    @SerializedName("file_name")
    @Expose
    private String fileName;
    @SerializedName("ty")
    @Expose
    private String ty;


    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getTy() {
        return ty;
    }

    public void setTy(String ty) {
        this.ty = ty;
    }


}
