package com.tortemex.fread.commonlib.baseview;

import android.util.SparseArray;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

/**
 * ViewHolder that looks child views up by id once and keeps them, with setters for the usual
 * text, colour, background, visibility and click bindings. The "2" variants do the same as their
 * namesakes and return the holder so calls can be chained.
 */
public class DefaultViewHolder extends RecyclerView.ViewHolder {

    private final SparseArray<View> views = new SparseArray<>();

    public DefaultViewHolder(View itemView) {
        super(itemView);
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T findView(int id) {
        View view = views.get(id);
        if (view == null) {
            view = itemView.findViewById(id);
            if (view != null) {
                views.put(id, view);
            }
        }
        return (T) view;
    }

    public View getItemView() {
        return itemView;
    }

    public void setText(int id, CharSequence text) {
        TextView view = findView(id);
        if (view != null) {
            view.setText(text);
        }
    }

    public DefaultViewHolder setText2(int id, CharSequence text) {
        setText(id, text);
        return this;
    }

    public void setTextColor(int id, int color) {
        TextView view = findView(id);
        if (view != null) {
            view.setTextColor(color);
        }
    }

    public DefaultViewHolder setTextColor2(int id, int color) {
        setTextColor(id, color);
        return this;
    }

    public void setBackgroundResource(int id, int resId) {
        View view = findView(id);
        if (view != null) {
            view.setBackgroundResource(resId);
        }
    }

    public DefaultViewHolder setBackgroundResource2(int id, int resId) {
        setBackgroundResource(id, resId);
        return this;
    }

    /** Shows the view, or hides it as GONE. */
    public DefaultViewHolder setVisible(int id, boolean visible) {
        View view = findView(id);
        if (view != null) {
            view.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
        return this;
    }

    public void setOnClickListener(int id, View.OnClickListener listener) {
        View view = findView(id);
        if (view != null) {
            view.setOnClickListener(listener);
        }
    }

    public DefaultViewHolder setOnClickListener2(int id, View.OnClickListener listener) {
        setOnClickListener(id, listener);
        return this;
    }
}
