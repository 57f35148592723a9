/*
 * Draws a string, text2, with an optional size offset, bold, underline and selection highlight.
 * The inherited text only acts as a marker here: when it is non-empty, the string is drawn in
 * accentColor instead of the paint's color. Each draw localizes text2 through LocaleConverter and
 * keeps the converted value.
 */
package com.tortemex.fread.bookview.view.bookView.parser.model.block;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.view.MotionEvent;

import com.melrevia.common.ui.CommonUtils;
import com.tortemex.fread.se.freadstyle.LocaleConverter;

public class TextBlock extends BaseBlock {

    /**
     * The string actually drawn; setCharacter stores one char and setTextContent a whole string,
     * separate from the inherited text.
     */
    private String text2 = "";

    private boolean bold = false;

    private boolean underlined = false;

    private boolean strikethrough = false;

    private boolean highlighted = false;

    /**
     * Pixels added to the caller's text size in draw; 0 leaves the size unchanged.
     */
    private float fontSizeOffset;

    private int highlightColor = 0x33F64344;

    private int accentColor = 0xFF9E9898;

    private float spacing;

    private float letterSpacing;

    private char[] punctuation = new char[]{' ', '\"', '”', ';', '；', '.', '。', '?', '？', '!', '！', '…'};

    @Override
    public int getKind() {
        return KIND_TEXT;
    }

    @Override
    public boolean hasText() {
        return getText() != null && getText().length() > 0;
    }

    @Override
    public boolean isSelected() {
        return selected;
    }

    /**
     * Throws if text2 is empty, and text2 is null after reset, so a character must be set first.
     */
    public char getCharacter() {
        return text2.toCharArray()[0];
    }

    public float getFontSizeOffset() {
        return fontSizeOffset;
    }

    public boolean isStrikethrough() {
        return strikethrough;
    }

    public boolean isBold() {
        return bold;
    }

    public boolean isUnderlined() {
        return underlined;
    }

    /**
     * Height a blank-space (strikethrough-marked) block reserves on its line.
     */
    public float getSpaceHeight() {
        return spacing;
    }

    public String getFullText() {
        return text2;
    }

    public boolean isHighlighted() {
        return highlighted;
    }

    public void setCharacter(char character) {
        this.text2 = "" + character;
    }

    public void setTextContent(String text) {
        this.text2 = text;
    }

    public void setFontSizeOffset(float fontSizeOffset) {
        this.fontSizeOffset = fontSizeOffset;
    }

    public void setHighlighted(boolean highlighted) {
        this.highlighted = highlighted;
    }

    @Override
    public void reset() {
        text2 = null;
        setText(null);
    }

    /**
     * Walks the punctuation list in order. It returns false once ch matches an entry, true once
     * this block's character matches an entry first, and false if neither appears. Example: ch 'a'
     * with character '。' returns true, while ch ' ' returns false at index 0 whatever the
     * character.
     */
    public boolean endsWithPunctuation(char ch) {
        for (int i = 0; i < punctuation.length; i++)
            if (ch == punctuation[i])
                return false;
            else if (this.getCharacter() == punctuation[i]) {
                return true;
            }
        return false;
    }

    @Override
    public void draw(Canvas canvas, Paint paint) {
        Paint paintWord = new Paint(paint);
        if (0f != fontSizeOffset) {
            paintWord.setTextSize(paintWord.getTextSize() + fontSizeOffset);
        }

        // Flagged blocks draw 4 px larger, on top of any fontSizeOffset.
        if (isFlagged()) {
            paintWord.setTextSize(paintWord.getTextSize() + 4);
        }

        if (bold) {
            paintWord.setTypeface(Typeface.create(Typeface.SANS_SERIF, Typeface.BOLD));
        }

        // The highlight spans the width plus extraWidth and reaches one fifth of the text size
        // below the baseline; the paint color is restored before the text is drawn.
        if (selected) {
            int paintColor = paintWord.getColor();
            paintWord.setColor(highlightColor);
            canvas.drawRect(getX(), getY(), getX() + getWidth() + extraWidth, getY() + getBaselineOffset() + paintWord.getTextSize() / 5f, paintWord);
            paintWord.setColor(paintColor);
        }

        if (underlined) {
            // Drawn 1.5 dp thick in the current paint color, before any accent color is applied,
            // at the same height as the highlight's bottom edge.
            float y1 = (getY() + getBaselineOffset() + paintWord.getTextSize() / 5f);
            paintWord.setStrokeWidth(CommonUtils.dpToPx(1.5f));
            canvas.drawLine(getX(), y1, getX() + getWidth() + extraWidth, y1, paintWord);
        }

        if (hasText()) {
            int col = accentColor;
            paintWord.setColor(col);
        }
        if (null != text2 && text2.length() > 0) {
            // The localized value replaces text2, so later calls to getFullText and copy see the
            // converted string.
            text2 = LocaleConverter.localize(text2);
            canvas.drawText(text2, getX(), getY() + getBaselineOffset(), paintWord);
        }
    }


    /**
     * Copies the styling, flags, both strings and the extra width. x, y, width and highlighted
     * keep their defaults, so the copy must be positioned before it is drawn.
     */
    @Override
    public BaseBlock copy() {
        TextBlock tmp = new TextBlock();
        tmp.setTextContent(text2);
        tmp.setFontSizeOffset(fontSizeOffset);
        tmp.setType(getType());
        tmp.setBold(bold);
        tmp.setUnderlined(underlined);
        tmp.setSelected(selected);
        tmp.setStrikethrough(strikethrough);
        tmp.setFlagged(flagged);
        tmp.setBaselineOffset(getBaselineOffset());
        tmp.setText(getText());
        tmp.setExtraWidth(getExtraWidth());
        return tmp;
    }

    public void setStrikethrough(boolean strikethrough) {
        this.strikethrough = strikethrough;
    }

    public void setBold(boolean bold) {
        this.bold = bold;
    }

    public void setUnderlined(boolean underlined) {
        this.underlined = underlined;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return false;
    }

    @Override
    public void release() {

    }

    @Override
    public void setSelected(boolean selected) {
        this.selected = selected;
    }

}
