/*
 * Lays out book text into pages of lines for a paginated reader, keeping a window of three
 * composed pages: current, previous and next. Text comes from a BlockBuffer of blocks, read as
 * single-character text blocks, and each chapter record gives an offset and size in blocks.
 * composeLine consumes blocks until width, a newline, a strikethrough-flagged block or a target
 * index stops it, and records how many blocks it used. composePageFrom stacks lines forward from
 * an offset until the content height is full; composePageAt finds the page ending at an offset by
 * composing forward from an earlier paragraph break and keeping the last lines that fit. loadPage
 * needs setBlockBuffer, setLayoutConfig and setChapter first; it and the two move methods then
 * rebuild the neighbours and notify a listener.
 */
package com.tortemex.fread.bookview.view.bookView.typeset.compose;

import android.graphics.Paint;

import com.melrevia.common.ui.CommonUtils;
import com.tortemex.fread.bookview.view.bookView.buffer.BlockBuffer;
import com.tortemex.fread.bookview.view.bookView.layout.PageInfo;
import com.tortemex.fread.bookview.view.bookView.layout.TextLine;
import com.tortemex.fread.bookview.view.bookView.layout.TextPage;
import com.tortemex.fread.bookview.view.bookView.pageView.PageLayoutConfig;
import com.tortemex.fread.bookview.view.bookView.pageView.PageView;
import com.tortemex.fread.bookview.view.bookView.parser.exception.ChapterException;
import com.tortemex.fread.bookview.view.bookView.parser.exception.ComposeException;
import com.tortemex.fread.bookview.view.bookView.parser.model.block.BaseBlock;
import com.tortemex.fread.bookview.view.bookView.parser.model.block.TextBlock;
import com.tortemex.fread.commonlib.model.read.ChapterInfo;
import com.tortemex.fread.framework.utils.Logger;
import com.tortemex.fread.framework.utils.TextHelper;

import java.util.ArrayList;
import java.util.List;

public class PageComposer {
    private String bookId;
    private String bookName = "";
    private BlockBuffer blockBuffer;
    private PageLayoutConfig layoutConfig;

    /**
     * The three-page window; a composed page is released before its slot is overwritten or
     * dropped, here and in release().
     */
    private TextPage currentPage;
    private TextPage prevPage;
    private TextPage nextPage;

    /**
     * Position being shown: chapter id, number and block offset. After each compose it is replaced
     * from the current page's record, so it tracks the page start rather than the requested
     * offset.
     */
    private ChapterInfo chapterInfo = null;
    /**
     * One-shot callback: loadPage and both move methods call it at most once and then set it to
     * null in finally, so it must be set again before each of those calls.
     */
    private ComposeListener listener;

    //断行标点(用于断行)
    private char[] endPunctuation = {'、','，','。','.','；',';','：',':','？','?','！','!','）', ')','”','"', '-','】',']','}','’'};
    /**
     * Characters that should not end a line; if one precedes an overflowing character, it is
     * carried down to the next line with it.
     */
    private char[] openingBrackets = {'(','（','“','"', '【','[','{','‘'};

    /**
     * Full-width ideographic space; its width sizes the paragraph indent, and like spaceChar it is
     * skipped at the start of a line.
     */
    private char indentChar = '\u3000';
    private char spaceChar = ' ';
    private char newlineChar = '\n';
    private char tabChar = '\t';
    private char carriageReturnChar = '\r';
    /**
     * Inserted where an ASCII word is split between two lines.
     */
    private char hyphenChar = '-';

    /**
     * Starts with an empty chapter record so the setters can be called before loadPage.
     */
    public PageComposer(){
        chapterInfo= new ChapterInfo();
    }

    public void setBookInfo(String bookId,String bookName){
        this.bookId=bookId;
        this.bookName=bookName;
    }

    public void setBookName(String bookName){
            this.bookName=bookName;
    }

    public void setChapterId(String chapterId){
        chapterInfo.setChapterId(chapterId);
    }

    public String getBookId(){
        return this.bookId;
    }

    public String getBookName(){
        return this.bookName;
    }

    public PageLayoutConfig getLayoutConfig(){
        return this.layoutConfig;
    }

    public BlockBuffer getBlockBuffer(){
        return this.blockBuffer;
    }

    public String getChapterId(){
        return chapterInfo.getChapterId();
    }

    public int getChapterNum(){
        return chapterInfo.getChapterNum();
    }

    public ChapterInfo getChapterInfo(){
        return chapterInfo;
    }

    public int getChapterOffset(){
        return chapterInfo.getChapterOffset();
    }

    public TextPage getCurrentPage(){
        return currentPage;
    }

    public TextPage getNextPage(){
        return nextPage;
    }

    public TextPage getPrevPage(){
        return prevPage;
    }
    //获取当前字体大小一页显示字符数量
    public int getPageCharCapacity(){
        // Uses a fixed reference character at the base size, so the result estimates full-width
        // characters per page. Example: contentHeight 1000, lineGap 20 and char height 40 give
        // 1020/60 = 17 rows; contentWidth 600 over width 40 gives 15 columns, so 255. One lineGap
        // is added to the height because the last row needs no gap after it.
        float charWidth = this.measureChar((char)0x5b34,0);
        float charHeight = this.fontSizeWith(0);
        int count = (int)((layoutConfig.contentHeight+layoutConfig.lineGap)/(charHeight+layoutConfig.lineGap))
                *((int)(layoutConfig.contentWidth/charWidth));
        return count;
    }

