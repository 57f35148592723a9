/*
 * Shows a feed of HotSpotInfo entries in three layouts (big image, small image and multi-image
 * item), chosen by each entry's layout type, followed by one extra loading row. The loading row
 * shows either a loading view or a no-more view depending on hasMore. Its two views are looked up
 * when that row is bound and kept in fields, and setHasMoreAndRefresh rebinds only that last row
 * so the change shows. registerLayouts maps each type to a layout, and onBindItem binds each row
 * from its object and view type.
 */
package com.tortemex.fread.bookstore.view.tab;

import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.melrevia.common.view.base.BaseMultiTypeAdapter;
import com.tortemex.fread.bookstore.R;
import com.tortemex.fread.bookstore.model.HotSpotInfo;
import com.tortemex.fread.bookstore.view.informationflow.FYInformationflowBigView;
import com.tortemex.fread.bookstore.view.informationflow.FYInformationflowItemView;
import com.tortemex.fread.bookstore.view.informationflow.FYInformationflowSmallView;
import com.tortemex.fread.bookstore.view.informationflow.InformationFlowDividerDecoration;

import java.util.Collection;

public class InformationFlowAdapter extends BaseMultiTypeAdapter {

    private static final int bigImgType = 1;
    private static final int smallImgType = 2;
    private static final int itemType = 3;
    /**
     * Type of the trailing row that getItemViewType adds after the entries.
     */
    private static final int loadingType = 153;

    /**
     * Both views are captured from the loading row when it is bound and stay null until then, so
     * updateLoadingState can only run after that bind.
     */
    private View loadingOverView;
    private View loadingView;

    /**
     * Starts true, so the loading view shows until setHasMore(false) arrives.
     */
    private boolean hasMore = true;

    public InformationFlowAdapter(Context context) {
        super(context);
    }

    private void updateLoadingState() {
        // Exactly one of the two views is visible: the loading view while more may come, the over
        // view otherwise.
        if (isHasMore()) {
            loadingView.setVisibility(View.VISIBLE);
            loadingOverView.setVisibility(View.GONE);
        } else {
            loadingView.setVisibility(View.GONE);
            loadingOverView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public int getItemCount() {
        // One more than the entry count, for the loading row: 5 entries give 6 rows, and an empty
        // feed still has the single loading row.
        return getItems().size() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        // The last position is always the loading row. Every other position reads the layout type
        // of the entry at that index, which must be a HotSpotInfo.
        if (position == getItemCount() - 1) {
            return loadingType;
        }
        return ((HotSpotInfo) getItems().get(position)).getLayoutType();
    }

    public void setHasMore(boolean hasMore) {
        this.hasMore = hasMore;
    }

    public void addItems(Collection items) {
        insertAll(0, items);
    }

    @Override
    public RecyclerView.ItemDecoration getItemDecoration() {
        return new InformationFlowDividerDecoration(context, 0, R.drawable.information_flow_line_drawable);
    }

    @Override
    public void registerLayouts() {
        registerLayout(bigImgType, R.layout.fy_information_flow_big_img_layout);
        registerLayout(itemType, R.layout.fy_information_flow_item_layout);
        registerLayout(smallImgType, R.layout.fy_information_flow_small_img_layout);
        registerLayout(loadingType, R.layout.fy_information_flow_loading_layout);
    }

    public boolean isHasMore() {
        return hasMore;
    }

    @Override
    public void onBindItem(RecyclerView.ViewHolder holder, Object obj, int position, int viewType) {
        HotSpotInfo hotSpotInfo = null;
        // Objects that are not HotSpotInfo leave hotSpotInfo null, so the content branches bind
        // nothing; the loading branch needs no entry.
        if (obj instanceof HotSpotInfo) {
            hotSpotInfo = (HotSpotInfo) obj;
        }
        switch (viewType) {
            case bigImgType:
                if (hotSpotInfo != null) {
                    FYInformationflowBigView bigView = (FYInformationflowBigView) holder.itemView.findViewById(R.id.information_flow_item);
                    // get(0) needs at least one image URL in the entry. The comment count is shown
                    // with the 评 suffix appended.
                    bigView.setAuthor(hotSpotInfo.getAuthor())
                            .setImageUrl(hotSpotInfo.getImgs().get(0))
                            .setCommentNum(hotSpotInfo.getCommentNum() + "评")
                            .setContent(hotSpotInfo.getContent());
                }
                break;
            case smallImgType:
                if (hotSpotInfo != null) {
                    FYInformationflowSmallView smallView = (FYInformationflowSmallView) holder.itemView.findViewById(R.id.information_flow_item);
                    smallView.setAuthor(hotSpotInfo.getAuthor())
                            .setImageUrl(hotSpotInfo.getImgs().get(0))
                            .setCommentNum(hotSpotInfo.getCommentNum() + "评")
                            .setContent(hotSpotInfo.getContent());
                }
                break;
            case itemType:
                if (hotSpotInfo != null) {
                    FYInformationflowItemView itemView = (FYInformationflowItemView) holder.itemView.findViewById(R.id.information_flow_item);
                    // The item layout takes the whole image list instead of only the first image.
                    itemView.setAuthor(hotSpotInfo.getAuthor())
                            .setImages(hotSpotInfo.getImgs())
                            .setCommentNum(hotSpotInfo.getCommentNum() + "评")
                            .setContent(hotSpotInfo.getContent());
                }
                break;
            case loadingType:
                // The view references are refreshed on every bind of the loading row, so they
                // point at the current holder's views.
                loadingOverView = holder.itemView.findViewById(R.id.information_flow_loading_over);
                loadingView = holder.itemView.findViewById(R.id.information_flow_loading_loading);
                updateLoadingState();
                break;
        }
    }

    @Override
    protected boolean isHeaderPosition(int position) {
        return getItemViewType(position) == loadingType;
    }

    public void setHasMoreAndRefresh(boolean hasMore) {
        setHasMore(hasMore);
        // Only the last row is notified, so content rows are not rebound when the flag changes.
        notifyItemChanged(getItemCount() - 1);
    }
}
