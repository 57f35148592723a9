/*
 * Story editor screen where the user builds a dialogue-style story out of actors, text lines and
 * images. It registers itself with the StoryManager singleton as attached activity and
 * StoryListener, and updates the actor bar and story list from the manager's callbacks. Changes
 * flow from a user action to StoryManager, then back through a listener method to the views.
 * Tapping an entry opens EditPopupWindow with options to insert before or after, edit, remove, or
 * enlarge an image. CreateActorDialog and EditStoryDialog collect the input. Chosen pictures go to
 * StoryManager as either an avatar or a story image, depending on the flag onPictureChosen
 * receives.
 */
package com.talnoria.tapRead.view;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.melrevia.common.base.dialog.TextDialog;
import com.melrevia.common.ui.CommonUtils;
import com.talnoria.tapRead.R;
import com.talnoria.tapRead.model.FYActorBean;
import com.talnoria.tapRead.model.FYChaptersBean;
import com.talnoria.tapRead.model.FYInditeBean;
import com.talnoria.tapRead.view.adapter.BaseListAdapter;
import com.talnoria.tapRead.view.base.FYBaseTapReadActivity;
import com.talnoria.tapRead.view.listener.StoryListener;
import com.talnoria.tapRead.view.manager.StoryManager;
import com.talnoria.tapRead.view.story.FYActorBar;
import com.talnoria.tapRead.view.story.FYEditStoryBar;
import com.talnoria.tapRead.view.story.FYStoryRecycleView;
import com.talnoria.tapRead.view.widget.SoftKeyboardSizeWatchLayout;
import com.tortemex.fread.app.AppContext;

import java.util.List;

