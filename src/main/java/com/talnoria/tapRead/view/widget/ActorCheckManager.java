/*
 * Tracks which adapter position's avatar is checked in a recycled list, with -1 meaning none.
 * register maps a position to its current view. onCheckChanged from a view becomes setChecked of
 * that view's position, which updates every registered view.
 */
package com.talnoria.tapRead.view.widget;

import android.util.SparseArray;

/**
 * Keeps one avatar of an actor list checked. Views register with their adapter position; the
 * checked index survives rebinding.
 */
public class ActorCheckManager implements FYAvatarView.OnCheckChanger {
    private final SparseArray<FYAvatarView> views = new SparseArray<>();
    private int checkedIndex = -1;

    public void register(FYAvatarView view, int position) {
        // A recycled view can still be stored under its previous position. Removing it stops a
        // stale key from getting check updates. Going backwards keeps removeAt from shifting
        // entries not yet visited.
        for (int i = views.size() - 1; i >= 0; i--) {
            if (views.valueAt(i) == view) {
                views.removeAt(i);
            }
        }
        views.put(position, view);
        // The first registered view that is already checked sets the index; after that, the stored
        // index overrides the view's own state.
        if (checkedIndex == -1 && view.isChecked()) {
            checkedIndex = position;
        } else {
            view.setChecked(position == checkedIndex);
        }
    }

    public FYAvatarView getAvatarView(int position) {
        return views.get(position);
    }

    public void setChecked(int index) {
        checkedIndex = index;
        for (int i = 0; i < views.size(); i++) {
            views.valueAt(i).setChecked(views.keyAt(i) == index);
        }
    }

    public int getChecked() {
        return checkedIndex;
    }

    /**
     * Only the views are cleared; checkedIndex stays, so rebinding restores the same check.
     */
    public void reset() {
        views.clear();
    }

    @Override
    public void onCheckChanged(FYAvatarView view) {
        int index = views.indexOfValue(view);
        if (index >= 0) {
            setChecked(views.keyAt(index));
        }
    }
}
