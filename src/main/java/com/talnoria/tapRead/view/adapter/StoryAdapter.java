/*
 * Binds story lines into a row holding four views (narrator text, narrator image, lead view and
 * minor view) and shows only the one that matches the line's actor role. Every clickable part
 * forwards to one OnStoryItemListener with the line and its current index in the list. The actor
 * bar listener is handed to both the lead and minor views on each bind.
 */
package com.talnoria.tapRead.view.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.talnoria.tapRead.R;
import com.talnoria.tapRead.image.ViewUtils;
import com.talnoria.tapRead.model.FYActorBean;
import com.talnoria.tapRead.model.FYInditeBean;
import com.talnoria.tapRead.view.story.FYActorBar;
import com.talnoria.tapRead.view.story.FYStoryLeadView;
import com.talnoria.tapRead.view.story.FYStoryMinorView;
import com.talnoria.tapRead.view.widget.AvatarSpacingDecoration;

import java.util.ArrayList;

public class StoryAdapter extends BaseListAdapter<FYInditeBean> {

    /**
     * Null until setStoryItemListener is called; clicks before that do nothing.
     */
    private OnStoryItemListener storyItemListener;

    private FYActorBar.ActorBarListener actorBarListener;

    public StoryAdapter(Context context) {
        super(context, R.layout.item_story_view_layout, new ArrayList<>());
    }

    @Override
    public RecyclerView.ItemDecoration getItemDecoration() {
        return new AvatarSpacingDecoration((int) context.getResources().getDimension(R.dimen.story_avatar_content_padding));
    }


    public void setStoryItemListener(OnStoryItemListener storyItemListener) {
        this.storyItemListener = storyItemListener;
    }

    public void setActorBarListener(FYActorBar.ActorBarListener actorBarListener) {
        this.actorBarListener = actorBarListener;
    }


    @Override
    public void bindItem(RecyclerView.ViewHolder holder, final FYInditeBean item, final int position) {
        final ImageView narratorImageView = holder.itemView.findViewById(R.id.story_narrator_img);
        final TextView narratorTextView = holder.itemView.findViewById(R.id.story_narrator);
        final FYStoryLeadView storyLeadView = holder.itemView.findViewById(R.id.story_lead);
        final FYStoryMinorView storyMinorView = holder.itemView.findViewById(R.id.story_minor);

        // Listeners are reapplied on every bind because holders are recycled across lines.
        storyMinorView.setActorBarEven(actorBarListener);
        storyLeadView.setActorBarEven(actorBarListener);
        // All four views are hidden first, so a recycled row never keeps the view shown for its
        // previous line; a null actor or role leaves the row blank.
        narratorTextView.setVisibility(View.GONE);
        storyLeadView.setVisibility(View.GONE);
        storyMinorView.setVisibility(View.GONE);
        narratorImageView.setVisibility(View.GONE);
        storyLeadView.setOnItemListener(new OnStoryItemListener() {
            @Override
            public void onItemClick(View view, int index, FYInditeBean bean) {
                if (storyItemListener != null) {
                    // The child's index and bean are ignored. The index comes from indexOf at
                    // click time, which finds the first equal entry in the list, so it follows
                    // later moves and is -1 if the line has since been removed.
                    storyItemListener.onItemClick(view, getData().indexOf(item), item);
                }
            }
        });
        storyMinorView.setOnItemListener(new OnStoryItemListener() {
            @Override
            public void onItemClick(View view, int index, FYInditeBean bean) {
                if (storyItemListener != null) {
                    storyItemListener.onItemClick(view, getData().indexOf(item), item);
                }
            }
        });
        narratorTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (storyItemListener != null) {
                    storyItemListener.onItemClick(v, getData().indexOf(item), item);
                }
            }
        });
        narratorImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (storyItemListener != null) {
                    storyItemListener.onItemClick(v, getData().indexOf(item), item);
                }
            }
        });
        FYActorBean actorBean = item.getActorBean();
        if (actorBean != null) {
            // Roles map as "0" narrator, "1" lead and "2" minor; any other value, like null, shows
            // nothing.
            String actorType = actorBean.getRole();
            if (actorType != null)
                switch (actorType) {
                    case "0":
                        // For an icon line the story text is the image source: it is stored as the
                        // view's tag and handed to loadStoryImage. Otherwise the text is shown as
                        // plain text.
                        if (item.isIcon()) {
                            narratorImageView.setVisibility(View.VISIBLE);
                            narratorImageView.setTag(item.getStoryBean().getText());
                            ViewUtils.loadStoryImage(narratorImageView, item.getStoryBean().getText(),item);
                        } else {
                            narratorTextView.setVisibility(View.VISIBLE);
                            narratorTextView.setText(item.getStoryBean().getText());
                        }

                        break;
                    case "1":
                        storyLeadView.setVisibility(View.VISIBLE);
                        // The lead and minor views receive the whole line plus its icon flag, and
                        // rendering is left to them.
                        storyLeadView.setInditeBean(item, item.isIcon());
                        break;
                    case "2":
                        storyMinorView.setVisibility(View.VISIBLE);
                        storyMinorView.setInditeBean(item, item.isIcon());
                        ;
                        break;
                }
        }
    }
}
