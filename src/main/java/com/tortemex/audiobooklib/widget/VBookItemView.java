/*
 * Shows one bookstore list entry as a cover image, title and author, with fy_v_bookitem_layout
 * inflated into this FrameLayout during construction. setBookStoreCellBean is the only public way
 * to fill it: it stores the host activity and the entry's scheme, then passes image URL, title and
 * author to private setters that write only to views that were found. A null bean fills every
 * field with an empty string. setMobclickAgent only records an analytics id, label and value.
 */
package com.tortemex.audiobooklib.widget;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.tortemex.audiobooklib.R;
import com.tortemex.audiobooklib.audio.model.BookStoreCellBean;
import com.tortemex.fread.commonlib.view.widget.BoldTextView;
import com.tortemex.fread.framework.utils.ImageUtils;

/**
 * 书城列表通用View
 */
public class VBookItemView extends FrameLayout {

    /**根View*/
    private View            rootView;
    /**
     * Set only by setBookStoreCellBean, so it is null until that is called.
     */
    private Activity        activity;

    /**书籍数据**/
    private String          scheme;

    /**书籍图片**/
    private ImageView       bookImage;

    /**书籍名**/
    private BoldTextView    bookName;
    /**书籍作者**/
    private TextView        bookAuthor;

    /**统计参数**/
    private int             mobclickId = -1;
    private String          mobclickLabel = "";
    private int             mobclickValue;


    public VBookItemView(@NonNull Context context) {
        this(context, null);
    }

    public VBookItemView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VBookItemView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Inflating and binding here lets every later setter find its views.
        inflateLayout();
    }

    private void inflateLayout() {
        // A non-null parent attaches the layout to this view and returns that parent, so rootView
        // is this FrameLayout.
        rootView = LayoutInflater.from(getContext()).inflate(R.layout.fy_v_bookitem_layout, this);
        bindViews();
    }

    private void bindViews() {
        bookImage   = (ImageView)     rootView.findViewById(R.id.iv_book_image);
        bookName    = (BoldTextView)  rootView.findViewById(R.id.tv_book_name);
        bookAuthor  = (TextView)      rootView.findViewById(R.id.tv_book_author);
    }

    private void setBookAuthor(String aurthor){
        if(bookAuthor != null)
            bookAuthor.setText(aurthor);
    }

    private void setBookImage(String image){
        if(bookImage != null){
                // A null URL becomes empty, so the loader always gets a string together with the
                // default book icon.
                image = image == null?"":image;
            ImageUtils.loadImageWithBlur(bookImage, image, 2, R.mipmap.fy_big_book_default_icon);
        }
    }

    private void setBookName(String bookNameString){
        if(bookName != null)
            bookName.setText(bookNameString);
    }

    /**
     * Each value is checked against a null bean on its own. With a bean present, its getters'
     * values pass through unchanged, so a null title or author reaches setText as null, which
     * TextView shows as empty text.
     */
    public void setBookStoreCellBean(Activity activity,BookStoreCellBean bookStoreCellBean)
    {
        this.activity    = activity;
        scheme      = bookStoreCellBean == null?"":bookStoreCellBean.getScheme();
        setBookImage(bookStoreCellBean == null?"":bookStoreCellBean.getImageUrl());
        setBookName(bookStoreCellBean == null?"":bookStoreCellBean.getTitle());
        setBookAuthor(bookStoreCellBean == null?"":bookStoreCellBean.getAuthor());
    }

    /**
     * 统计参数
     */
    public void setMobclickAgent(int id, String label, int value) {
        this.mobclickId = id;
        this.mobclickLabel = label;
        this.mobclickValue = value;
    }
}