public class StoryActivity extends FYBaseTapReadActivity implements FYActorBar.ActorBarListener, StoryListener, FYEditStoryBar.OnEditListener {
    /**
     * Only ACTION_LOAD_STORY is acted on in handleIntent; ACTION_NEW_STORY, any other value or no
     * action loads nothing.
     */
    public static final String ACTION_NEW_STORY = "newstory";
    public static final String ACTION_LOAD_STORY = "loadsotry";
    public static final String EXTRA_BID = "bid";
    public static final String EXTRA_CID = "cid";
    public static final String EXTRA_ACTION = "action";
    private FYActorBar actorBar;
    private FYStoryRecycleView storyList;
    private FYEditStoryBar editBar;
    private TextView titleView;
    private View createButton;
    /**
     * One popup is reused for every tapped entry; its replace mode and listener are reset on each
     * tap.
     */
    private EditPopupWindow actionPopup;
    /**
     * The most recently opened actor dialog, kept so onAvatarUploaded can push the uploaded avatar
     * into it.
     */
    private CreateActorDialog actorDialog;
    private SoftKeyboardSizeWatchLayout softKeyboardLayout;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_story_layout;
    }

    @Override
    protected void initViews() {
        softKeyboardLayout = (SoftKeyboardSizeWatchLayout) findViewById(R.id.softkey_layout);
        actionPopup = new EditPopupWindow(this);
        actorBar = (FYActorBar) findViewById(R.id.story_actor);
        storyList = (FYStoryRecycleView) findViewById(R.id.story_list);
        editBar = (FYEditStoryBar) findViewById(R.id.story_edit);
        createButton = findViewById(R.id.story_create);
        titleView = (TextView) findViewById(R.id.story_title);
        // Registration with StoryManager happens before handleIntent, so load results can reach
        // this activity's listener methods.
        bindEvents();
        // Gives StoryManager the actor bar's current actors before handleIntent may start a load.
        StoryManager.getInstance().setActors(actorBar.getActorBeans());
        handleIntent(getIntent());
    }

    private void bindEvents() {
        actorBar.setActorBarEven(this);
        editBar.setOnEditEven(this);
        storyList.setActorBarEven(this);
        StoryManager.getInstance().attachActivity((AppCompatActivity) this);
        StoryManager.getInstance().setStoryListener((StoryListener) this);
        createButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The create button exits with false, while back and close pass true; StoryManager
                // decides what the flag changes.
                StoryManager.getInstance().exitStory(false);
            }
        });
        softKeyboardLayout.addOnResizeListener(new SoftKeyboardSizeWatchLayout.OnResizeListener() {
            @Override
            public void onSoftPop(int hight) {
                // Keyboard show and hide scroll the list by the same height in opposite
                // directions, so they cancel out.
                storyList.smoothScrollBy(0, -hight);
            }

            @Override
            public void onSoftClose(int hight) {
                storyList.smoothScrollBy(0, hight);
            }
        });
        storyList.setOnItemListener(new BaseListAdapter.OnStoryItemListener() {
            @Override
            public void onItemClick(View v, final int position, final FYInditeBean inditeBean) {
                int[] location = new int[2];
                // The screen location of the tapped view is needed later to place the popup above
                // it.
                v.getLocationOnScreen(location);
                // Image entries put the popup into replace mode.
                actionPopup.setReplaceMode(inditeBean.isIcon());
                // A fresh listener is set on each tap, capturing this entry and its position.
                actionPopup.setListener(new EditPopupWindow.EditListener() {
                    @Override
                    public void onSecondClick(boolean isfirst) {
                        // isfirst says whether the new line goes before or after the tapped entry;
                        // showEditDialog turns this into an index.
                        showEditDialog(false, isfirst, position);
                    }

                    @Override
                    public void edit() {
                        if (inditeBean.isIcon()) {
                            // Records the entry's position as an image edit before the picker
                            // opens.
                            StoryManager.getInstance().prepareImageEdit(true, position);
                            choosePicture(false);
                        } else {
                            showEditDialog(true, false, position);
                        }
                    }

                    @Override
                    public void remove() {
                        final TextDialog textDialog = new TextDialog(StoryActivity.this);
                        textDialog.setTitleText(AppContext.application.getString(R.string.fy_delete_talk));
                        textDialog.setContentText(AppContext.application.getString(R.string.fy_if_delete_talk));
                        // Only the right (delete) button removes the entry; the left one just closes the dialog.
                        textDialog.setRightButton(AppContext.application.getString(R.string.fy_delete), new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                storyList.removeStory(position);
                                textDialog.dismiss();
                            }
                        });
                        textDialog.setLeftButton(AppContext.application.getString(R.string.fy_cancel), new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                textDialog.dismiss();
                            }
                        });
                        textDialog.show();
                    }

                    @Override
                    public void onFirstClick() {
                        // Only image entries can be enlarged; for text views this option does
                        // nothing.
                        if (v instanceof ImageView) {
                            new EnlargePopupWindow(StoryActivity.this, ((ImageView) v).getDrawable()).showAtLocation(v, Gravity.CENTER, 0, 0);
                        }
                    }
                });
                // Show the popup centred horizontally just above the clicked item
                actionPopup.showAtLocation(v, Gravity.NO_GRAVITY,
                        location[0] + v.getWidth() / 2 - actionPopup.getContentWidth() / 2,
                        location[1] - actionPopup.getContentHeight());
            }

        });
        storyList.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                CommonUtils.hideKeyboard(StoryActivity.this);
                // Returning false lets the list keep handling the touch for scrolling and clicks
                // after the keyboard is hidden.
                return false;
            }
        });
        // Touches on the window background also hide the keyboard.
        getWindow().getDecorView().setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                CommonUtils.hideKeyboard(StoryActivity.this);
                return false;
            }
        });
    }


    @Override
    public void close(View which) {
        // Closing from the actor bar exits the same way as the back button.
        StoryManager.getInstance().exitStory(true);
    }


    @Override
    public void onCreateActor() {
        // A new dialog is built each time and replaces the old actorDialog reference.
        actorDialog = new CreateActorDialog(this);
        actorDialog.setAvatarListener(new CreateActorDialog.AvatarClickListener() {
            @Override
            public void onAvatarClick() {
                // The true flag marks the picture as an avatar, which onPictureChosen sends to
                // uploadAvatar.
                choosePicture(true);
            }
        });
        actorDialog.show();
    }


    @Override
    public void onChooseImage() {
        Log.e("even", "even");
        // False marks the picture as a story image, which onPictureChosen sends to uploadImage.
        choosePicture(false);
    }

    @Override
    public void onCloseEdit() {
        editBar.setEditMode(false);
        CommonUtils.hideKeyboard(this);
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed is not called; leaving the screen is left to StoryManager.exitStory.
        StoryManager.getInstance().exitStory(true);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Detaching in onDestroy stops StoryManager from holding this activity after it is gone.
        StoryManager.getInstance().detachActivity((Activity) this);
    }

    private void handleIntent(Intent mIntent) {
        if (mIntent != null) {
            String mAction = mIntent.getStringExtra(EXTRA_ACTION);
            // Book and chapter ids may be null when the extras are missing; they are passed on as
            // they are.
            if (mAction != null && mAction.equals(ACTION_LOAD_STORY)) {
                String mBookId = mIntent.getStringExtra(EXTRA_BID);
                String mChapterId = mIntent.getStringExtra(EXTRA_CID);
                StoryManager.getInstance().loadStory(mBookId, mChapterId);
            }
        }
    }

    @Override
    public void onSendText(String text) {
        // A new text line is credited to the actor currently chosen in the actor bar.
        StoryManager.getInstance().addStory(text, actorBar.getChooseBean(), false);
    }

    @Override
    public void onEditActor(final FYActorBean bean) {
        actorDialog = new CreateActorDialog(this);
        actorDialog.setAvatarListener(new CreateActorDialog.AvatarClickListener() {
            @Override
            public void onAvatarClick() {
                choosePicture(true);
            }
        });
        // setActor runs before show, so the dialog opens in edit mode with the actor's name and
        // avatar filled in.
        actorDialog.setActor(bean);
        actorDialog.show();
    }

    private void showEditDialog(final boolean isEdit, final boolean isBefore, final int position) {
        // The listener is set after show, which is enough because the dialog checks for it only
        // when a button is tapped.
        EditStoryDialog editStoryDialog = new EditStoryDialog(this, isEdit, storyList.getAdapter().getItem(position));
        editStoryDialog.show();
        editStoryDialog.setSubmitListener(new EditStoryDialog.StorySubmitListener() {
            @Override
            public void onActorSelected(FYActorBean actor) {
                // Turns before or after into an index. For example, after entry 3 gives 4, and
                // before entry 3 gives 3.
                int mPosition = isBefore ? position : position + 1;
                // Records the actor and target index, then opens the picker for a story image.
                StoryManager.getInstance().prepareActorImage(actor, true, mPosition);
                choosePicture(false);
            }

            @Override
            public void onStorySubmitted(String text, FYActorBean actor) {
                if (!isEdit) {
                    int mPosition = isBefore ? position : position + 1;
                    StoryManager.getInstance().insertStory(text, actor, false, mPosition);
                } else {
                    // Editing keeps the entry at the same position and passes the existing entry
                    // along with the new text.
                    StoryManager.getInstance().updateStory(text, storyList.getAdapter().getItem(position), false, position);
                }
            }
        });
    }

    @Override
    public void onStoryAdded(FYInditeBean inditeBean) {
        storyList.addStory(inditeBean);
    }

    @Override
    public void onStoryInserted(FYInditeBean inditeBean, int position) {
        storyList.insertStory(inditeBean, position);
    }

    @Override
    public void onOpenEdit() {
        editBar.setEditMode(true);
    }

    @Override
    public void onStoryChanged(FYInditeBean inditeBean, int position) {
        storyList.updateStory(inditeBean, position);
    }


    @Override
    public void onAvatarUploaded(String filePath) {
        // If the dialog has been closed or never opened, the uploaded avatar is not shown anywhere
        // here.
        if (actorDialog != null && actorDialog.isShowing() && filePath != null) {
            actorDialog.setAvatarUrl(filePath);
        }
    }

    @Override
    public void onActorAdded(FYActorBean actorBean) {
        // The actor bar holds at most eight actors; the last one fills it up
        int size = StoryManager.getInstance().getActors().size();
        // For example, with 7 actors the bar adds this one and hides its add button; with 8 or
        // more the bar adds nothing.
        if (size < 8) {
            actorBar.addActor(actorBean);
            if (size == 7) {
                actorBar.hideAddButton();
            }
        }
    }

    @Override
    public void onInsertImage(String storyId, int position) {
        // The uploaded image goes in at the given position as an image entry (true), and
        // StoryManager's insert state is then cleared.
        StoryManager.getInstance().insertImage(storyId, true, position);
        StoryManager.getInstance().clearInsertState();
    }

    @Override
    public void onImageUploaded(String filePath) {
        // A plainly added image is credited to the actor currently chosen in the bar and flagged
        // as an image.
        StoryManager.getInstance().addStory(filePath, actorBar.getChooseBean(), true);
    }

    @Override
    public void onReplaceImage(String storyId, int position) {
        // The entry at this position is updated with the new image as an image entry, and
        // StoryManager's edit state is then cleared.
        StoryManager.getInstance().updateStory(storyId, storyList.getAdapter().getItem(position), true, position);
        StoryManager.getInstance().clearEditState();
    }

    @Override
    public void onStoryLoaded(FYChaptersBean chapter, List<FYInditeBean> listActor) {
        // Replaces all entries, then refreshes the bar from StoryManager's actor list after the
        // load.
        storyList.setStories(listActor);
        actorBar.setActors(StoryManager.getInstance().getActors());
        // The title is shown only when the loaded chapter has a book name; otherwise the view
        // stays as the layout sets it.
        if (chapter != null && chapter.getBookname() != null) {
            titleView.setVisibility(View.VISIBLE);
            titleView.setText(chapter.getBookname());
        }
    }

    @Override
    public void onPictureChosen(String path, boolean isComment) {
        // True comes from the actor-dialog avatar taps; every other picker call passes false.
        if (isComment) {
            StoryManager.getInstance().uploadAvatar(path);
        } else {
            StoryManager.getInstance().uploadImage(path);
        }
    }

    @Override
    protected View createLayoutView() {
        return null;
    }


}
