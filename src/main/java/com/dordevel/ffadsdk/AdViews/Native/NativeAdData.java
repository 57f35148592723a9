/*
 * Plain holder for one native ad as handed to NativeAdListener: title, description, logo, size,
 * and either one image URL or a list of them, chosen by adType.
 */
package com.dordevel.ffadsdk.AdViews.Native;

import java.util.ArrayList;

public class NativeAdData {
  private String title;
  private String description;
  private String source;
  private String logoUrl;
  private String imageUrl;
  /**
   * Stays 0 until set; a Toutiao result whose type matches no branch keeps 0.
   */
  private int adType;
  /**
   * Width and height hold whatever the producer copied; for Toutiao group images they come from
   * the last image.
   */
  private int width;
  private int height;

  public void setHeight(int height) {
    this.height = height;
  }

  public void setWidth(int width) {
    this.width = width;
  }

  /**
   * 广告类型,1:单图,2:组图.
   */
  public int getAdType() {
    return adType;
  }

  public void setAdType(int adType) {
    this.adType = adType;
  }

  private int priority;
  private int rank;

  /**
   * Set for group images; stays null when a producer never calls setImageUrls, as on
   * BaiduNativeAd's single-image path.
   */
  private ArrayList<String > imageUrls;


  /** 组图地址.*/
  public ArrayList<String> getImageUrls() {
    return imageUrls;
  }

  public void setImageUrls(ArrayList<String> url) {
    imageUrls = url;
  }

  /** 图片地址.*/
  public String getImageUrl(){
    return imageUrl;
  }

  public void setImageUrl(String imageUrl) {
    this.imageUrl = imageUrl;
  }

  public String getLogoUrl() {
    return logoUrl;
  }

  public void setLogoUrl(String logoUrl) {
    this.logoUrl = logoUrl;
  }

  public int getWidth(){
    return width;
  }
  public int getHeight(){
    return height;
  }

  public String getTitle() {
    return title;
  }

  public void setTitle(String title) {
    this.title = title;
  }

  /** 描述.*/
  public String getDescription() {
    return description;
  }

  public void setDescription(String description) {
    this.description = description;
  }
}
