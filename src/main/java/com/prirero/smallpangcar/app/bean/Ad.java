/*
 * Plain data holder for one ad: its local row id, image path and target page, read and written
 * only through the accessors.
 */
package com.prirero.smallpangcar.app.bean;

public class Ad {
    /**
     * Row id in the local ad table.
     */
    private int id;
    /**
     * Path of the downloaded image file.
     */
    private String androidimg;
    /**
     * Page opened when the ad is tapped.
     */
    private String url;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getAndroidimg() {
        return androidimg;
    }

    public void setAndroidimg(String androidimg) {
        this.androidimg = androidimg;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
