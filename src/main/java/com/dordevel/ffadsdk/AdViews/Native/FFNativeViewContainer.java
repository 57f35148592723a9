/*
 * Layout container for native ads that subclasses the com.qq.e NativeAdContainer and forwards all
 * three constructors unchanged; the Baidu, self-render and Toutiao ads bind their views inside it.
 */
package com.dordevel.ffadsdk.AdViews.Native;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.qq.e.ads.nativ.widget.NativeAdContainer;

public class FFNativeViewContainer extends NativeAdContainer {

  public FFNativeViewContainer(Context context) {
    super(context);
  }

  public FFNativeViewContainer(@NonNull Context context, @Nullable AttributeSet attrs) {
    super(context, attrs);
  }

  public FFNativeViewContainer(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
  }
}
