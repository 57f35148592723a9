/*
 * Builds blocks from in-memory text: parseContent turns the merged text into bold blocks followed
 * by plain blocks for the appended text. It also remembers the appended text so getSize can report
 * its length, which means parseContent has to run before getSize.
 */
package com.tortemex.fread.bookview.view.bookView.source;

import com.tortemex.fread.bookview.view.bookView.parser.model.block.BaseBlock;
import com.tortemex.fread.bookview.view.bookView.parser.model.block.TextBlock;
import com.tortemex.fread.framework.utils.TextHelper;

public class TextSource extends ChapterSource {

    private String appendText;

    @Override
    public BaseBlock[] parseContent(String mergeText, String appendText) throws Exception {
        // When TextHelper reports the merged text empty it contributes no blocks, so "ab" plus
        // "cde" gives 5 blocks with the first 2 bold.
        BaseBlock[] blocks = new TextBlock[(TextHelper.isEmptyString(mergeText) ? 0 : mergeText.length()) + appendText.length()];
        this.appendText = appendText;

        char[] chars;
        if (TextHelper.isEmptyString(mergeText)) {
            chars = new char[]{};
        } else {
            chars = mergeText.toCharArray();
        }
        char[] appendChars = appendText.toCharArray();

        //合并内容的字块设为加粗
        for (int i = 0; i < chars.length; i++) {
            TextBlock block = new TextBlock();
            block.setCharacter(chars[i]);
            block.setBold(true);
            blocks[i] = block;
        }
        for (int i = 0; i < appendChars.length; i++) {
            TextBlock block = new TextBlock();
            block.setCharacter(appendChars[i]);
            blocks[chars.length + i] = block;
        }



        return blocks;
    }

    @Override
    public int getSize() {
        // Counts only the appended text, not the bold merged prefix.
        return appendText.length();
    }



    @Override
    public BaseBlock[] readBlocks() throws Exception {
        return new BaseBlock[0];
    }
}