    /**
     * Replaces the record with a blank one, so chapter id, number and offset must be set again
     * before loadPage.
     */
    public void resetChapterInfo(){
        chapterInfo=null;
        chapterInfo=new ChapterInfo();
    }
    public void setChapterOffset(int offset){
        chapterInfo.setChapterOffset(offset);
    }



    /**
     * Shifts the window so the former prevPage becomes current and the former current becomes
     * nextPage, releasing the dropped nextPage, then composes a new prevPage. Callers should check
     * getPrevPage() is non-null first: otherwise currentPage becomes null and the exception is
     * only printed.
     */
    public void moveToNextPage(){
        try{
            if(nextPage!=null){
                nextPage.release();
            }
            nextPage=null;

            nextPage = currentPage;
            currentPage = prevPage;
            prevPage = null;
            // Follows the new current page so getChapterOffset reports its start.
            chapterInfo = currentPage.getChapterInfo().cloneChapterinfo();

            // The new previous page is the one ending just before the new current page.
            prevPage = findPrevPage(currentPage);

            if(listener!=null){
                listener.onComposeFinished();
            }

        }catch (Exception e){
            e.printStackTrace();
        }finally {
            if(listener!=null){
                listener=null;
            }
        }
    }

    public void setBookId(String bookId){
        this.bookId=bookId;
    }

    /**
     * Mirror of moveToNextPage: the former nextPage becomes current, the old current becomes
     * prevPage, and a new nextPage is composed; getNextPage() should be non-null before calling.
     */
    public void moveToPrevPage(){
        try {
            if(prevPage!=null){
                prevPage.release();
            }
            prevPage=null;
            prevPage = currentPage;
            currentPage = nextPage;
            nextPage = null;
            chapterInfo = currentPage.getChapterInfo().cloneChapterinfo();

            nextPage = findNextPage(currentPage);
            if(listener!=null){
                listener.onComposeFinished();
            }

        }catch(Exception e){
            e.printStackTrace();
        }finally {
            if(listener!=null){
                listener=null;
            }
        }
    }

    /**
     * Must be called, with setBlockBuffer and setLayoutConfig, before loadPage; the offset is a
     * block position inside the chapter.
     */
    public void setChapter(String chapterId, int chapterNum, int chapterOffset){
        this.setChapterId(chapterId);
        this.setChapterNum(chapterNum);
        this.setChapterOffset(chapterOffset);
    }

    public void setChapterNum(int chapterNum){
        chapterInfo.setChapterNum(chapterNum);
    }

    public void setListener(ComposeListener listener){
        this.listener=listener;
    }

    public void setBlockBuffer(BlockBuffer blockBuffer){
        this.blockBuffer=blockBuffer;
    }

    public void setLayoutConfig(PageLayoutConfig layoutConfig){
        this.layoutConfig=layoutConfig;
    }

    /**
     * Composes the current page and then its neighbours. With reverse false the page starts at the
     * stored offset; with reverse true it is the chapter's last page, ending at its final block.
     * Only ChapterException or ComposeException leave this method; any other exception is wrapped
     * in a new ComposeException.
     */
    public void loadPage(boolean reverse)throws Exception{
        try{
            PageInfo temp = blockBuffer.getChapter(chapterInfo.getChapterNum());
            if(temp==null){
                Logger.debug("temp is null");
            }else{
                Logger.debug("temp is not null");
            }

            if(temp==null){
                throw new ChapterException("get chapterInfo null");
            }
            // Stamps the requested id on the buffer's record, from which the page records below
            // are built.
            temp.setChapterId(chapterInfo.getChapterId());

            // Clamps an offset past the end to the last block: with size 1000, offset 1200 becomes
            // 999.
            if(chapterInfo.getChapterOffset() > temp.getSize()-1){
                chapterInfo.setChapterOffset(temp.getSize()-1);
            }

            // A forward load must fall inside the range the buffer holds for this chapter, from
            // the record's offset through offset plus length; a reverse load skips the check
            // because it ignores the stored offset.
            if(!reverse && (chapterInfo.getChapterOffset() < temp.getChapterOffset()
                                        || chapterInfo.getChapterOffset() > temp.getChapterOffset()+temp.getLength())){
                throw new ComposeException();
            }

           if(reverse){
               temp.setChapterOffset(temp.getSize()-1);//从章节末尾起向前排版
               if(currentPage!=null){
                   currentPage.release();
               }
               currentPage = composePageAt(temp);
            }else{
               temp.setChapterOffset(chapterInfo.getChapterOffset());
               if(currentPage!=null){
                   currentPage.release();
               }
               currentPage = composePageFrom(temp);
            }

            // Replaces the requested position with the composed page's record, so after a reverse
            // load it holds that last page's start offset.
            chapterInfo = currentPage.getChapterInfo().cloneChapterinfo();

            // Neighbour failures are only printed, so a current page is still delivered with
            // prevPage or nextPage left null.
            try{
                if(prevPage!=null){
                    prevPage.release();
                }
                prevPage=null;
                prevPage = findPrevPage(currentPage);
            }catch(Exception e){
                e.printStackTrace();
            }

            try{
                if(nextPage!=null){
                    nextPage.release();
                }
                nextPage=null;
                nextPage = findNextPage(currentPage);
            }catch (Exception e){
                e.printStackTrace();
            }

            if(listener!=null){
                listener.onComposeFinished();
            }

        }catch (Exception e){
            e.printStackTrace();
            Logger.debug("Exception:"+e.toString());
            // The two compose exceptions pass through unchanged, including the ChapterException
            // thrown above; everything else is wrapped.
            if(e instanceof ChapterException || e instanceof  ComposeException){
                throw e;
            }else {
                throw new ComposeException("compse exception");
            }
        }finally {
            listener=null;
        }
    }

