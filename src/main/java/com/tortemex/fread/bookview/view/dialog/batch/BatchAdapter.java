/*
 * Binds a list of BatchInfo batch-purchase options to item views in a refreshable RecyclerView. A
 * checked item gets highlight text colours and a highlight background. An empty title or subtitle
 * is shown as the no-data string. In the subtitle, the first run of digits is made larger and
 * bold.
 */
package com.tortemex.fread.bookview.view.dialog.batch;

import android.content.Context;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.StyleSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.tortemex.android.common.R;
import com.tortemex.fread.bookview.model.BatchInfo;
import com.tortemex.fread.commonlib.baseview.BaseRefreshLayoutRecyclerViewAdapter;
import com.tortemex.fread.commonlib.baseview.DefaultViewHolder;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class BatchAdapter extends BaseRefreshLayoutRecyclerViewAdapter<BatchInfo, DefaultViewHolder> {

    private Context context;

    public BatchAdapter(List<BatchInfo> list, Context context) {
        super(list);
        this.context = context;
    }

    @Override
    public void onBindItem(DefaultViewHolder holder, BatchInfo data, int position) {
        holder.setVisible(R.id.sp_line,true);
        holder.setVisible(R.id.tv_subtitle, true);
        // isChecked drives the title colour, the subtitle colour and the background together, so
        // all three change as one when an item is checked.
        holder.setTextColor(R.id.tv_title, context.getResources().getColor(data.isChecked ? R.color.color_ff4a4a : R.color.color_A7A9B2));
        holder.setTextColor(R.id.tv_subtitle, context.getResources().getColor(data.isChecked ? R.color.color_ff4a4a :  R.color.color_646977));
        holder.setText(R.id.tv_title, TextUtils.isEmpty(data.getTitle()) ? context.getString(R.string.string_no_data) : data.getTitle());
        TextView tv = (TextView) holder.findView(R.id.tv_subtitle);
        // A non-empty subtitle goes through highlightDigits, so the view gets a spanned string
        // rather than plain text.
        tv.setText(TextUtils.isEmpty(data.getSubTitle()) ? context.getString(R.string.string_no_data) : highlightDigits(data.getSubTitle()));
        holder.setBackgroundResource(R.id.ll_back, data.isChecked ? R.mipmap.fy_shape_btn_buy_batch_h : R.mipmap.fy_shape_btn_buy_batch);
    }

    @Override
    public DefaultViewHolder onCreateItemViewHolder(ViewGroup viewGroup, int i) {
        // The item is inflated without a parent, so the layout_ attributes on its root are not
        // resolved against the RecyclerView.
        View view = View.inflate(context, R.layout.layout_buybatch_item, null);
        DefaultViewHolder holder = new DefaultViewHolder(view);
        return holder;
    }

    /**
     * Only the first digit run gets the spans. For "Buy 20 get 5", "20" at indexes 4 to 6 becomes
     * large and bold and "5" stays as it is. A subtitle with no digits comes back with no spans.
     */
    private SpannableString highlightDigits(String str) {
        SpannableString spannableString = new SpannableString(str);
        // 正则表达式来匹配字符串中的数字
        Pattern pattern = Pattern.compile("\\d+");
        Matcher matcher = pattern.matcher(str);

        String number = null;
        if (matcher.find()) {
            number = matcher.group();  // 提取第一个匹配的数字
        }
        if (number != null) {
            // indexOf gives the same start as the match, because no earlier digits can exist
            // before the leftmost digit run.
            int startIndex = str.indexOf(number);
            int endIndex = startIndex + number.length();
            // The large size comes from the bookview dimension resource in pixels, while the other
            // resources come from the common library's R.
            int bigSize = (int) context.getResources().getDimension(com.tortemex.fread.bookview.R.dimen.book_but_batch_big_font_size);
            // 设置字体大小为大号
            spannableString.setSpan(new AbsoluteSizeSpan(bigSize), startIndex, endIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            // 设置字体样式为加粗
            spannableString.setSpan(new StyleSpan(Typeface.BOLD), startIndex, endIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return spannableString;
    }

    @Override
    public int getItemCount() {
        // The count is read straight from the adapter's data list, so no header or footer rows are
        // added here.
        return getData().size();
    }
}
