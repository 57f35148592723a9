/*
 * Sits as one process-wide holder between the story screen's views and the server. Views call the
 * add, insert and update methods, which build entries and hand them to the StoryListener; the list
 * the screen shows comes back through setStories, so saving reads it. Picture uploads go through
 * upload, and on success the url is routed by the insert or edit state prepared beforehand.
 * loadStory fills the shared actors list in place before parsing entries, which look their
 * speakers up by aid, and exitStory serialises entries and actors for SaveStoryRequest.
 * attachActivity must come first, since loading, uploading and saving each return early without an
 * activity.
 */
package com.talnoria.tapRead.view.manager;

import android.app.Activity;
import android.text.TextUtils;

import androidx.appcompat.app.AppCompatActivity;

import com.melrevia.common.callback.ResultCallback;
import com.melrevia.common.ui.CommonUtils;
import com.talnoria.tapRead.R;
import com.talnoria.tapRead.api.ChaptersRequest;
import com.talnoria.tapRead.api.SaveStoryRequest;
import com.talnoria.tapRead.api.UploadImageRequest;
import com.talnoria.tapRead.model.FYActorBean;
import com.talnoria.tapRead.model.FYChaptersBean;
import com.talnoria.tapRead.model.FYInditeBean;
import com.talnoria.tapRead.picker.ReaderNavigator;
import com.talnoria.tapRead.view.listener.StoryListener;
import com.talnoria.tapRead.view.listener.UploadListener;
import com.tortemex.fread.app.AppContext;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the story being written: its actors (shared with the actor bar), its entries (the story
 * list's data), the chapter it was loaded from, and the pending insert/replace of a picture. It
 * loads and saves the story through the tapRead API and reports to the attached StoryListener.
 */
public class StoryManager {
    /**
     * One instance lives for the process, so its state outlives a screen until detachActivity
     * resets it.
     */
    private static StoryManager instance;

    private AppCompatActivity activity;
    private StoryListener storyListener;
    /**
     * actors and actorStore must wrap the same list; setActors replaces both together so findActor
     * sees what is shown.
     */
    private List<FYActorBean> actors = new ArrayList<>();
    private ActorStore actorStore = new ActorStore(actors);
    /**
     * Replaced by setStories with the story list's own data; reset swaps in a fresh list, unshared
     * until setStories is called again.
     */
    private List<FYInditeBean> stories = new ArrayList<>();
    private FYChaptersBean chapter;
    private String bookId;
    private String chapterId;

    /**
     * Pending picture target: inserting with insertPosition and insertActor, or editing with
     * editPosition; -1 means no position.
     */
    private boolean inserting;
    private int insertPosition = -1;
    private FYActorBean insertActor;
    private boolean editing;
    private int editPosition = -1;

    public static synchronized StoryManager getInstance() {
        if (instance == null) {
            instance = new StoryManager();
        }
        return instance;
    }

    public void attachActivity(AppCompatActivity activity) {
        this.activity = activity;
    }

    /** Forgets the screen and the story only if it is the one attached. */
    public void detachActivity(Activity activity) {
        // Compared by identity, so a screen that detaches after a newer one attached does not wipe
        // the newer screen's state.
        if (this.activity == activity) {
            this.activity = null;
            this.storyListener = null;
            // reset leaves actors and actorStore as they are; only entries, chapter, ids and
            // pending picture state go.
            reset();
        }
    }

    private void reset() {
        stories = new ArrayList<>();
        chapter = null;
        bookId = null;
        chapterId = null;
        clearInsertState();
        clearEditState();
    }

    public void setStoryListener(StoryListener storyListener) {
        this.storyListener = storyListener;
    }

    /**
     * loadStory later clears and refills this same list, so a list passed here sees the loaded
     * actors.
     */
    public void setActors(List<FYActorBean> actors) {
        this.actors = actors;
        this.actorStore = new ActorStore(actors);
    }

    public List<FYActorBean> getActors() {
        return actors;
    }

    public ActorStore getActorStore() {
        return actorStore;
    }

    /** The story list gives its data list here, so saving reads what is shown. */
    public void setStories(List<FYInditeBean> stories) {
        this.stories = stories;
    }

    public List<FYInditeBean> getStories() {
        return stories;
    }

    public String getBookId() {
        return bookId;
    }

    public String getChapterId() {
        return chapterId;
    }

    /**
     * Does not change actors itself; only the listener is told.
     */
    public void addActor(FYActorBean actor) {
        if (storyListener != null) {
            storyListener.onActorAdded(actor);
        }
    }

    /**
     * Unlike insertStory, a missing actor is reported with a toast; empty text is dropped
     * silently. stories is not changed here, only the listener is told.
     */
    public void addStory(String text, FYActorBean actor, boolean isIcon) {
        if (actor == null) {
            CommonUtils.showToast(AppContext.application.getString(R.string.fy_can_t_actor_is_null), false);
            return;
        }
        if (TextUtils.isEmpty(text)) {
            return;
        }
        if (storyListener != null) {
            storyListener.onStoryAdded(new FYInditeBean(actor, text, isIcon));
        }
    }

    public void insertStory(String text, FYActorBean actor, boolean isIcon, int position) {
        if (actor == null || TextUtils.isEmpty(text)) {
            return;
        }
        if (storyListener != null) {
            storyListener.onStoryInserted(new FYInditeBean(actor, text, isIcon), position);
        }
    }

    /**
     * The bean is changed in place, so any list holding it already shows the new text when the
     * listener is told.
     */
    public void updateStory(String text, FYInditeBean inditeBean, boolean isIcon, int position) {
        if (inditeBean == null || TextUtils.isEmpty(text)) {
            return;
        }
        inditeBean.getStoryBean().setText(text);
        inditeBean.setIcon(isIcon);
        if (storyListener != null) {
            storyListener.onStoryChanged(inditeBean, position);
        }
    }

    /** Inserts the uploaded picture at position, spoken by the actor prepareActorImage stored. */
    public void insertImage(String storyId, boolean isIcon, int position) {
        // If no actor was prepared, or the state was cleared, insertActor is null and insertStory
        // does nothing.
        insertStory(storyId, insertActor, isIcon, position);
    }

    /**
     * Must run before uploadImage for the url to go to onInsertImage; inserting takes precedence
     * over a prepared edit.
     */
    public void prepareActorImage(FYActorBean actor, boolean inserting, int position) {
        this.insertActor = actor;
        this.inserting = inserting;
        this.insertPosition = position;
    }

    /**
     * Must run before uploadImage for the url to go to onReplaceImage, and inserting must be
     * false.
     */
    public void prepareImageEdit(boolean editing, int position) {
        this.editing = editing;
        this.editPosition = position;
    }

    /**
     * Called on upload failure and on reset; the success path in uploadImage leaves the state as
     * it was.
     */
    public void clearInsertState() {
        inserting = false;
        insertPosition = -1;
        insertActor = null;
    }

    public void clearEditState() {
        editing = false;
        editPosition = -1;
    }

    public void uploadAvatar(String path) {
        // Sent as the avatar type; the url goes straight to onAvatarUploaded, with no pending
        // state involved.
        upload(path, UploadImageRequest.TYPE_AVATAR, new Done() {
            @Override
            public void done(String url) {
                if (storyListener != null) {
                    storyListener.onAvatarUploaded(url);
                }
            }
        });
    }

    /** The uploaded picture goes to a prepared insert, a prepared replace, or the end. */
    public void uploadImage(String path) {
        upload(path, UploadImageRequest.TYPE_CONTENT, new Done() {
            @Override
            public void done(String url) {
                if (storyListener == null) {
                    return;
                }
                // Checked in this order: a prepared insert, then a prepared edit, else the picture
                // is appended.
                if (inserting) {
                    storyListener.onInsertImage(url, insertPosition);
                } else if (editing) {
                    storyListener.onReplaceImage(url, editPosition);
                } else {
                    storyListener.onImageUploaded(url);
                }
            }
        });
    }

    /**
     * Lets uploadAvatar and uploadImage share one upload path and differ only in where the url
     * goes.
     */
    private interface Done {
        void done(String url);
    }

    private void upload(String path, String type, final Done done) {
        // Without an activity nothing is sent and no failure is reported, so done is never called.
        if (activity == null) {
            return;
        }
        // setType replaces the task's default cover type with avatar or content.
        UploadPictureTask task = new UploadPictureTask(activity).setType(type);
        task.setUploadListener(new UploadListener() {
            @Override
            public void onStart(String path) {
            }

            @Override
            public void onProgress(String path) {
            }

            @Override
            public void onSuccess(String url) {
                done.done(url);
            }

            @Override
            public void onFailed() {
                // Clearing both states means the next picture is appended instead of going to a
                // stale position.
                clearInsertState();
                clearEditState();
                CommonUtils.showToast(AppContext.application.getString(R.string.fy_uploading_a_picture_failure), false);
            }
        });
        task.upload(path);
    }

    /** Loads the chapter's story and actors from the server and hands them to the screen. */
    public void loadStory(String bid, String cid) {
        if (activity == null) {
            return;
        }
        // Set before the request, so exitStory has the ids even if the load fails or returns
        // nothing.
        bookId = bid;
        chapterId = cid;
        new ChaptersRequest(activity, new ResultCallback() {
            @Override
            public void onResult(Object result) {
                // Any other result is ignored and the listener is not told.
                if (!(result instanceof FYChaptersBean)) {
                    return;
                }
                chapter = (FYChaptersBean) result;
                if (!TextUtils.isEmpty(chapter.getChapterId())) {
                    chapterId = chapter.getChapterId();
                }
                List<FYInditeBean> list = new ArrayList<>();
                try {
                    // Actors are parsed first because parseStory finds each entry's speaker
                    // through actorStore, which reads this list.
                    List<FYActorBean> loaded = parseActors(chapter.getActors());
                    // A chapter with no actors keeps the current ones, such as the bar's lead and
                    // narrator if its list is shared.
                    if (!loaded.isEmpty()) {
                        // Filled in place, not replaced, so every holder of this list and
                        // actorStore stay on the same object.
                        actors.clear();
                        actors.addAll(loaded);
                    }
                    list = parseStory(chapter.getStory());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (storyListener != null) {
                    storyListener.onStoryLoaded(chapter, list);
                }
            }

            @Override
            public void onMessage(String message) {
                CommonUtils.showToast(message, false);
            }
        }, bid, cid);
    }

    private List<FYActorBean> parseActors(String json) throws Exception {
        List<FYActorBean> list = new ArrayList<>();
        if (TextUtils.isEmpty(json)) {
            return list;
        }
        JSONArray array = new JSONArray(json);
        for (int i = 0; i < array.length(); i++) {
            JSONObject o = array.getJSONObject(i);
            // A missing avatar stays null while the other fields default to the empty string; the
            // item view shows the default icon for null or empty avatars.
            list.add(new FYActorBean(o.optString("aid"), o.optString("actor"), o.optString("avatar", null), o.optString("role")));
        }
        return list;
    }

    private List<FYInditeBean> parseStory(String json) throws Exception {
        List<FYInditeBean> list = new ArrayList<>();
        if (TextUtils.isEmpty(json)) {
            return list;
        }
        JSONArray array = new JSONArray(json);
        for (int i = 0; i < array.length(); i++) {
            JSONObject o = array.getJSONObject(i);
            // A missing aid reads as the empty string and matches only an actor whose aid is
            // empty; unmatched entries are dropped.
            FYActorBean actor = actorStore.findActor(o.optString("aid"));
            if (actor != null) {
                list.add(new FYInditeBean(actor, o.optString("text"), o.optBoolean("icon")));
            }
        }
        return list;
    }

    /**
     * Entries without an actor are saved with aid "", which parseStory can match only to an actor
     * with an empty aid.
     */
    public String storyJson() {
        JSONArray array = new JSONArray();
        try {
            for (FYInditeBean bean : stories) {
                JSONObject o = new JSONObject();
                o.put("aid", bean.getActorBean() == null ? "" : bean.getActorBean().getAid());
                o.put("text", bean.getStoryBean().getText());
                o.put("icon", bean.isIcon());
                array.put(o);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return array.toString();
    }

    public String actorsJson() {
        JSONArray array = new JSONArray();
        try {
            for (FYActorBean bean : actors) {
                JSONObject o = new JSONObject();
                o.put("aid", bean.getAid());
                o.put("actor", bean.getActor());
                // A null avatar is written as "", so it reloads as "" rather than null; the item
                // view treats both the same.
                o.put("avatar", bean.getAvatar() == null ? "" : bean.getAvatar());
                o.put("role", bean.getRole());
                array.put(o);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return array.toString();
    }

    /** The title sent with the story: the chapter's, else the first line of text. */
    private String storyTitle() {
        // Order: chapter title, then book name, then the first text entry, trimmed and cut to 20
        // characters.
        if (chapter != null && !TextUtils.isEmpty(chapter.getTitle())) {
            return chapter.getTitle();
        }
        if (chapter != null && !TextUtils.isEmpty(chapter.getBookname())) {
            return chapter.getBookname();
        }
        for (FYInditeBean bean : stories) {
            if (!bean.isIcon() && !TextUtils.isEmpty(bean.getStoryBean().getText())) {
                String text = bean.getStoryBean().getText().trim();
                // For example, "Once upon a time in a far land" is 30 characters, so the first 20
                // give "Once upon a time in ".
                return text.length() > 20 ? text.substring(0, 20) : text;
            }
        }
        // Picture-only stories with no loaded chapter are sent with an empty title.
        return "";
    }

    /**
     * Leaves the story. close (the close button or back) only closes the screen; otherwise (the
     * create button) the story is saved and the meta screen opens for its title, cover and category.
     */
    public void exitStory(boolean close) {
        // Kept in a local so the callback uses the screen that sent the save, even if it detaches
        // meanwhile.
        final AppCompatActivity current = activity;
        if (current == null) {
            return;
        }
        if (close) {
            current.finish();
            return;
        }
        // An empty story shows a toast and is not sent.
        if (stories.isEmpty()) {
            CommonUtils.showToast(AppContext.application.getString(R.string.fy_fill_in_the_introduction), false);
            return;
        }
        new SaveStoryRequest(current, new ResultCallback() {
            @Override
            public void onResult(Object result) {
                if (result instanceof JSONObject) {
                    JSONObject o = (JSONObject) result;
                    // The server's ids replace the current ones only when present, so a first save
                    // can give a new story its ids.
                    bookId = o.optString("bookId", bookId);
                    chapterId = o.optString("chapterId", chapterId);
                }
                // A loaded chapter carries its book info into the meta screen; a new story opens
                // it with ids only.
                if (chapter != null) {
                    ReaderNavigator.startMetaWithChapter(current, chapter, bookId, chapterId);
                } else {
                    ReaderNavigator.startMeta(current, bookId, chapterId);
                }
            }

            @Override
            public void onMessage(String message) {
                CommonUtils.showToast(message, false);
            }
        }, storyJson(), actorsJson(), storyTitle(), bookId);
    }

    /** The story is published: the story screen closes and its state is dropped. */
    public void finishStory() {
        // Only finishes the screen; the state is dropped through detachActivity with that same
        // activity.
        AppCompatActivity current = activity;
        if (current != null) {
            current.finish();
        }
    }
}
