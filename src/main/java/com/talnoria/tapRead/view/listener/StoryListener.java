package com.talnoria.tapRead.view.listener;

import com.talnoria.tapRead.model.FYActorBean;
import com.talnoria.tapRead.model.FYChaptersBean;
import com.talnoria.tapRead.model.FYInditeBean;

import java.util.List;

/**
 * What StoryManager reports to the story screen.
 */
public interface StoryListener {
    void onStoryAdded(FYInditeBean inditeBean);

    void onStoryInserted(FYInditeBean inditeBean, int position);

    void onStoryChanged(FYInditeBean inditeBean, int position);

    void onAvatarUploaded(String filePath);

    void onActorAdded(FYActorBean actorBean);

    /** A picture uploaded for an insert prepared with prepareActorImage. */
    void onInsertImage(String storyId, int position);

    /** A picture uploaded to be appended. */
    void onImageUploaded(String filePath);

    /** A picture uploaded for an entry prepared with prepareImageEdit. */
    void onReplaceImage(String storyId, int position);

    void onStoryLoaded(FYChaptersBean chapter, List<FYInditeBean> listActor);
}
