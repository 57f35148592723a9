/*
 * Holds one ad's material (image url, title, view, image list and id) behind plain getters and
 * setters that neither validate nor copy, so getImages hands back the very list given to
 * setImages.
 */
package com.dordevel.ffadsdk.ad.material;

import android.view.View;

import java.util.ArrayList;

public class AdMaterial {
    private String imageUrl;
    private String imageTitle;
    private View view;
    private ArrayList<String> images;
    private String id;

    /**
     * getTitle and setTitle read and write imageTitle; no accessor uses that field's name.
     */
    public String getTitle() {
        return imageTitle;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public ArrayList<String> getImages() {
        return images;
    }

    public String getId() {
        return id;
    }

    public void setTitle(String imageTitle) {
        this.imageTitle = imageTitle;
    }

    public View getView() {
        return view;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setImages(ArrayList<String> images) {
        this.images = images;
    }

    public void setView(View view) {
        this.view = view;
    }
}