    /**
     * Builds the page whose last block is at chapterInfo's offset: find that block's buffer index,
     * back up to a paragraph break some blocks earlier, compose lines forward until the target
     * block ends a line, then keep the trailing lines that fit the content height. When the lines
     * fit without trimming, the page is instead built forward from the chosen start.
     */
    private TextPage composePageAt(ChapterInfo chapterInfo)throws Exception{
        // bodyTop is static and read by PageView; it is reset so a title height from an earlier
        // page does not carry over, and set again only when the chapter's first block is laid out.
        PageView.bodyTop =0;
        // A page at the chapter's first block gets a 10dp top offset; other pages clear it.
        if(chapterInfo.getChapterOffset()==0){
            this.layoutConfig.setTopOffset(CommonUtils.dipToPixel(10.0F));
        }else if(this.layoutConfig.offsetY != 0){
            this.layoutConfig.setTopOffset(0);
        }

        TextPage workPage = new TextPage(bookId, bookName);
        ChapterInfo currChapterInfo = blockBuffer.getChapter(chapterInfo.getChapterNum());
        ChapterInfo newChapterInfo = currChapterInfo.cloneChapterinfo();

        workPage.setBaseOffset(0);

        // composeLine marks a line compact and stops when the buffer reaches this index, which
        // ends the forward layout below.
        int targetBlockIdx = blockBuffer.toIndex(chapterInfo.getChapterOffset(),newChapterInfo);

        int sumBlockCount = 0;//已放入textpate中的blockcount

        //从currentIndex前向移动计算当前page行数
        if(chapterInfo.getChapterOffset() - currChapterInfo.getChapterOffset()+1>layoutConfig.maxWordCount){
            int counter = layoutConfig.maxWordCount*2;
            if(chapterInfo.getChapterOffset() - currChapterInfo.getChapterOffset()+1<layoutConfig.maxWordCount*3){
                counter = chapterInfo.getChapterOffset() - currChapterInfo.getChapterOffset()+1-layoutConfig.maxWordCount;
            }

            newChapterInfo.setChapterOffset(chapterInfo.getChapterOffset()-this.layoutConfig.maxWordCount);
            blockBuffer.seekToChapter(newChapterInfo);
            Logger.debug("counter:"+counter);
            boolean isSearched=true;
            int offsetCounter = 0;

            for(int i=0;i<counter&&isSearched;i++){
                offsetCounter++;

                BaseBlock block = blockBuffer.currentBlock();

                Logger.dump(block);
                if(block==null){
                    break;
                }

                // Non-text blocks and ordinary characters are stepped over; only a newline or a
                // strikethrough-flagged text block ends the search.
                if(!(block instanceof TextBlock)){
                    blockBuffer.moveToPrevious();
                    continue;
                }

                TextBlock textBlock = (TextBlock)block;
                if('\n'!=textBlock.getCharacter()&&!textBlock.isStrikethrough()){
                    blockBuffer.moveToPrevious();
                    continue;
                }



                isSearched=false;
            }
            // offsetCounter counts loop passes; one is removed because the pass that finds the
            // break does not step back.
            offsetCounter--;
            newChapterInfo.setChapterOffset(newChapterInfo.getChapterOffset()-offsetCounter);
        }else{
            // Few enough blocks precede the target, so layout starts at the chapter record's own
            // offset.
            newChapterInfo.setChapterOffset(currChapterInfo.getChapterOffset());
        }


        List<TextLine> lines = new ArrayList<TextLine>();
        boolean isNewLine = false;
        float lineTop;
        float lineLeft = layoutConfig.paddingLeft;
        // The chapter's first page starts with an indented line placed below the title area
        // measured by updateBodyTop.
        if(newChapterInfo.getChapterOffset() == 0){
            lineTop = layoutConfig.paddingTop;
            isNewLine=true;
            updateBodyTop(chapterInfo);
            if(PageView.bodyTop >0 ) lineTop = PageView.bodyTop;
        }else{
            lineTop = layoutConfig.paddingTop;
        }

        float paintHeight = 0;
        boolean isSearched=true;
        blockBuffer.seekToChapter(newChapterInfo);
        // Composes every line from the chosen start through the target; paintHeight sums line
        // heights plus a lineGap after each line not marked finished.
        while (isSearched){
            TextLine line = composeLine(lineLeft,lineTop,isNewLine,targetBlockIdx,newChapterInfo);

            Logger.dump(line);
            paintHeight+=line.getTopY();
            isNewLine=false;
            lines.add(line);

            if(line.isCompact()){
                isSearched=false;
                Logger.debug("getIsEndLine");
            }else if(!line.isFinished()){
                paintHeight+=this.layoutConfig.lineGap;
            }
        }


        // Trims only when the lines overflow the room below any title, contentHeight minus the
        // part of bodyTop lying below paddingTop; otherwise all lines fit and the page is rebuilt
        // forward from the chosen start, so it is filled past the target.
        if(paintHeight>=layoutConfig.contentHeight-(PageView.bodyTop - layoutConfig.paddingTop<0?0:PageView.bodyTop - layoutConfig.paddingTop)){
            isSearched=true;
            paintHeight=0;
            int startIndex = 0;

            // Walks back from the target's line adding heights until they pass contentHeight;
            // startIndex becomes the first line that still fits, or stays 0 if all fit.
            for(int i=lines.size()-1;i>=0&&isSearched;i--){
                TextLine line = lines.get(i);
                paintHeight+=line.getTopY();

                if(paintHeight>this.layoutConfig.contentHeight){
                    isSearched=false;
                    Logger.debug("> paintHeight");
                    startIndex=i+1;
                }else if(lineTop==this.layoutConfig.contentHeight){
                    Logger.debug("== paintHeight");
                    isSearched=false;
                    startIndex=i;
                }
                if(!line.isFinished()) {
                    paintHeight+=this.layoutConfig.lineGap;
                }
            }

            // Places the kept lines from paddingTop down; finished lines are not added but their
            // height still counts, and every kept line's block count goes into sumBlockCount.
            paintHeight = this.layoutConfig.paddingTop;
            for(int i=startIndex;i<lines.size();i++){
                TextLine line = lines.get(i);
                sumBlockCount+=line.getLineIndex();

                if(!line.isFinished()) {
                    line.setOffsetY(paintHeight);
                    line.refreshOffsets();
                    paintHeight += layoutConfig.lineGap;
                    workPage.addLine(line);
                }
                paintHeight+=line.getTopY();
            }

            newChapterInfo.setBookID(this.bookId);

            // The page start is the target minus the blocks kept plus one: target 999 with 400
            // blocks kept gives 600. For a content chapter whose computed start is zero or less
            // and whose lines plus title run past screenHeight, the start is set to 1.
            if(chapterInfo.getChapterOffset()-sumBlockCount+1<=0&&chapterInfo.getChapterType()== ChapterInfo.ChapterType.CONTENT
                    &&paintHeight+PageView.bodyTop >this.layoutConfig.screenHeight){
                newChapterInfo.setChapterOffset(1);
            }else{
                newChapterInfo.setChapterOffset(chapterInfo.getChapterOffset()-sumBlockCount+1);
            }
            workPage.setChapterInfo(newChapterInfo);
            // baseOffset holds the blocks on this page, so findNextPage starts the next page at
            // offset plus baseOffset: 600 + 400 = 1000.
            workPage.setBaseOffset(sumBlockCount);
        }else{
            workPage =composePageFrom(newChapterInfo);
        }
        return workPage;
    }

