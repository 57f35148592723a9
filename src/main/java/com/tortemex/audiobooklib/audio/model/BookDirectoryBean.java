package com.tortemex.audiobooklib.audio.model;

import com.google.gson.TypeAdapter;
import com.google.gson.annotations.JsonAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.io.Serializable;

/**
 * One chapter (episode) of an album as the directory endpoint lists it. The public flags are the
 * player's run-time state: isPLaying marks the selected chapter, isPrepared that its source is
 * loaded. The bean is stored as JSON (last played chapter) and passed as an intent extra.
 */
public class BookDirectoryBean implements Serializable {

    private static final long serialVersionUID = 1L;

    private int chapterNum;
    private String chapterId;
    private String chapterName;
    /** The server sends both flags as 1/0. */
    @JsonAdapter(FlagAdapter.class)
    private boolean isVipChapter;
    @JsonAdapter(FlagAdapter.class)
    private boolean isPay;
    private String createTime;
    private String url;
    /** Chapter length as the server gives it (seconds). */
    private long duration;
    /** Position to resume at, in the player's units. */
    private long progress;

    public boolean isPLaying;
    public boolean isPrepared;
    public boolean isChecked;

    public int getChapterNum() {
        return chapterNum;
    }

    public void setChapterNum(int chapterNum) {
        this.chapterNum = chapterNum;
    }

    public String getChapterId() {
        return chapterId;
    }

    public void setChapterId(String chapterId) {
        this.chapterId = chapterId;
    }

    public String getChapterName() {
        return chapterName;
    }

    public void setChapterName(String chapterName) {
        this.chapterName = chapterName;
    }

    public boolean getIsVipChapter() {
        return isVipChapter;
    }

    public void setIsVipChapter(boolean isVipChapter) {
        this.isVipChapter = isVipChapter;
    }

    public boolean getIsPay() {
        return isPay;
    }

    public void setIsPay(boolean isPay) {
        this.isPay = isPay;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public long getProgress() {
        return progress;
    }

    public void setProgress(long progress) {
        this.progress = progress;
    }

    /** Reads a flag given as 1/0, "1"/"0" or true/false; writes 1/0. */
    public static class FlagAdapter extends TypeAdapter<Boolean> {
        @Override
        public void write(JsonWriter out, Boolean value) throws IOException {
            out.value(value != null && value ? 1 : 0);
        }

        @Override
        public Boolean read(JsonReader in) throws IOException {
            JsonToken token = in.peek();
            if (token == JsonToken.NULL) {
                in.nextNull();
                return false;
            }
            if (token == JsonToken.BOOLEAN) {
                return in.nextBoolean();
            }
            String text = in.nextString();
            return "1".equals(text) || "true".equalsIgnoreCase(text);
        }
    }
}
