package com.tortemex.android.view.reader.view.animation;

/**
 * 翻页动画结束后回调监听
 */
public interface FlipPageCallBack {
    /**
     * 回调重新绘制Bitmap
     */
    void callBackRepaint();

    /**
     * 动画绘图结束
     */
    void animationDrawEnd();

    /**
     * 动画结束
     *
     * @param isPageTurned 是否已翻页(false:回翻到原页)
     */
    void finish(boolean isPageTurned);

}