    /**
     * Page before currentPage: the page ending one block before its start, or at offset 0 the last
     * page of the previous chapter; null when the buffer has no previous chapter.
     */
    private TextPage findPrevPage(TextPage currentPage)throws Exception{
        ChapterInfo currentChapterInfo = currentPage.getChapterInfo().cloneChapterinfo();
        if(currentChapterInfo.getChapterOffset() == 0){
            ChapterInfo newChapterInfo = blockBuffer.getChapter(currentChapterInfo.getChapterNum()-1);
            if(newChapterInfo != null) {
                newChapterInfo.setChapterOffset(newChapterInfo.getSize()-1);
                return composePageAt(newChapterInfo);
            }
        }else {
            currentChapterInfo.setChapterOffset(currentChapterInfo.getChapterOffset()-1);
            return composePageAt(currentChapterInfo);
        }

        return null;
    }

    /**
     * Builds a page starting exactly at chapterInfo's offset by stacking lines until the next
     * would pass the bottom edge, paddingTop plus contentHeight. The blocks consumed go into
     * baseOffset so findNextPage knows where the following page begins.
     */
    private TextPage composePageFrom(ChapterInfo chapterInfo)throws Exception{
        PageView.bodyTop=0;
        if(chapterInfo.getChapterOffset()==0){
            this.layoutConfig.setTopOffset(CommonUtils.dipToPixel(10.0F));
        }else if(this.layoutConfig.offsetY != 0){
            this.layoutConfig.setTopOffset(0);
        }

        TextPage workPage = new TextPage(bookId,bookName);


        PageInfo currChapterInfo = blockBuffer.getChapter(chapterInfo.getChapterNum());
        ChapterInfo newChapterInfo = currChapterInfo.cloneChapterinfo();
        newChapterInfo.setChapterOffset(chapterInfo.getChapterOffset());
        workPage.setBaseOffset(0);

        // Lines also end, marked compact, if the buffer reaches the chapter record's start index.
        int targetBlockIdx = currChapterInfo.getStartIndex();


        boolean isNewLine = false;
        //如果首行，要做首行缩进
        float lineTop;
        float lineLeft = layoutConfig.paddingLeft;
        if(newChapterInfo.getChapterOffset() == 0) {
            lineTop = layoutConfig.paddingTop;
            isNewLine=true;
            Logger.debug("bodyTop judge");
            updateBodyTop(chapterInfo);

            if(PageView.bodyTop >0 ) {
                Logger.debug("bodyTop y:"+lineTop);
                lineTop = PageView.bodyTop;
            }
        }else{
            lineTop = layoutConfig.paddingTop;
        }

        boolean isSearched=true;
        int pageLineCount = 0;
        blockBuffer.seekToChapter(newChapterInfo);
        while (isSearched){
            TextLine line = composeLine(lineLeft,lineTop,isNewLine,targetBlockIdx,newChapterInfo);

            // lineTop grows by the line's topY before the test, so the test checks where this line
            // ends.
            lineTop+=line.getTopY();

            // A line passing the bottom is dropped and its blocks not counted, so the next page
            // composes it again from its first block. A line ending exactly at the bottom is kept
            // even when marked finished.
            if(lineTop>layoutConfig.paddingTop+layoutConfig.contentHeight){
                isSearched = false;
            }else if(lineTop==layoutConfig.paddingTop+layoutConfig.contentHeight){
                pageLineCount+=line.getLineIndex();
                workPage.addLine(line);
                isSearched=false;
            }else{
                pageLineCount+=line.getLineIndex();
                if(!line.isFinished()) workPage.addLine(line);
            }

            // A compact line ends the page early; a lineGap follows only lines not marked
            // finished.
            if(isSearched){
                isNewLine=false;
                if(line.isCompact()){
                    isSearched=false;
                }else if(!line.isFinished()){
                    lineTop+=layoutConfig.lineGap;
                }
            }
        }

        newChapterInfo.setBookID(this.bookId);
        workPage.setChapterInfo(newChapterInfo);
        workPage.setBaseOffset(pageLineCount);
        return workPage;
    }

