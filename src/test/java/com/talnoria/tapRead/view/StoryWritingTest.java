/*
 * Drives the story editor end to end against the stub server. Each test logs a host screen in,
 * opens its screen through ReaderNavigator, and builds the activity that was started with next.
 * Actors, lines and deletions are then entered by clicking the same views a user would. Picked
 * pictures are fed in through onPictureChosen as small temp files. Uploads and server round trips
 * are waited on with await. Results are checked in the adapters of the on-screen lists and in the
 * drafts the server's store keeps under the bid that the meta screen's intent carries.
 */
package com.talnoria.tapRead.view;

import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.PopupWindow;

import androidx.recyclerview.widget.RecyclerView;

import com.talnoria.tapRead.R;
import com.talnoria.tapRead.TapTestSupport;
import com.talnoria.tapRead.model.FYActorBean;
import com.talnoria.tapRead.model.FYInditeBean;
import com.talnoria.tapRead.view.story.FYActorBar;
import com.talnoria.tapRead.view.story.FYEditStoryBar;
import com.talnoria.tapRead.view.story.FYStoryItemView;
import com.talnoria.tapRead.view.story.FYStoryRecycleView;
import com.talnoria.tapRead.view.widget.FYTabLIst;
import com.talnoria.tapRead.picker.ReaderNavigator;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;
import java.util.Map;

