/*
 * Shows a small wrap-content popup of five tappable items. The layout is inflated and measured
 * once in the constructor, so callers can read its size through getContentWidth and
 * getContentHeight before showing it. Each item click reports to the single EditListener, if one
 * is set, and then dismisses the popup. setReplaceMode switches between two forms of the same menu
 * by relabelling the edit item and showing or hiding the first item.
 */
package com.talnoria.tapRead.view;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.talnoria.tapRead.R;
import com.tortemex.fread.app.AppContext;

public class EditPopupWindow extends PopupWindow {
    private View contentView;
    private View firstTv;
    private TextView secondTv;
    private TextView thirdTv;
    private TextView editTv;
    private TextView removeTv;
    /**
     * Optional; while it is null, taps still dismiss the popup but report nothing.
     */
    private EditListener listener;
    /**
     * 自定义PopupWindow
     */
    public EditPopupWindow(Context context) {
        super(context);
        contentView = LayoutInflater.from(context).inflate(R.layout.popu_view_layout, null, false);
        // A transparent background drawable, together with outside touch, lets a tap outside close
        // the popup while nothing is painted behind the items.
        setBackgroundDrawable(new ColorDrawable(0x00000000));
        setOutsideTouchable(true);
        setTouchable(true);
        setContentView(contentView);
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // Measuring with an unspecified spec gives the natural size of the items. Later visibility
        // changes do not re-measure, so the reported size stays the one taken here.
        contentView.measure(View.MeasureSpec.UNSPECIFIED,View.MeasureSpec.UNSPECIFIED);
        initViews();
    }

    private void initViews(){
        firstTv = getContentView().findViewById(R.id.edit_tv_0);
        secondTv = (TextView)getContentView().findViewById(R.id.edit_tv_1);
        thirdTv = (TextView)getContentView().findViewById(R.id.edit_tv_2);
        editTv = getContentView().findViewById(R.id.edit_tv_3);
        removeTv = getContentView().findViewById(R.id.edit_tv_4);
        firstTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               if(listener != null){
                   listener.onFirstClick();
               }
               dismiss();
            }
        });
        // The second and third items share one callback and differ only by its flag: true for the
        // second, false for the third.
        secondTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(listener != null){
                    listener.onSecondClick(true);
                }
                dismiss();
            }
        });
        thirdTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(listener != null){
                    listener.onSecondClick(false);
                }
                dismiss();
            }
        });
        editTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(listener != null){
                    listener.edit();
                }
                dismiss();
            }
        });
        removeTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(listener != null){
                    listener.remove();
                }
                dismiss();
            }
        });
    }

    public int getContentWidth(){
        return contentView.getMeasuredWidth();
    }

    public void setListener(EditListener listener) {
        this.listener = listener;
    }

    /**
     * false shows the edit label and hides the first item; true shows the replace label and the
     * first item.
     */
    public void setReplaceMode(boolean flag){
        if(!flag){
            editTv.setText(AppContext.application.getString(R.string.fy_edit));
            firstTv.setVisibility(View.GONE);
        }else{
            editTv.setText(AppContext.application.getString(R.string.fy_replase));
            firstTv.setVisibility(View.VISIBLE);
        }
    }

    public int getContentHeight(){
        return contentView.getMeasuredHeight();
    }
    public interface EditListener{
        public void onFirstClick();
        public void onSecondClick(boolean show);

        public void edit();
        public void remove();
    }
}
