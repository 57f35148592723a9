/*
 * Callbacks fired by the buy view's buy and batch buttons.
 */
package com.tortemex.fread.buy.view;

public interface BuyChapterListener {
    public void onBuyChapter(int chapterNum, String chapterId, boolean checkMonth);
    public void onBuyBatch(String batchRange);
}