import static com.talnoria.tapRead.TapTestSupport.SERVER;
import static com.talnoria.tapRead.TapTestSupport.await;
import static com.talnoria.tapRead.TapTestSupport.dialogView;
import static com.talnoria.tapRead.TapTestSupport.next;
import static com.talnoria.tapRead.TapTestSupport.picture;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Story writing: ReaderNavigator (behind fread://tapread) opens the story screen; actors, lines and pictures are
 * written, edited and deleted; the story is saved to the server and loads back; the meta screen
 * saves title, cover and category and the confirmation screen shows.
 */
@RunWith(RobolectricTestRunner.class)
public class StoryWritingTest {

    /**
     * Takes the dialog that was latest before the upload began. The upload counts as done once a
     * different dialog is latest and that one is no longer showing, which tells the upload's
     * loading dialog apart from the one passed in.
     */
    private static void awaitUpload(final Dialog before) throws Exception {
        // the upload's loading dialog closes right before its result is handled
        await("upload", () -> ShadowDialog.getLatestDialog() != before && !ShadowDialog.getLatestDialog().isShowing());
    }

    /** A new story's screen, as fread://tapread?action=newstory opens it for reader01. */
    private static StoryActivity newStory() throws Exception {
        TapTestSupport.Host host = TapTestSupport.host();
        TapTestSupport.login(host, "reader01", "read1234");
        // Null ids ask for a blank story; the load step of the full test passes the saved bid and
        // cid together with ACTION_LOAD_STORY.
        ReaderNavigator.startStory(host, StoryActivity.ACTION_NEW_STORY, null, null);
        // startStory only records an intent on the host; next checks that it targets StoryActivity
        // and builds that activity from it.
        return next(host, StoryActivity.class);
    }

    /**
     * Measures and lays out the list at a fixed 1080 by 1920 so the entry's view holder exists,
     * clicks the text of the entry's cell, and returns the popup that the click opened.
     */
    private static PopupWindow clickEntry(FYStoryRecycleView list, int position) {
        list.measure(android.view.View.MeasureSpec.makeMeasureSpec(1080, android.view.View.MeasureSpec.EXACTLY),
                android.view.View.MeasureSpec.makeMeasureSpec(1920, android.view.View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        // Role "1" is the lead's, as the picture line's assertion shows; its entries are clicked
        // through the story_lead cell and all others through story_minor.
        int id = "1".equals(list.getAdapter().getItem(position).getActorBean().getRole()) ? R.id.story_lead : R.id.story_minor;
        ((FYStoryItemView) holder.itemView.findViewById(id)).getTextView().performClick();
        // Read from the application's shadow, which holds the latest popup any view has shown.
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    @Test
    public void writeSaveAndLoadStory() throws Exception {
        TapTestSupport.Host host = TapTestSupport.host();
        TapTestSupport.login(host, "reader01", "read1234");
        // as fread://tapread?action=newstory does (UrlSchemeHandler)
        ReaderNavigator.startStory(host, StoryActivity.ACTION_NEW_STORY, null, null);
        StoryActivity story = next(host, StoryActivity.class);
        FYActorBar bar = story.findViewById(R.id.story_actor);
        FYEditStoryBar editBar = story.findViewById(R.id.story_edit);
        final FYStoryRecycleView list = story.findViewById(R.id.story_list);

        // a new actor with a name and an uploaded avatar
        bar.getChildAt(1).performClick();
        // The click on the bar's second child opens the create-actor dialog, which is read back as
        // the latest dialog.
        Dialog actorDialog = ShadowDialog.getLatestDialog();
        ((EditText) actorDialog.findViewById(R.id.create_actor_actor)).setText("小明");
        story.onPictureChosen(picture("avatar"), true);
        // The picked file starts an upload; the dialog is passed in as it was before, so
        // awaitUpload can tell the upload's own loading dialog apart from it.
        awaitUpload(actorDialog);
        // Create is clicked only after the upload, so the new actor carries the uploaded avatar.
        actorDialog.findViewById(R.id.create_actor_create).performClick();
        List<FYActorBean> actors = bar.getActorBeans();
        // Three actors: the two the bar starts with, plus the new one at index 2.
        assertEquals(3, actors.size());
        assertEquals("小明", actors.get(2).getActor());
        // The avatar is now a server URL under /files/upload/ rather than the local temp path.
        assertTrue(actors.get(2).getAvatar(), actors.get(2).getAvatar().startsWith(SERVER.baseUrl() + "/files/upload/"));

        // lines by the new actor and by the lead, then a picture
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // The looper idle just before this lets the actor list lay out, so position 2, the new
        // actor, has a view holder; clicking it puts the edit bar in edit mode.
        bar.getActorList().findViewHolderForAdapterPosition(2).itemView.performClick();
        assertTrue(editBar.isEditMode());
        editBar.getEditText().setText("你好");
        editBar.getSendButton().performClick();
        Thread.sleep(450); // the lists accept one click per 400 ms
        // Position 0 is the lead, who is picked for the next line.
        bar.getActorList().findViewHolderForAdapterPosition(0).itemView.performClick();
        editBar.getEditText().setText("早上好");
        editBar.getSendButton().performClick();
        story.onPictureChosen(picture("scene"), false);
        // The picture line appears only after its upload, so the count is awaited: two text lines
        // plus the picture make three.
        await("picture line", () -> list.getAdapter().getItemCount() == 3);
        FYInditeBean picture = list.getAdapter().getItem(2);
        assertTrue(picture.isIcon());
        // The picture is credited to the lead, the actor selected last.
        assertEquals("1", picture.getActorBean().getRole());

        // edit the first line through its popup and the edit dialog
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // In the first entry's popup, edit_tv_3 opens the edit dialog for that line.
        clickEntry(list, 0).getContentView().findViewById(R.id.edit_tv_3).performClick();
        Dialog edit = ShadowDialog.getLatestDialog();
        ((EditText) edit.findViewById(R.id.edit_story_edit)).setText("你好呀");
        edit.findViewById(R.id.edit_story_create).performClick();
        // Confirming the dialog replaces the text in the adapter's item in place.
        assertEquals("你好呀", list.getAdapter().getItem(0).getStoryBean().getText());

        // delete the lead's line, confirming in the dialog
        clickEntry(list, 1).getContentView().findViewById(R.id.edit_tv_4).performClick();
        // Position 1 is the lead's line. edit_tv_4 asks for confirmation, and the dialog's button
        // is found by the text of the delete string.
        dialogView(ShadowDialog.getLatestDialog(), story.getString(R.string.fy_delete)).performClick();
        // From three entries to two: the edited line of the new actor and the picture remain.
        assertEquals(2, list.getAdapter().getItemCount());

        // save: the server keeps the story and the meta screen opens for it
        story.findViewById(R.id.story_create).performClick();
        // Saving goes through the server, so the started activity is awaited; peek leaves it
        // queued for the next line to read.
        await("meta screen", () -> shadowOf(story).peekNextStartedActivity() != null);
        Intent meta = shadowOf(story).peekNextStartedActivity();
        assertEquals(MetaActivity.class.getName(), meta.getComponent().getClassName());
        String bid = meta.getStringExtra("bid");
        String cid = meta.getStringExtra("cid");
        // The bid from the meta intent is the key of this story's draft in the server's store.
        Map<String, String> draft = SERVER.store().drafts.get(bid);
        assertEquals("reader01", draft.get("owner"));
        // Turns escaped \/ into plain slashes, so the picture's URL can be matched as a substring
        // of the saved JSON text.
        String saved = draft.get("story").replace("\\/", "/");
        assertTrue(saved, saved.contains("你好呀") && saved.contains(picture.getStoryBean().getText()));
        // The deleted lead line must be gone from what the server kept.
        assertFalse(saved.contains("早上好"));

        // load it back into a new story screen
        ReaderNavigator.startStory(host, StoryActivity.ACTION_LOAD_STORY, bid, cid);
        // A second screen opened with the saved ids must rebuild the same two entries and all
        // three actors from the server.
        StoryActivity again = next(host, StoryActivity.class);
        final FYStoryRecycleView loaded = again.findViewById(R.id.story_list);
        await("loaded story", () -> loaded.getAdapter().getItemCount() == 2);
        assertEquals("你好呀", loaded.getAdapter().getItem(0).getStoryBean().getText());
        // The first entry still belongs to the new actor after the round trip.
        assertEquals("小明", loaded.getAdapter().getItem(0).getActorBean().getActor());
        assertEquals(picture.getStoryBean().getText(), loaded.getAdapter().getItem(1).getStoryBean().getText());
        assertTrue(loaded.getAdapter().getItem(1).isIcon());
        assertEquals(3, ((FYActorBar) again.findViewById(R.id.story_actor)).getActorBeans().size());
    }
    @Test
    public void actorDialogGivenNoActorCreatesOne() throws Exception {
        StoryActivity story = newStory();
        // With null, onEditActor opens the create dialog rather than an edit one, and confirming
        // it appends a third actor.
        story.onEditActor(null);
        Dialog actorDialog = ShadowDialog.getLatestDialog();
        ((EditText) actorDialog.findViewById(R.id.create_actor_actor)).setText("小红");
        actorDialog.findViewById(R.id.create_actor_create).performClick();
        List<FYActorBean> actors = ((FYActorBar) story.findViewById(R.id.story_actor)).getActorBeans();
        assertEquals(3, actors.size());
        assertEquals("小红", actors.get(2).getActor());
    }
    @Test
    public void storyListResetToFewerLinesShowsThem() throws Exception {
        StoryActivity story = newStory();
        FYEditStoryBar editBar = story.findViewById(R.id.story_edit);
        FYStoryRecycleView list = story.findViewById(R.id.story_list);
        // Two lines are sent, so the adapter holds two entries before the reset.
        editBar.getEditText().setText("一");
        editBar.getSendButton().performClick();
        editBar.getEditText().setText("二");
        editBar.getSendButton().performClick();
        int width = android.view.View.MeasureSpec.makeMeasureSpec(1080, android.view.View.MeasureSpec.EXACTLY);
        int height = android.view.View.MeasureSpec.makeMeasureSpec(1920, android.view.View.MeasureSpec.EXACTLY);
        // A first layout creates view holders for both entries, so a stale second row could exist.
        list.measure(width, height);
        list.layout(0, 0, 1080, 1920);
        // Resets the data to a one-element list holding only the second line; the first is
        // dropped.
        list.getAdapter().resetData(java.util.Collections.singletonList(list.getAdapter().getItem(1)));
        // Laying out again makes the list bind to the new data; no holder may remain at position
        // 1, so the old second row is gone.
        list.measure(width, height);
        list.layout(0, 0, 1080, 1920);
        assertEquals("二", list.getAdapter().getItem(0).getStoryBean().getText());
        assertEquals(null, list.findViewHolderForAdapterPosition(1));
    }
    @Test
    public void metaScreenSavesInfoAndConfirms() throws Exception {
        TapTestSupport.Host host = TapTestSupport.host();
        TapTestSupport.login(host, "reader02", "pass5678");
        ReaderNavigator.startStory(host, StoryActivity.ACTION_NEW_STORY, null, null);
        final StoryActivity story = next(host, StoryActivity.class);
        FYEditStoryBar editBar = story.findViewById(R.id.story_edit);
        editBar.getEditText().setText("从前有座山");
        // A single line is enough to save, and saving opens the meta screen.
        editBar.getSendButton().performClick();
        story.findViewById(R.id.story_create).performClick();
        await("meta screen", () -> shadowOf(story).peekNextStartedActivity() != null);
        // The meta intent carries the bid that the server's draft is keyed by.
        final MetaActivity meta = next(story, MetaActivity.class);
        String bid = meta.getIntent().getStringExtra("bid");

        // the server's categories, the first one chosen
        final FYTabLIst tabs = meta.findViewById(R.id.release_tablist);
        // The expected tab count comes from the stub's catalog "classify" array, so the test
        // follows whatever categories it serves.
        final int count = SERVER.store().data.catalog.getAsJsonArray("classify").size();
        await("categories", () -> tabs.getTabAdapter().getItemCount() == count);
        String third = SERVER.store().data.catalog.getAsJsonArray("classify").get(2).getAsJsonObject().get("classfyID").getAsString();
        // Before any click, the first category's classfyID is the chosen tab.
        assertEquals(SERVER.store().data.catalog.getAsJsonArray("classify").get(0).getAsJsonObject().get("classfyID").getAsString(), tabs.getTab());

        // title, description, an uploaded cover and the third category
        ((EditText) meta.findViewById(R.id.release_title)).setText("山里的故事");
        ((EditText) meta.findViewById(R.id.release_describe)).setText("一个老故事");
        meta.onPictureChosen(picture("cover"), false);
        // The add-image placeholder is hidden once the cover is in place, which is what the await
        // waits on.
        await("cover", () -> meta.findViewById(R.id.release_addimg).getVisibility() == android.view.View.GONE);
        // An AT_MOST height lets the tab list take its content height; the layout that follows
        // makes the holder at position 2 exist.
        tabs.measure(android.view.View.MeasureSpec.makeMeasureSpec(1080, android.view.View.MeasureSpec.EXACTLY),
                android.view.View.MeasureSpec.makeMeasureSpec(1920, android.view.View.MeasureSpec.AT_MOST));
        tabs.layout(0, 0, 1080, tabs.getMeasuredHeight());
        // Checking the third tab's box makes it the chosen category.
        tabs.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.tab_checkbox).performClick();
        assertEquals(third, tabs.getTab());
        meta.findViewById(R.id.story_create).performClick();
        await("confirmation screen", () -> shadowOf(meta).peekNextStartedActivity() != null);

        // The server's draft now holds the title as bookname, the description as keyword, the
        // category id and the uploaded cover URL.
        Map<String, String> draft = SERVER.store().drafts.get(bid);
        assertEquals("山里的故事", draft.get("bookname"));
        assertEquals("一个老故事", draft.get("keyword"));
        assertEquals(third, draft.get("category"));
        assertTrue(draft.get("cover"), draft.get("cover").startsWith(SERVER.baseUrl() + "/files/upload/"));
        // A confirmed save finishes both the story screen and the meta screen.
        assertTrue(story.isFinishing() && meta.isFinishing());
        // The confirmation screen receives the cover URL and shows the confirm label.
        OtherActivity other = next(meta, OtherActivity.class);
        assertEquals(draft.get("cover"), other.getIntent().getStringExtra(OtherActivity.EXTRA_COVER));
        android.widget.TextView confirm = other.findViewById(R.id.story_create);
        assertEquals(other.getString(R.string.fy_release_confirm), confirm.getText().toString());
    }
    @Test
    public void metaScreenWantsACoverBeforeSaving() throws Exception {
        TapTestSupport.Host host = TapTestSupport.host();
        TapTestSupport.login(host, "reader01", "read1234");
        // Opens the meta screen straight away for made-up ids that have no draft on the server.
        ReaderNavigator.startMeta(host, "tapx", "chx");
        final MetaActivity meta = next(host, MetaActivity.class);
        final FYTabLIst tabs = meta.findViewById(R.id.release_tablist);
        // The categories are awaited, so the cover is the only thing left unfilled when saving.
        await("categories", () -> tabs.getTabAdapter().getItemCount() > 0);
        ((EditText) meta.findViewById(R.id.release_title)).setText("标题");
        ((EditText) meta.findViewById(R.id.release_describe)).setText("简介");
        meta.findViewById(R.id.story_create).performClick();
        // Saving without a cover shows the fill-in-cover message as a toast.
        assertEquals(meta.getString(R.string.fy_fill_in_the_cover), TapTestSupport.toastText());
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertFalse(meta.isFinishing());
        // Even after the looper runs, the screen stays open and the server holds no draft for the
        // made-up id.
        assertEquals(null, SERVER.store().drafts.get("tapx"));
    }
}
