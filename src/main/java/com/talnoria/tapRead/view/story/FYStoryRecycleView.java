/*
 * Vertical list of a story's entries, backed by a StoryAdapter that the view creates and keeps for
 * its whole life. The constructor passes the adapter's data list to StoryManager, and the add,
 * insert, update and remove calls all go through that same adapter. Out-of-range positions are
 * turned into an append on insert and ignored on update and remove.
 */
package com.talnoria.tapRead.view.story;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.talnoria.tapRead.model.FYInditeBean;
import com.talnoria.tapRead.view.adapter.BaseListAdapter;
import com.talnoria.tapRead.view.adapter.StoryAdapter;
import com.talnoria.tapRead.view.manager.StoryManager;

import java.util.ArrayList;
import java.util.List;

/**
 * The story's entries. Its data list is the story StoryManager saves.
 */
public class FYStoryRecycleView extends RecyclerView {
    private StoryAdapter storyAdapter;

    public FYStoryRecycleView(Context context) {
        this(context, null);
    }

    public FYStoryRecycleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setLayoutManager(new LinearLayoutManager(context));
        storyAdapter = new StoryAdapter(context);
        addItemDecoration(storyAdapter.getItemDecoration());
        setAdapter(storyAdapter);
        // Runs after setAdapter, so StoryManager is given the data list of the adapter this view
        // actually shows.
        StoryManager.getInstance().setStories(storyAdapter.getData());
    }

    @Override
    public StoryAdapter getAdapter() {
        return storyAdapter;
    }

    public void setActorBarEven(FYActorBar.ActorBarListener listener) {
        storyAdapter.setActorBarListener(listener);
    }

    public void setOnItemListener(BaseListAdapter.OnStoryItemListener listener) {
        storyAdapter.setStoryItemListener(listener);
    }

    public void addStory(FYInditeBean bean) {
        storyAdapter.addItem(bean);
        // Scrolls to count minus one, the entry just appended, so it is visible; with a single
        // entry that is position 0.
        scrollToPosition(storyAdapter.getItemCount() - 1);
    }

    public void insertStory(FYInditeBean bean, int position) {
        // Position equal to the count is a valid append, while anything below 0 or past it also
        // becomes an append: with 3 entries, both -1 and 7 insert at 3.
        if (position < 0 || position > storyAdapter.getItemCount()) {
            position = storyAdapter.getItemCount();
        }
        storyAdapter.insertItem(position, bean);
    }

    public void updateStory(FYInditeBean bean, int position) {
        // Valid positions run from 0 to count minus one; any other value is dropped without a call
        // to the adapter.
        if (position >= 0 && position < storyAdapter.getItemCount()) {
            storyAdapter.updateItem(position, bean);
        }
    }

    public void removeStory(int position) {
        if (position >= 0 && position < storyAdapter.getItemCount()) {
            storyAdapter.removeItemAt(position);
        }
    }

    public void setStories(List<FYInditeBean> stories) {
        // The adapter gets a copy, so later changes to the caller's list do not reach the view.
        storyAdapter.setData(new ArrayList<>(stories));
    }
}
