/*
 * Holds a visitor's username, a search URL, a free-page URL and a list of ChannelEntity objects,
 * and implements Parcelable so it can travel in an Intent or a Bundle. writeToParcel and the
 * Parcel constructor must handle the fields in the same order: username, searchUrl, freePageUrl,
 * then the list. CREATOR rebuilds instances through that protected constructor.
 */
package com.fy.reader.bookstore.external;

import android.os.Parcel;
import android.os.Parcelable;

import com.tortemex.fread.commonlib.model.ChannelEntity;

import java.util.List;

public class VisitorEntity implements Parcelable {

    private String username;
    private String searchUrl;
    private String freePageUrl;

    private List<ChannelEntity>     channelList;

    public List<ChannelEntity> getChannelList() {
        return channelList;
    }

    public void setChannelList(List<ChannelEntity> channelList) {
        this.channelList = channelList;
    }

    public String getFreePageUrl() {
        return freePageUrl;
    }

    public void setFreePageUrl(String freePageUrl) {
        this.freePageUrl = freePageUrl;
    }

    public String getSearchUrl() {
        return searchUrl;
    }

    public void setSearchUrl(String searchUrl) {
        this.searchUrl = searchUrl;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public VisitorEntity() {

    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so 0.
        return 0;
    }


    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.username);

        dest.writeString(this.searchUrl);

        dest.writeString(this.freePageUrl);

        // A null list is written as null, and readArrayList then reads it back as null.
        dest.writeList(this.channelList);

    }

    protected VisitorEntity(Parcel in) {
        this.username = in.readString();

        this.searchUrl = in.readString();

        this.freePageUrl = in.readString();

        // The ChannelEntity class loader lets the parcel rebuild the list's elements.
        this.channelList = in.readArrayList(ChannelEntity.class.getClassLoader());

    }

    public static final Creator<VisitorEntity> CREATOR = new Creator<VisitorEntity>() {
        @Override
        public VisitorEntity createFromParcel(Parcel source) {
            return new VisitorEntity(source);
        }

        @Override
        public VisitorEntity[] newArray(int size) {
            // The array comes back with null elements, for the framework to fill.
            return new VisitorEntity[size];
        }
    };
}
