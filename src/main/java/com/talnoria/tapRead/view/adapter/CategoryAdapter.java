/*
 * Shows categories as checkboxes, of which a single one stays checked. A check records the new
 * position as pending and tells the listener. The old selection is then redrawn, and its rebind in
 * bindItem unchecks it and makes the pending position the selection.
 */
package com.talnoria.tapRead.view.adapter;

import android.content.Context;
import android.util.Log;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import androidx.recyclerview.widget.RecyclerView;

import com.talnoria.tapRead.R;
import com.talnoria.tapRead.model.FYCategoryBean;
import com.tortemex.fread.commonlib.view.widget.SpaceItemDecoration;

import java.util.ArrayList;

public class CategoryAdapter extends BaseListAdapter<FYCategoryBean> {

    /**
     * Both positions use -1 for none; pendingPos is set only between a new check and the rebind of
     * the old selection.
     */
    private int selectedPos = -1;
    private int pendingPos = -1;
    private OnCategoryCheckListener categoryCheckListener;

    public void setOnCategoryCheckListener(OnCategoryCheckListener categoryCheckListener) {
        this.categoryCheckListener = categoryCheckListener;
    }

    public CategoryAdapter(Context context) {
        super(context, R.layout.view_tab_item_layout, new ArrayList<>());

    }

    @Override
    public RecyclerView.ItemDecoration getItemDecoration() {
        return new SpaceItemDecoration(5, (int) context.getResources().getDimension(R.dimen.story_avatar_content_padding), true);
    }

    @Override
    public void bindItem(RecyclerView.ViewHolder holder, final FYCategoryBean item, final int position) {
        final CheckBox categoryCheckBox = holder.itemView.findViewById(R.id.tab_checkbox);
        categoryCheckBox.setText(item.getName());
        Log.e("oldPos", selectedPos + "----" + position);
        // Rebinding the previously selected item, once another is pending, unchecks it and
        // promotes the pending selection
        categoryCheckBox.setOnCheckedChangeListener(null);
        if (selectedPos == position && pendingPos != -1) {
            selectedPos = pendingPos;
            pendingPos = -1;
        }
        // Example: with 2 selected, checking 4 makes pendingPos 4 and refreshes 2. Rebinding 2
        // sets selectedPos to 4, clears pendingPos, and leaves 2 unchecked because 2 is neither.
        categoryCheckBox.setChecked(position == selectedPos || position == pendingPos);
        // Attached after the checked state is restored above, so restoring it reaches no
        // listener. Attached before the preselect below, so a preselected item goes
        // through the same path.
        categoryCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Without a listener nothing is tracked, and an uncheck is always ignored, so
                // tapping the checked box again changes no state here.
                if (categoryCheckListener != null) {
                    if (isChecked) {
                        pendingPos = position;
                        categoryCheckListener.onCategoryChecked(item, isChecked, position);
                        if (selectedPos == -1 || selectedPos == pendingPos) {
                            selectedPos = position;
                        }else{
                            notifyItemChanged(selectedPos);
                        }
                    }
                }
            }
        });
        // The check flag on the bean is a one-shot preselect: it fires the listener like a tap and
        // is then cleared, so a rebind does not repeat it.
        if (item.isCheck()) {
            categoryCheckBox.setChecked(true);
            item.setCheck(false);
        }
    }


    public interface OnCategoryCheckListener {
        void onCategoryChecked(FYCategoryBean categoryBean, boolean isChecked, int position);
    }


}