    /**
     * The next page starts at offset plus baseOffset; once that reaches the chapter size the first
     * page of the next chapter is composed, or null returned when the buffer has none. Example:
     * offset 600, baseOffset 400 and size 1000 move on to the next chapter.
     */
    private TextPage findNextPage(TextPage currentPage)throws Exception{
        ChapterInfo currentChapterInfo = currentPage.getChapterInfo().cloneChapterinfo();

        if(currentChapterInfo.getChapterOffset()+currentPage.getBaseOffset()>=currentChapterInfo.getSize()){
            ChapterInfo newChapterInfo = blockBuffer.getChapter(currentChapterInfo.getChapterNum()+1);
            if(newChapterInfo != null){
                newChapterInfo.setChapterOffset(0);
                return composePageFrom(newChapterInfo);
            }
        }else{
            currentChapterInfo.setChapterOffset(currentChapterInfo.getChapterOffset()+currentPage.getBaseOffset());
            return composePageFrom(currentChapterInfo);
        }

        return null;
    }

    /**
     * Consumes blocks from the buffer's current position into one line limited by lastLineWidth
     * and returns it with lineIndex set to the blocks consumed. Runs of ASCII letters are gathered
     * into one TextBlock per word so words are measured whole; other characters are added one
     * block each. Ends at a newline, a strikethrough-flagged block, the block at targetIdx, or
     * overflow, leaving the buffer on the first block of the next line; throws ComposeException
     * when the buffer returns no block.
     */
    private TextLine composeLine(float offsetX,float offsetY,boolean isNewLine,int targetIdx,ChapterInfo chapterInfo)throws Exception{


        TextLine workLine = new TextLine();
        workLine.setOffsetX(offsetX);
        workLine.setOffsetY(offsetY);
        workLine.setMaxWidth(this.layoutConfig.contentWidth);
        workLine.setGap(this.layoutConfig.lineSpacing);
        StringBuilder text = new StringBuilder();//参与计算width

        // Chapter title lines, flagged on their first block, get no paragraph indent.
        boolean isChapterTitleLine = blockBuffer.currentBlock().isFlagged();

        float lineWidth = 0;
        // A line right after a newline block starts a paragraph even when the caller passed false.
        if(!isNewLine){
            Logger.debug("not isNewLine");
            BaseBlock targetBlock = blockBuffer.previousBlock();
            if(targetBlock != null&& targetBlock instanceof TextBlock){
                if(this.newlineChar == ((TextBlock) targetBlock).getCharacter()){
                    isNewLine=true;
                }
            }
        }

        // Paragraph start: reserves two indent widths plus line spacing at the left and sets the
        // lastLine flag, which later makes the line's height paraSpacing. Example: indent width 30
        // and lineSpacing 2 reserve 64.
        if(isNewLine){
            Logger.debug(" isNewLine");
            workLine.setLastLine(true);
            if(!isChapterTitleLine){
                float blankWidth = measureChar(indentChar,0);
                float lineTwoSpacingExtra = (blankWidth+layoutConfig.lineSpacing)*2;

                lineWidth+=lineTwoSpacingExtra;
                workLine.setSpacingExtra(lineTwoSpacingExtra);
            }else{
                Logger.debug(" isChapterTitleLine else");
            }

        }else{
            // Mid-paragraph: if the previous and current blocks are both ASCII letters, a word was
            // split at the last line end, so this line starts with a hyphen counted in its width.
            float tempLineWidth = lineWidth;

            BaseBlock targetBlock = blockBuffer.previousBlock();
            if(targetBlock != null&& targetBlock instanceof TextBlock){
                TextBlock previousBlock = (TextBlock) targetBlock;

                if(isAsciiLetter(previousBlock.getCharacter())){
                    BaseBlock targetBlock2 = blockBuffer.currentBlock();
                    if(targetBlock2 != null&& targetBlock2 instanceof TextBlock) {
                        TextBlock currentBlock = (TextBlock) targetBlock2;
                        if(isAsciiLetter(currentBlock.getCharacter())){

                            text.append(this.hyphenChar);
                            float charSize = measureChar(this.hyphenChar,currentBlock.getFontSizeOffset());
                            tempLineWidth+=charSize;
                        }
                    }
                }

            }

            lineWidth=tempLineWidth;
        }

        boolean isSearched = true;
        String _text="";
        float maxSp=0;


        int currentIdx = 0;

        float _fontSizeOffset=0;
        boolean _isBold = false;
        boolean _isUnderlined = false;

        int blockCount = 0;
        // Every block read, skipped or not, counts in blockCount so the caller's offsets move past
        // it.
        while (isSearched){
            currentIdx++;
            Logger.debug("current textIndex :"+currentIdx);
            BaseBlock block = blockBuffer.currentBlock();

            if(block == null){
                throw new ComposeException("block is null");
            }else{
                blockCount++;
            }

            if(block instanceof TextBlock){

                TextBlock textBlock = (TextBlock)block;
                // A strikethrough-flagged block ends the line as finished, with that block's space
                // height as the line height.
                if(textBlock.isStrikethrough()){
                    workLine.setFinished(true);
                    maxSp = textBlock.getSpaceHeight();
                    Logger.debug("getIsBlankSpace");
                    isSearched=false;
                }else if( this.newlineChar!=textBlock.getCharacter()){

                    // Flushes the buffered word once a non-letter arrives, as one block with the
                    // word's measured width and the style of its last letter; the style state is
                    // then reset.
                    if(!isAsciiLetter(textBlock.getCharacter())&&text.length()>0){
                        Logger.debug("line add TextBlock");
                        TextBlock newBlock = new TextBlock();

                        newBlock.setTextContent(text.toString());
                        newBlock.setText(_text);
                        newBlock.setFontSizeOffset(_fontSizeOffset);
                        newBlock.setBold(_isBold);
                        newBlock.setUnderlined(_isUnderlined);
                        newBlock.setWidth(this.measureText(newBlock.getFullText(),_fontSizeOffset));

                        text.setLength(0);
                        workLine.addBlock(newBlock);

                        _text="";
                        _fontSizeOffset = 0;
                        _isBold=false;
                        _isUnderlined=false;
                    }

                    //回车、制表符以及行首空白不参与排版
                    if(this.carriageReturnChar!=textBlock.getCharacter()
                            &&this.tabChar!= textBlock.getCharacter()
                            &&((this.indentChar!=textBlock.getCharacter()
                            &&this.spaceChar!=textBlock.getCharacter())||workLine.getBlockCount()!=0)){

                        // An offset added to the base paint size, not an absolute size.
                        float designatedFontSize = textBlock.getFontSizeOffset();

                        // Block types 0 and 1 set alignments 1 and 3 and, on a paragraph start,
                        // remove the indent reserved above and clear the lastLine flag; type 2
                        // sets alignment 2 and keeps the indent.
                        switch(block.getType()){
                            case 0:
                                workLine.setAlignment(1);
                                if(workLine.isLastLine()&&lineWidth>0){
                                    workLine.setLastLine(false);
                                    float blankWidth = this.measureChar(indentChar,0);
                                    float lineTwoSpacingExtra = (blankWidth+this.layoutConfig.lineSpacing)*2;
                                    lineWidth-=lineTwoSpacingExtra;
                                    workLine.setSpacingExtra(0);
                                }
                                break;
                            case 1:
                                workLine.setAlignment(3);
                                if(workLine.isLastLine()&&lineWidth>0){
                                    workLine.setLastLine(false);
                                    float blankWidth = this.measureChar(indentChar,0);
                                    float lineTwoSpacingExtra = (blankWidth+this.layoutConfig.lineSpacing)*2;

                                    lineWidth-=lineTwoSpacingExtra;
                                    workLine.setSpacingExtra(0);
                                }
                                break;
                            case 2:
                                workLine.setAlignment(2);
                                break;

                        }

                        float charSize =this.measureChar(textBlock.getCharacter(),designatedFontSize);
                        block.setWidth(charSize);
                        lineWidth+=charSize;
                        // Overflow: the character's width and count are undone, then lineBreak
                        // picks a rule: 0 none, 1 end punctuation hangs on this line, 2 end
                        // punctuation followed by more end punctuation, 3 the previous character
                        // is an opening bracket.
                        if(lineWidth > this.layoutConfig.lastLineWidth){
                            lineWidth-=charSize;
                            blockCount--;
                            int lineBreak = 0;
                            // An end punctuation mark followed by a non-text block or none still
                            // counts as case 1.
                            for(int i=0;i<endPunctuation.length&&lineBreak==0;i++){
                                if(textBlock.getCharacter()== endPunctuation[i]){
                                    BaseBlock nextBlock = blockBuffer.nextBlock();
                                    if(nextBlock != null&& nextBlock instanceof TextBlock) {
                                        TextBlock temp = (TextBlock) nextBlock;
                                        lineBreak=1;
                                        for(int j=0;j<endPunctuation.length&&1==lineBreak;j++){
                                            if(temp.getCharacter()== endPunctuation[j]){
                                                lineBreak=2;
                                            }
                                        }
                                    }else{
                                        lineBreak=1;
                                    }
                                }
                            }

                            if(lineBreak==0) {
                                BaseBlock previousBlock = blockBuffer.previousBlock();
                                if(previousBlock != null&& previousBlock instanceof TextBlock) {
                                    TextBlock temp = (TextBlock) previousBlock;
                                    for (int j = 0; j < openingBrackets.length && lineBreak == 0; j++) {
                                        if (temp.getCharacter() == openingBrackets[j]) {
                                            lineBreak = 3;
                                        }
                                    }
                                }
                            }

                            if(lineBreak==0){//如果也不是开始标点 往回退一个
                                // Stepping back cancels the moveToNext at the loop's end, so the
                                // overflowing character starts the next line.
                                blockBuffer.moveToPrevious();
                            }else{
                                if(lineBreak==1){//结束标点转为半角后留在本行
                                    char enPunc = toHalfWidth(textBlock.getCharacter());//转换为半角
                                    textBlock.setCharacter(enPunc);
                                    // The line may now exceed lastLineWidth by the half-width
                                    // mark; it is counted back into blockCount so the next line
                                    // starts after it.
                                    charSize = measureChar(enPunc,textBlock.getFontSizeOffset());
                                    block.setWidth(charSize);
                                    lineWidth+=charSize;
                                    blockCount++;
                                    workLine.addBlock(block);
                                }else{
                                    switch (lineBreak){
                                        case 2:
                                        case 3:
                                        // Removes the last character on the line, from the
                                        // buffered word if there is one, else the last block, and
                                        // steps back twice so that after the loop's moveToNext the
                                        // next line starts at that removed character.
                                        if(text.length()>0){
                                            char lastChar = text.charAt(text.length()-1);
                                            text.deleteCharAt(text.length()-1);
                                            lineWidth-=measureChar(lastChar,_fontSizeOffset);
                                        }else{
                                            BaseBlock sb = workLine.getBlock(workLine.getBlockCount()-1);
                                            lineWidth-=sb.getWidth();

                                            workLine.removeBlock(workLine.getBlockCount()-1);
                                        }
                                        blockCount--;
                                        blockBuffer.moveToPrevious();
                                        blockBuffer.moveToPrevious();
                                        break;
                                        default:
                                            blockBuffer.moveToPrevious();
                                            break;
                                    }
                                    //lineBreak=2 下一位也是结束标点，lineBreak=3 上一位是开始标点：都把上一个字符移到下一行
                                }
                            }
                            // If the next block continues an ASCII word still buffered on this
                            // line, a hyphen is added to mark the split.
                            BaseBlock nextBlock = blockBuffer.nextBlock();
                            if(nextBlock != null&& nextBlock instanceof TextBlock) {
                                TextBlock textBlock1 =(TextBlock)nextBlock;
                                if(isAsciiLetter(textBlock1.getCharacter())&&text.length()>0){
                                    lineWidth+=this.measureChar(this.hyphenChar,_fontSizeOffset);
                                    text.append(this.hyphenChar);
                                }
                            }



                            isSearched=false;
                        }else{
                            // Line height is the largest font size on the line: base size plus
                            // each block's offset.
                            float blockSp = this.fontSizeWith(designatedFontSize);
                            if(blockSp > maxSp){
                                maxSp=blockSp;
                            }

                            // Letters join the current word, which takes the latest letter's style
                            // and text; everything else becomes its own block on the line.
                            if(isAsciiLetter(textBlock.getCharacter())){
                                text.append(textBlock.getCharacter());
                                _fontSizeOffset = textBlock.getFontSizeOffset();
                                _isBold=textBlock.isBold();
                                _isUnderlined=textBlock.isUnderlined();
                                _text = block.getText();
                            }else{
                                workLine.addBlock(block);
                            }
                        }
                    }
                }else{
                    Logger.debug("ch_Enter");
                    // The newline block is consumed and ends the line; a line still at alignment 0
                    // gets alignment 1.
                    if(workLine.getAlignment()==0){
                        workLine.setAlignment(1);
                    }
                    isSearched=false;
                }

            }

            // Checked after every block, so the target block belongs to this line before it is
            // marked compact; a compact line with no blocks is also marked finished.
            if(blockBuffer.getCurrentIndex() == targetIdx){
                workLine.setCompact(true);
                isSearched=false;
                Logger.debug("setIsEndLine(true)");
                if(workLine.getBlockCount()==0){
                    workLine.setFinished(true);
                }
            }



            // Advances past the consumed block; the overflow branches step back first to offset
            // this.
            blockBuffer.moveToNext();


        }

        // Flushes a word still buffered when the line ended.
        if(text.length()>0){
            TextBlock newBlock = new TextBlock();
            newBlock.setTextContent(text.toString());
            newBlock.setText(_text);
            newBlock.setFontSizeOffset(_fontSizeOffset);
            newBlock.setBold(_isBold);
            newBlock.setUnderlined(_isUnderlined);
            newBlock.setWidth(this.measureText(newBlock.getFullText(),_fontSizeOffset));

            text.setLength(0);

            workLine.addBlock(newBlock);
        }

        if(workLine.getBlockCount()==0){
            workLine.setFinished(true);
        }

        // Line height: paraSpacing when the lastLine flag survived the loop, else the tallest font
        // size seen, 0 if none.
        if(workLine.isLastLine()){
            workLine.setTopY(this.layoutConfig.paraSpacing);
        }else{
            workLine.setTopY(maxSp);
        }

        // startX is the occupied width without the reserved indent.
        workLine.setStartX(lineWidth-workLine.getSpacingExtra());
        workLine.layout();
        // Callers add this count to the chapter offset to find where the next line or page starts.
        workLine.setLineIndex(blockCount);
        return workLine;
    }

