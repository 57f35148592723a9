/*
 * An image view that can make its height a fixed fraction of its measured width, with the fraction
 * read from a layout attribute or set in code; the value -1 means no fraction, and normal image
 * measuring is used.
 */
package com.tortemex.fread.usercenter.view.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import com.tortemex.fread.usercenter.R;

public class MeasureImageView extends AppCompatImageView {

    private static final float DEFAULT_FACTOR = 0.37f;

    private float factor = -1;

    public MeasureImageView(Context context) {
        this(context, null);
    }

    public MeasureImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MeasureImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        if(attrs!=null){
            TypedArray typedArray = getResources().obtainAttributes(attrs,R.styleable.MeasureFrameLayout);
            // Reads the first attribute present in the set and falls back to -1, which keeps
            // standard measuring.
            factor = typedArray.getFloat(typedArray.getIndex(0),-1);
            typedArray.recycle();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if(factor!=-1){
            int w = MeasureSpec.getSize(widthMeasureSpec);
            if (getVisibility()==GONE){
                setMeasuredDimension(w,0);
            }else {
                // Height is width times factor, truncated: a width of 1000 px and a factor of 0.37
                // give 370 px, while a GONE view reports zero height.
                setMeasuredDimension(w, (int) (w * factor));
            }
        }else{
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }


    public void setFactor(float factor) {
        this.factor = factor;
        invalidate();
    }
}
