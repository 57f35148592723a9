/*
 * Holds one recommendation block: a heading entity with a title and subtitle, plus the list of
 * books shown under it. Only the nested entity can be written to a Parcel. It writes the title and
 * then the subtitle, and its Parcel constructor reads them back in that same order. The setters
 * store the given references as they are.
 */
package com.fy.reader.bookshelf.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.tortemex.fread.commonlib.model.read.BookInfo;

import java.util.List;

public class RecommendInfo implements Cloneable {

    private RecommendEntity entity;

    private List<BookInfo> books;

    public static class RecommendEntity implements Parcelable {

        private String title;

        private String subtitle;

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getSubtitle() {
            return subtitle;
        }

        public void setSubtitle(String subtitle) {
            this.subtitle = subtitle;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.title);
            dest.writeString(this.subtitle);
        }

        public RecommendEntity() {
        }

        /**
         * Reads fields in the order writeToParcel wrote them, so any new field must be added at
         * the same place in both methods.
         */
        protected RecommendEntity(Parcel in) {
            this.title = in.readString();
            this.subtitle = in.readString();
        }

        /**
         * Parcelable requires this static field; Android uses it to rebuild single entities and
         * arrays of them from a Parcel.
         */
        public static final Parcelable.Creator<RecommendEntity> CREATOR = new Parcelable.Creator<RecommendEntity>() {
            @Override
            public RecommendEntity createFromParcel(Parcel source) {
                return new RecommendEntity(source);
            }

            @Override
            public RecommendEntity[] newArray(int size) {
                return new RecommendEntity[size];
            }
        };
    }


    public List<BookInfo> getBooks() {
        return books;
    }

    public void setEntity(RecommendEntity entity) {
        this.entity = entity;
    }

    public void setBooks(List<BookInfo> books) {
        this.books = books;
    }

    public RecommendEntity getEntity() {
        return entity;
    }
}
