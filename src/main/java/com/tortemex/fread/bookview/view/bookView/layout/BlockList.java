/*
 * Collects blocks in insertion order so they can be drawn together with one selection state, or
 * joined back into text.
 */
package com.tortemex.fread.bookview.view.bookView.layout;

import android.graphics.Canvas;
import android.graphics.Paint;

import com.tortemex.fread.bookview.view.bookView.parser.model.block.BaseBlock;
import com.tortemex.fread.bookview.view.bookView.parser.model.block.TextBlock;

import java.util.ArrayList;

public class BlockList {
    private ArrayList<BaseBlock> blocks = new ArrayList<BaseBlock>();

    public void addBlock(BaseBlock block){
        blocks.add(block);
    }



    @Override
    public String toString() {
        String text = "";
        BaseBlock block;
        for (int i = 0; i < blocks.size(); i++) {
            block = blocks.get(i);
            // Text collection stops at the first null entry, so blocks after a null are left out
            // of the string.
            if (block == null)
                break;
            text += ((TextBlock) block).getFullText();
        }
        return text;
    }

    public void drawMarked(Canvas canvas, Paint paint, boolean mark){
        int count = blocks.size();
        BaseBlock block;
        for(int i = 0; i<count; i++){
            block = blocks.get(i);
            // The selected flag is written onto each block before it draws and stays set
            // afterwards.
            block.setSelected(mark);
            block.draw(canvas, paint);
        }
    }
}
