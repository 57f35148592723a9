/*
 * Shows the pages of a chapter as a RecyclerView list of URL strings in one of two modes, chosen
 * for the whole adapter by viewType rather than per item. In page mode each row inflates item_page
 * with a touch image view that gets only the launcher icon. In zoom mode each row inflates
 * item_zoom and Glide loads the URL: a progress overlay is shown while loading, an error message
 * replaces it on failure, and on success the image is sized to the screen width. The zoom flag is
 * read by the zoom decoration at each layout pass.
 */
package com.tortemex.fread.comic.view.adapter;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.melrevia.common.ui.CommonUtils;
import com.tortemex.fread.comic.R;
import com.tortemex.fread.comic.view.widget.TouchImageView;

import java.util.List;

public class PageAdapter extends BaseListAdapter<String> {

    private static final int PAGE_REQUEST_CODE = 2016101214;
    private static final int ZOOM_REQUEST_CODE = 2016101215;
    public static final int TYPE_PAGE = 0;
    public static final int TYPE_ZOOM = 1;
    /**
     * Read by the zoom decoration whenever offsets are computed, so setZoomEnabled takes effect on
     * the next layout.
     */
    private boolean zoomEnabled;
    /**
     * TYPE_PAGE or TYPE_ZOOM; any other value matches neither branch in create or bind.
     */
    private int viewType;

    public PageAdapter(Context context, List<String> list, int viewType) {
        super(context, list);
        this.viewType = viewType;
    }

    @Override
    public int getItemViewType(int position) {
        return -1;
    }

    public int getViewTypeIndex(int position) {
        return -1;
    }

    @Override
    public RecyclerView.ItemDecoration createItemDecoration() {
        // Any type other than zoom gets the plain decoration with zero offsets.
        if (viewType != TYPE_ZOOM) {
            return new RecyclerView.ItemDecoration() {
                @Override
                public void getItemOffsets(Rect rect, View view, RecyclerView recyclerView, RecyclerView.State state) {
                    rect.set(0, 0, 0, 0);
                }
            };
        }
        return new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect rect, View view, RecyclerView recyclerView, RecyclerView.State state) {
                if (zoomEnabled) {
                    rect.set(0, 0, 0, 0);
                } else {
                    rect.set(0, 0, 0, 0);
                }
            }
        };
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int itemViewType) {
        // Switches on the adapter-wide viewType rather than the itemViewType argument, so every
        // row in one adapter shares one layout.
        if (viewType == TYPE_PAGE) {
            View view = inflater.inflate(R.layout.item_page, viewGroup, false);
            return new ImagePageHolder(view);
        } else if (viewType == TYPE_ZOOM) {
            View view = inflater.inflate(R.layout.item_zoom, viewGroup, false);
            return new ZoomPageHolder(view);
        } else {
            return null;
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Does not call the base bind, so the base click and long-click listeners are not attached
        // to these rows; position must be in range, since the URL is read before either branch.
        String url = data.get(position);
        if (viewType == TYPE_PAGE) {
            ImagePageHolder viewHolder = (ImagePageHolder) holder;
            // Page mode shows only the launcher icon; the URL read above is not used here.
            viewHolder.image.setImageResource(R.mipmap.ic_launcher);
        } else if (viewType == TYPE_ZOOM) {
            CommonUtils.logDebug("onBindViewHolder:position:" + position);
            final ZoomPageHolder viewHolder = (ZoomPageHolder) holder;
            // Resets a recycled holder to the loading state before the request, so a message or
            // hidden overlay from an earlier page doesn't carry over.
            showImage(viewHolder);
            ImageView chapterImage = viewHolder.zoomImage;
            Glide.with(context)
                    .load(url)
                    .listener(new RequestListener<String, GlideDrawable>() {
                        @Override
                        public boolean onException(Exception e, String model, Target<GlideDrawable> target, boolean isFirstResource) {
                            CommonUtils.logDebug("onBindViewHolder:" + (e == null ? null : e.getMessage()));
                            // On failure the message replaces the progress bar while the container
                            // stays visible; returning false leaves Glide's own failure handling
                            // for the target in place.
                            showMessage(viewHolder);
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(GlideDrawable resource, String model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
                            // Scale the page to the screen width, keeping its aspect ratio.
                            int screenWidth = CommonUtils.getScreenWidth();
                            // Integer math: a 1080 px screen and an 800 by 1200 image give 1080 *
                            // 1200 / 800 = 1620 px high.
                            int height = screenWidth * resource.getIntrinsicHeight() / resource.getIntrinsicWidth();
                            viewHolder.zoomImage.setLayoutParams(new RelativeLayout.LayoutParams(screenWidth, height));
                            // Hiding the container removes the loading overlay; returning false
                            // lets Glide put the drawable into the image view itself.
                            hideZoomContainer(viewHolder);
                            return false;
                        }
                    })
                    .placeholder(R.mipmap.ic_launcher)
                    .dontAnimate()
                    .into(chapterImage);
        }
    }

    private void showImage(ZoomPageHolder viewHolder) {
        viewHolder.container.setVisibility(View.VISIBLE);
        viewHolder.progressBar.setVisibility(View.VISIBLE);
        viewHolder.messageText.setVisibility(View.GONE);
    }

    private void hideZoomContainer(ZoomPageHolder viewHolder) {
        viewHolder.container.setVisibility(View.GONE);
    }

    private void showMessage(ZoomPageHolder viewHolder) {
        viewHolder.messageText.setVisibility(View.VISIBLE);
        viewHolder.progressBar.setVisibility(View.GONE);
    }

    public void setViewType(int viewType) {
        // Only later create and bind calls see the new type; nothing is refreshed here.
        this.viewType = viewType;
    }

    public void setZoomEnabled(boolean zoomEnabled) {
        this.zoomEnabled = zoomEnabled;
    }

    public void onPageLoaded(int position, String url) {
    }

    public int mapPosition(int position, int offset, boolean flag) {
        return position;
    }

    public static class ZoomPageHolder extends ItemViewHolder {
        ImageView zoomImage;
        RelativeLayout container;
        ProgressBar progressBar;
        TextView messageText;

        ZoomPageHolder(View view) {
            super(view);
            // The views are found once when the holder is made, so each bind only reads these
            // fields.
            this.zoomImage = (ImageView) view.findViewById(R.id.item_iv);
            this.container = (RelativeLayout) view.findViewById(R.id.item_rl);
            this.progressBar = (ProgressBar) view.findViewById(R.id.item_pb);
            this.messageText = (TextView) view.findViewById(R.id.item_tv);
        }
    }

    public static class ImagePageHolder extends ItemViewHolder {
        TouchImageView image;

        ImagePageHolder(View view) {
            super(view);
            this.image = (TouchImageView) view.findViewById(R.id.item_iv);
        }
    }

}
