/*
 * Shows an album's header block: cover image, name, author, state and unit price, taken from
 * album_top_layout and added to this FrameLayout during construction. Each constructor passes on
 * to the three-argument one, which inflates the layout and then binds the child views, so the
 * setters work any time after construction. Each setter writes only to its own view and does
 * nothing when that view was not found in the layout. setMobclickAgent only stores an analytics
 * id, label and value in fields.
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
import com.tortemex.fread.commonlib.view.widget.BoldTextView;
import com.tortemex.fread.framework.utils.ImageUtils;

public class AlbumTopSquareView extends FrameLayout{

    /**根View*/
    private View rootView;

    private Activity activity;

    /**书籍图片*/
    private ImageView bookImage;
    /**收听图标*/
    private ImageView     listenIcon;

    /**书籍名*/
    private BoldTextView    bookName;
    /**书籍作者*/
    private TextView        bookAuthor;
    private TextView        bookDescView;
    private TextView        bookTagView;
    private TextView        bookTitleView;
    /**书籍状态*/
    private TextView        bookState;
    /**书籍单价*/
    private TextView        bookPrice;

    /**参数埋点*/
    private int             mobclickId     = -1;
    private String          mobclickLabel  = "";
    private int             mobclickValue;

    public AlbumTopSquareView(@NonNull Context context) {
        // Passes null attributes on, so the three-argument constructor still inflates and binds
        // the layout.
        this(context, null);
    }

    public AlbumTopSquareView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AlbumTopSquareView(@NonNull Context context,
                                  @Nullable AttributeSet attrs,
                                  int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Inflation has to happen here, before any setter runs, because the setters read the
        // fields that bindViews fills.
        inflateLayout();
    }

    private void inflateLayout() {
        // A non-null parent makes the inflater attach the layout to this view and return that
        // parent, so rootView ends up as this FrameLayout.
        rootView = LayoutInflater.from(getContext()).inflate(R.layout.album_top_layout, this);
        bindViews();
    }

    private void bindViews() {
        // A lookup whose id is absent from the layout leaves its field null, and the setters test
        // for that before writing.
        bookImage = (ImageView) rootView.findViewById(R.id.iv_book_image);
        listenIcon = (ImageView) rootView.findViewById(R.id.iv_listen);
        bookName = (BoldTextView) rootView.findViewById(R.id.tv_book_name);
        bookAuthor = (TextView) rootView.findViewById(R.id.tv_author);
        bookState = (TextView) rootView.findViewById(R.id.tv_book_state);
        bookPrice = (TextView) rootView.findViewById(R.id.tv_price);
    }


    public void setBookAuthor(String author) {
        if (bookAuthor != null) {
            bookAuthor.setText(author);
        }
    }

    public void setBookImage(String imageUrl) {
        if (bookImage != null) {
            // A null URL becomes an empty string, so the image loader always gets a string along
            // with the default book icon resource.
            if (imageUrl == null) {
                imageUrl = "";
            }
            ImageUtils.loadImageWithBlur(bookImage, imageUrl, 2, R.mipmap.fy_big_book_default_icon);
        }
    }

    public void setBookName(String name) {
        if (bookName != null) {
            bookName.setText(name);
        }
    }

    public void setBookSinglePrice(String price) {
        if (bookPrice != null) {
            bookPrice.setText(price);
        }
    }

    public void setBookState(String state){
        if(bookState!=null){
            bookState.setText(state);
        }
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
