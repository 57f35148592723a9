/*
 * Binds the purchase options shown in a batch-buy dialog, capped at six rows. Each row's text
 * colours and background follow isChecked. Type 0 shows a fixed episode title with the divider and
 * subtitle hidden. Other types show their own title and a subtitle whose first number is enlarged
 * and bolded by highlightNumbers.
 */
package com.tortemex.audiobooklib.audio.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.StyleSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.tortemex.audiobooklib.R;
import com.tortemex.audiobooklib.audio.model.AudioBatchInfo;
import com.tortemex.audiobooklib.config.PurchaseManager;
import com.tortemex.audiobooklib.config.TextHelper;
import com.tortemex.fread.commonlib.baseview.BaseRefreshLayoutRecyclerViewAdapter;
import com.tortemex.fread.commonlib.baseview.DefaultViewHolder;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class BuyBatchAdapter extends BaseRefreshLayoutRecyclerViewAdapter<AudioBatchInfo, DefaultViewHolder> {


    private Context context;

    public BuyBatchAdapter(List<AudioBatchInfo> data, Context context) {
        super(data);
        this.context = context;
    }

    @Override
    public void convertItem(DefaultViewHolder holder, AudioBatchInfo item, int position) {
        // Type 0 hides the divider and subtitle, and every other type shows them.
        holder.setVisible(R.id.sp_line, item.getType() != 0);
        holder.setVisible(R.id.tv_subtitle, item.getType() != 0);

        holder.setTextColor2(R.id.tv_title, context.getResources().getColor(item.isChecked ? R.color.cFF4A4A : R.color.c999999));
        holder.setTextColor2(R.id.tv_subtitle, (context.getResources().getColor(item.isChecked ? R.color.cFF4A4A : R.color.c999999)));

        if (item.type == 0) {
            holder.setText2(R.id.tv_title, context.getString(R.string.string_episode));
        } else {
            // A blank title falls back to the no-data string.
            holder.setText2(R.id.tv_title, TextHelper.isBlank(item.getTitle()) ? context.getString(R.string.string_no_data) : item.getTitle());
        }

        TextView tv_subtitle = (TextView) holder.findView(R.id.tv_subtitle);
        // A blank subtitle shows the no-data string without highlighting. Otherwise the spanned
        // text from highlightNumbers is set.
        tv_subtitle.setText(TextHelper.isBlank(item.getSubTitle()) ? context.getString(R.string.string_no_data) : highlightNumbers(item.getSubTitle()));

        // Only the two PurchaseManager modes set a background. Any other type leaves ll_back as it
        // was.
        if (item.type == PurchaseManager.AUTO_BUY_MODE) {
            holder.setBackgroundResource2(R.id.ll_back, item.isChecked ? R.mipmap.fy_shape_btn_buy_onechapter_h : R.mipmap.fy_shape_btn_buy_one_chapter);
        } else if (item.type == PurchaseManager.ALBUM_SUBSCRIBE_MODE) {
            holder.setBackgroundResource2(R.id.ll_back, item.isChecked ? R.mipmap.fy_shape_btn_buy_batch_h : R.mipmap.fy_shape_btn_buy_batch);
        }
    }

    @Override
    public DefaultViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
        View view = View.inflate(context, R.layout.item_dialog_buybatch, null);
        DefaultViewHolder holder = new DefaultViewHolder(view);
        return holder;
    }


    private SpannableString highlightNumbers(String text) {
        SpannableString spannableString = new SpannableString(text);
        String regex = "\\d+";
        Pattern pattern = Pattern.compile(regex);
        Matcher matcher = pattern.matcher(text);
        String matchedNumber = null;
        // Only the first run of digits is used. For example, "Buy 10 get 2" matches "10".
        if (matcher.find()) {
            matchedNumber = matcher.group();
        }

// 查找并设置字体大小和加粗
        if (matchedNumber != null) {
            // The first occurrence of the digit string is the match itself, because find returned
            // the earliest maximal digit run. For "Buy 10 get 2", start is 4 and end is 6.
            int start = text.indexOf(matchedNumber);
            int end = start + matchedNumber.length();
            spannableString.setSpan(new AbsoluteSizeSpan((int) context.getResources().getDimension(com.tortemex.fread.bookview.R.dimen.book_but_batch_big_font_size)), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannableString.setSpan(new StyleSpan(Typeface.BOLD), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return spannableString;
    }

    @Override
    public int getItemCount() {
        if (getData() == null) {
            return 0;
        }
        // The count is capped at six. Nine items give 6, four give 4, and null data gives 0.
        return getData().size() <= 6 ? getData().size() : 6;
    }


}