    /**
     * Measures with a copy of textPaint so the shared paint's size is not changed; index is added
     * to its text size, e.g. size 40 and index 4 measure at 44.
     */
    public float measureChar(char ch,float index){
        char[] temp = new char[1];
        temp[0]=ch;
        Paint paint = new Paint(this.layoutConfig.textPaint);
        paint.setTextSize(paint.getTextSize()+index);
        return paint.measureText(temp,0,1);
    }

    /**
     * Line height estimate for a font offset: base fontSize plus the offset, without measuring.
     */
    public float fontSizeWith(float index){
        return layoutConfig.fontSize+index;
    }

    public float measureText(String text,float index){
        Paint paint = new Paint(this.layoutConfig.textPaint);
        paint.setTextSize(paint.getTextSize()+index);

        return paint.measureText(text);
    }

    /**
     * Frees all three composed pages and empties the window; loadPage is needed before pages are
     * read again.
     */
    public void release(){
        if(currentPage!=null){
            currentPage.release();
        }
        currentPage=null;
        if(prevPage!=null){
            prevPage.release();
        }
        prevPage=null;
        if(nextPage!=null){
            nextPage.release();
        }
        nextPage=null;
    }

    /**
     * Sets the static PageView.bodyTop to the y where body text begins below the chapter title,
     * and leaves it unchanged for a null record or empty title. The title wraps at
     * countOfCharInline characters per row, at most three rows.
     */
    public void updateBodyTop(ChapterInfo chapterInfo){
        if(chapterInfo == null){
            return;
        }

        String title = chapterInfo.getChapterName();
        if(TextHelper.isEmptyString(title)){
            return;
        }

        // replaceAll makes one pass, so four spaces only become two; the loop repeats until no
        // double space is left.
        while(title.contains("  ")){
            title = title.replaceAll("  "," ");
        }

        float titleVSpacing = this.layoutConfig.titleGap;
        String chapterName = CommonUtils.formatText(title);
        // Counts one title character per tip text size: width 1080, marginLeft 40 and size 50 give
        // 1000/50 = 20 per row.
        int countOfCharInline = (int)((layoutConfig.screenWidth-this.layoutConfig.marginLeft*2.0F)/this.layoutConfig.tipPaint.getTextSize());
        float titleEndY = (float)(this.layoutConfig.topPadding+this.layoutConfig.headerPadding+titleVSpacing*3.24);
        float textSize = this.layoutConfig.tipPaint.getTextSize();
        // Example: 45 characters at 20 per row gives ceil(2.25) = 3 rows; longer titles are still
        // capped at 3.
        int row = (int)Math.ceil(1d*chapterName.length()/countOfCharInline);
        row = row>3?3:row;
        if(row!=0){
            // Row bottoms: the first at textSize, each later one textSize plus titleGap lower;
            // with size 50 and gap 10, two rows add 50 + 60 = 110.
            float[] yOffset = new float[3];
            for(int i=0;i<row;i++){
                if(i==0){
                    yOffset[i]=textSize;
                }else{
                    yOffset[i]=yOffset[i-1]+(textSize+titleVSpacing);
                }
            }
            titleEndY+=yOffset[row-1];
        }else{
            titleEndY+=textSize;
        }

        // The body starts 1.3 title gaps plus footerGap below the title's last row.
        PageView.bodyTop=titleEndY+titleVSpacing*1.3F+this.layoutConfig.footerGap;

        Logger.debug("updateBodyTextY PageView.bodyTop:"+PageView.bodyTop);
    }

    /**
     * Maps the ideographic space 12288, the same character as indentChar, to an ASCII space, and
     * full-width forms 65281 to 65374 to ASCII by subtracting 65248: the full-width comma 65292
     * becomes 44, a plain comma. Other characters are returned unchanged.
     */
    private char toHalfWidth(char source){
        char result = source;
        if(source == 12288){
            result = 32;
        }else{
            if(source>65280&&source<65375){
                result = (char)(source-65248);
            }
        }
        return result;
    }

    /**
     * Only A-Z and a-z count, so digits and non-ASCII letters are never joined into words or
     * hyphenated.
     */
    private boolean isAsciiLetter(char ch){
        if((ch>='A'&&ch<='Z')||(ch>='a'&&ch<='z')){
            return true;
        }else{
            return false;
        }
    }
}
