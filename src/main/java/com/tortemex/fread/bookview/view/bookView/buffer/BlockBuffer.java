/*
 * Keeps a ring of up to 15360 parsed text blocks from consecutive chapters of one book, filled on
 * a background thread and read by moving an index through it. open resets the ring and starts the
 * loader task, which first fills slots behind a start point and then slots ahead of it;
 * startLoading reruns the task when the read head, set by setReadHead, comes too near either edge
 * of the loaded data. chapterMap holds one PageInfo per chapter recording which ring slots and
 * which chapter offsets it holds, and offsets count blocks, so an offset maps to a slot by plain
 * addition. The lock object guards loading; readers such as nextBlock and seekToChapter take no
 * lock. Chapter files are read through a ChapterSource picked by file suffix, and paths, names and
 * ids come from the ChapterOpenCallback.
 */
package com.tortemex.fread.bookview.view.bookView.buffer;

import com.tortemex.fread.bookview.view.bookView.layout.PageInfo;
import com.tortemex.fread.bookview.view.bookView.parser.exception.BufferException;
import com.tortemex.fread.bookview.view.bookView.parser.exception.ComposeException;
import com.tortemex.fread.bookview.view.bookView.parser.model.block.BaseBlock;
import com.tortemex.fread.bookview.view.bookView.source.ChapterSource;
import com.tortemex.fread.bookview.view.bookView.source.CompressedSource;
import com.tortemex.fread.bookview.view.bookView.source.FileSource;
import com.tortemex.fread.commonlib.model.read.ChapterInfo;
import com.tortemex.fread.framework.utils.Logger;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * In PageInfo entries getEndIndex is the slot of the chapter's first held block and getStartIndex
 * the slot of its last one, the reverse of what this class's own startIndex and endIndex mean.
 */
public class BlockBuffer {
    private final String ifzSuffix = ".ifz";
    private final String txtSuffix = ".txt";
    private String bookId = "";
    private int chapterNum = 0;
    private int chapterOffset = 0;
    /**
     * Ring capacity; the first load puts up to halfBufferSize blocks below slot 5120 and the rest
     * from slot 5120 upward.
     */
    private final int bufferSize = 15360;
    private final int halfBufferSize = 5120;
    /**
     * A null slot has not been filled since the last open, and findChapterAt ignores such slots.
     */
    private BaseBlock[] blocks = null;
    /**
     * Entries are replaced only by the loader task and by open, both under the lock; the loaders
     * edit copies and put them back.
     */
    private HashMap<String, PageInfo> chapterMap = null;
    /**
     * Fill level, capped at bufferSize once the ring has wrapped.
     */
    private int loadedCount = 0;
    /**
     * Oldest and newest filled slots in ring order; -1 in both means nothing has been loaded since
     * open.
     */
    private int startIndex = 0;
    private int endIndex = 0;
    private int currentIndex = 0;
    /**
     * Slot of the reading position given through setReadHead; the prepare methods measure its
     * distance from startIndex to decide how much to load.
     */
    private int readHead = 0;
    /**
     * Blocks still to load in the current pass, and the slot the next block goes into; both are
     * set by the prepare methods.
     */
    private int remainingCount = 0;
    private int writeIndex = 0;
    private ChapterOpenCallback listener = null;
    /**
     * Zero-length array used only as a monitor.
     */
    private final byte[] lock = new byte[0];

    /**
     * loading is true while a loader task is pending or running; running is set by open and
     * cleared when a run ends, and onLoaded is only sent while it is set.
     */
    private boolean loading = false;
    private Runnable loaderTask = null;
    private boolean running = false;

    /**
     * Chapter and offset the loaders are reading at the moment; attached to any BufferException so
     * the listener learns where loading failed.
     */
    private int errorChapterNum = 0;
    private int errorChapterOffset = 0;

    /**
     * All slots start null; open must run before any load, since it sets the listener and the
     * start position.
     */
    public BlockBuffer() {
        this.blocks = new BaseBlock[bufferSize];
        this.chapterMap = new HashMap<String, PageInfo>();
        initLoaderTask();
    }

    private boolean prepareForward() {
        boolean result = true;
        //blocks为空
        if (loadedCount == 0) {
            // Empty ring: forward loading starts at slot 5120, just above the slots the backward
            // pass fills, and may take the other 10240 slots.
            writeIndex = halfBufferSize;
            remainingCount = bufferSize - halfBufferSize;
        } else if (loadedCount <= bufferSize - halfBufferSize) {
            writeIndex = wrapIndex(endIndex + 1);
            remainingCount = bufferSize - loadedCount;
            PageInfo page = findChapterAt(endIndex);
            chapterNum = page.getChapterNum();
            chapterOffset = page.getChapterOffset() + page.getLength();
        } else {
            // How far the read head lies past the oldest slot, in ring order.
            int diff = wrapIndex(readHead - startIndex);
            // Read head at least 10240 slots in: load enough to leave 7680 blocks ahead of it,
            // overwriting the oldest slots. A full ring with diff 12000 has 15360 - 12000 - 1 =
            // 3359 blocks ahead, so 7680 - 3359 = 4321 are loaded.
            if (diff >= bufferSize - halfBufferSize) {
                writeIndex = wrapIndex(endIndex + 1);
                remainingCount = (int) (halfBufferSize * 1.5) + diff - loadedCount + 1;
                PageInfo page = findChapterAt(endIndex);
                chapterNum = page.getChapterNum();
                chapterOffset = page.getChapterOffset() + page.getLength();
            } else if (loadedCount != bufferSize) {
                writeIndex = wrapIndex(endIndex + 1);
                remainingCount = bufferSize - loadedCount;
                PageInfo page = findChapterAt(endIndex);
                chapterNum = page.getChapterNum();
                chapterOffset = page.getChapterOffset() + page.getLength();
            } else {
                result = false;
            }
        }
        return result;
    }


    /**
     * Fills slots downward from writeIndex with blocks that come before the start point, chapter
     * by chapter, until remainingCount blocks are placed, a chapter has no path or a source
     * returns null.
     */
    private void loadBackward() throws Exception {
        errorChapterNum = chapterNum;
        errorChapterOffset = chapterOffset;
        while (remainingCount > 0) {
            // Offset 0 means nothing of this chapter lies before the start point, so the pass
            // moves to the previous chapter; the offset is reset to 0 after each chapter so the
            // next step does the same.
            if (errorChapterOffset == 0) {
                errorChapterNum--;
            }
            String path = chapterPath(errorChapterNum);
            if (path != null && path.length() > 0) {
                try {
                    ChapterSource source = createReader(path);
                    if (source != null) {
                        source.init(path, remainingCount, errorChapterOffset, 1);
                    } else {
                        throw new BufferException("get readPlugin error :" + path, 0);
                    }
                    BaseBlock[] result = source.readBlocks();
                    if (result == null) {
                        break;
                    }
                    // p3 is the chapter being written, reused from the map when present so its
                    // range grows; p2 is another chapter losing slots to the overwrite. Both are
                    // copies and are stored again after the loop.
                    PageInfo p2 = null, p3 = null;
                    p3 = getChapter(errorChapterNum);
                    if (p3 == null) {
                        p3 = new PageInfo();
                        p3.setBookID(bookId);
                        p3.setChapterNum(errorChapterNum);
                        p3.setChapterName(listener.getChapterName(bookId, errorChapterNum));
                        p3.setChapterId(listener.getChapterId(bookId, errorChapterNum));
                        p3.setSize(source.getSize());
                        p3.setLength(0);
                        p3.setEndIndex(-1);
                        p3.setStartIndex(-1);
                        p3.setChapterOffset(-1);
                    }
                    // Blocks go in last to first so the ring stays in reading order below the
                    // existing data.
                    for (int i = result.length - 1; i >= 0; --i) {
                        // Overwriting a filled slot takes it from its owner: p3 shrinks from its
                        // last-block end when it wraps onto itself, any other chapter shrinks and
                        // is dropped from the map once empty.
                        if (blocks[writeIndex] != null) {
                            if (containsIndex(writeIndex, p3)) {
                                p3.setLength(p3.getLength() - 1);
                                p3.setStartIndex(wrapIndex(p3.getStartIndex() - 1));
                            } else {
                                if (p2 == null) {
                                    p2 = findChapterAt(writeIndex);
                                }
                                p2.setLength(p2.getLength() - 1);
                                p2.setStartIndex(wrapIndex(p2.getStartIndex() - 1));
                                if (p2.getLength() == 0) {
                                    this.chapterMap.remove(p2.getKey());
                                    p2 = null;
                                }
                            }
                        }
                        p3.setLength(p3.getLength() + 1);
                        p3.setEndIndex(writeIndex);
                        // A new entry's first written block gets offset size - 1 when the chapter
                        // is read from its end, or start offset - 1 otherwise; each later block
                        // steps it down, so it ends as the offset of the lowest held block, e.g. a
                        // 300-block chapter read whole runs 299 down to 0.
                        if (-1 == p3.getChapterOffset()) {
                            if (errorChapterOffset == 0) {
                                p3.setChapterOffset(p3.getSize() - 1);
                            } else {
                                p3.setChapterOffset(errorChapterOffset - 1);
                            }
                        } else {
                            p3.setChapterOffset(p3.getChapterOffset() - 1);
                        }
                        if (-1 == p3.getStartIndex()) {
                            p3.setStartIndex(writeIndex);
                        }
                        // The new slot becomes the oldest; if it reached the newest slot, that
                        // block was just overwritten, so endIndex steps back.
                        startIndex = writeIndex;
                        if (-1 == endIndex) {
                            endIndex = writeIndex;
                        } else if (endIndex == startIndex) {
                            endIndex = wrapIndex(endIndex - 1);
                        }
                        blocks[writeIndex] = result[i];
                        writeIndex = wrapIndex(writeIndex - 1);
                    }
                    remainingCount -= result.length;
                    if (loadedCount < bufferSize) {
                        loadedCount += result.length;
                    }
                    if (loadedCount > bufferSize) {
                        loadedCount = bufferSize;
                    }
                    this.chapterMap.put(p3.getKey(), p3);
                    if (p2 != null) {
                        this.chapterMap.put(p2.getKey(), p2);
                    }
                    errorChapterOffset = 0;
                } catch (Exception e) {
                    throw e;
                }
            } else {
                //没有取到下一章的地址
                break;
            }
        }
    }

    /**
     * Fills slots upward from writeIndex with blocks from the start point on, moving to the next
     * chapter whenever one ends, until remainingCount blocks are placed, a chapter has no path or
     * a source returns null.
     */
    private void loadForward() throws Exception {
        errorChapterNum = chapterNum;
        errorChapterOffset = chapterOffset;
        while (remainingCount > 0) {
            String path = chapterPath(errorChapterNum);
            if (path != null && path.length() > 0) {
                try {
                    ChapterSource source = createReader(path);
                    if (source != null) {
                        source.init(path, remainingCount, errorChapterOffset, 0);
                    } else {
                        throw new BufferException("get readPlugin exception : " + path, 2);
                    }
                    int size = source.getSize();
                    // Code 2 is the forward error code, matching the wrapper in the loader task.
                    if (size == 0) {
                        throw new BufferException("size is zero :" + path, 2);
                    }
                    // An offset at or past the size means the start point is already the chapter's
                    // end, as prepareForward yields after a chapter held whole (offset 0 + length
                    // 300 = size 300); nothing is read and the loop goes to the next chapter.
                    if (errorChapterOffset < size) {
                        BaseBlock[] result = source.readBlocks();
                        if (result == null) {
                            break;
                        }
                        PageInfo p2 = null, p3 = null;
                        p3 = getChapter(errorChapterNum);
                        if (p3 == null) {
                            p3 = new PageInfo();
                            p3.setBookID(bookId);
                            p3.setChapterNum(errorChapterNum);
                            p3.setChapterName(listener.getChapterName(bookId, errorChapterNum));
                            p3.setChapterId(listener.getChapterId(bookId, errorChapterNum));
                            p3.setSize(source.getSize());
                            p3.setLength(0);
                            p3.setEndIndex(-1);
                            p3.setStartIndex(-1);
                            p3.setChapterOffset(-1);
                        }
                        for (int i = 0; i < result.length; ++i) {
                            // An overwritten slot holds the oldest block of its owner, so the
                            // owner shrinks from the front: its first slot and first offset both
                            // move up by one, and an owner left empty is removed.
                            if (blocks[writeIndex] != null) {
                                if (containsIndex(writeIndex, p3)) {
                                    p3.setLength(p3.getLength() - 1);
                                    p3.setEndIndex(wrapIndex(p3.getEndIndex() + 1));
                                    p3.setChapterOffset(p3.getChapterOffset() + 1);
                                } else {
                                    if (p2 == null) {
                                        p2 = findChapterAt(writeIndex);
                                    }
                                    p2.setLength(p2.getLength() - 1);
                                    p2.setEndIndex(wrapIndex(p2.getEndIndex() + 1));
                                    p2.setChapterOffset(p2.getChapterOffset() + 1);
                                    if (p2.getLength() == 0) {
                                        this.chapterMap.remove(p2.getKey());
                                        p2 = null;
                                    }
                                }
                            }
                            p3.setLength(p3.getLength() + 1);
                            p3.setStartIndex(writeIndex);
                            // A new entry starts at the start offset; an existing one keeps its
                            // offset and only gains slots at its end.
                            if (-1 == p3.getChapterOffset()) {
                                p3.setChapterOffset(errorChapterOffset);
                            }
                            if (-1 == p3.getEndIndex()) {
                                p3.setEndIndex(writeIndex);
                            }
                            // The new slot becomes the newest; reaching the oldest slot means it
                            // was overwritten, so startIndex moves forward.
                            endIndex = writeIndex;
                            if (-1 == startIndex) {
                                startIndex = writeIndex;
                            } else if (endIndex == startIndex) {
                                startIndex = wrapIndex(startIndex + 1);
                            }
                            blocks[writeIndex] = result[i];
                            writeIndex = wrapIndex(writeIndex + 1);
                        }
                        remainingCount -= result.length;
                        if (loadedCount < bufferSize) {
                            loadedCount += result.length;
                        }
                        if (loadedCount > bufferSize) {
                            loadedCount = bufferSize;
                        }
                        this.chapterMap.put(p3.getKey(), p3);
                        if (p2 != null) {
                            this.chapterMap.put(p2.getKey(), p2);
                        }
                    }
                    errorChapterOffset = 0;
                    // The chapter number advances only when more blocks are needed, so after the
                    // loop errorChapterNum names the last chapter read.
                    if (remainingCount > 0) {
                        errorChapterNum++;
                    }
                } catch (Exception e) {
                    throw e;
                }
            } else {
                break;
            }
        }
    }

    private String chapterPath(int index) {
        return listener.getChapterPath(bookId, index);
    }

    /**
     * Builds the one Runnable shared by open and startLoading; each run holds the lock for the
     * whole load, so open and other runs wait until it ends.
     */
    private void initLoaderTask() {
        loaderTask = new Runnable() {

            @Override
            public void run() {
                synchronized (lock) {
                    loading = true;
                    try {
                        //backward
                        if (prepareBackward()) {
                            try {
                                loadBackward();
                            } catch (Exception e) {
                                // Other exceptions are rewrapped with code 0 for the backward pass
                                // and 2 for the forward pass.
                                if (e instanceof BufferException) {
                                    throw e;
                                } else {
                                    throw new BufferException("readBace exception", 0);
                                }
                            }
                        }
                        //forward
                        if (prepareForward()) {
                            try {
                                loadForward();
                            } catch (Exception e) {
                                if (e instanceof BufferException) {
                                    throw e;
                                } else {
                                    throw new BufferException("readForward exception", 2);
                                }
                            }
                        }
                        // Since every run clears running in finally, only the first run to finish
                        // after open reports onLoaded; later runs stay silent until the next open.
                        if (listener != null && running) {
                            listener.onLoaded();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        // Every failure reaches the listener as a BufferException carrying the
                        // chapter and offset being read when it happened.
                        if (!(e instanceof BufferException)) {
                            e = new BufferException("buffer exception");
                        }
                        ((BufferException) e).setChapterInfo(errorChapterNum, errorChapterOffset);
                        if (listener != null) {
                            listener.onError(e);
                        }
                    } finally {
                        // Cleared even after a failure so startLoading can start a new run.
                        running = false;
                        loading = false;
                    }
                }
            }

        };
    }

    private boolean prepareBackward() {
        boolean result = true;
        // Empty ring: the backward pass ends at slot 5119, just below where forward loading
        // starts, and may fill 5120 slots.
        if (loadedCount == 0) {
            writeIndex = halfBufferSize - 1;
            remainingCount = halfBufferSize;
        } else {
            // Loads only when the read head is less than halfBufferSize past the oldest slot,
            // topping that gap up to 5120: a gap of 100 loads 5020 blocks before startIndex,
            // starting from the chapter and offset of the oldest block.
            int diff = wrapIndex(readHead - startIndex);
            if (diff < halfBufferSize) {
                writeIndex = wrapIndex(startIndex - 1);
                remainingCount = halfBufferSize - diff;
                ChapterInfo info = findChapterAt(startIndex);
                chapterNum = info.getChapterNum();
                chapterOffset = info.getChapterOffset();
            } else {
                result = false;
            }
        }
        return result;
    }

    /**
     * Wraps but does not check the filled range; currentBlock returns null when the slot lies
     * outside it.
     */
    public void moveToPrevious() {
        currentIndex = wrapIndex(currentIndex - 1);
    }

    /**
     * Returns a copy of the block after currentIndex without moving it, or null when that slot
     * lies outside the filled range, which also holds while startIndex and endIndex are both -1.
     */
    public BaseBlock nextBlock() {
        int index = wrapIndex(currentIndex + 1);
        // The first test covers a filled range that wraps past the ring's end, the second a range
        // that does not.
        if (startIndex > endIndex && (index >= startIndex || index <= endIndex)
                || startIndex <= endIndex && index >= startIndex && index <= endIndex) {
            return this.blocks[index].copy();
        }
        return null;
    }

    /**
     * Same as nextBlock for the slot before currentIndex.
     */
    public BaseBlock previousBlock() {
        int index = wrapIndex(currentIndex - 1);
        if (startIndex > endIndex && (index >= startIndex || index <= endIndex)
                || startIndex <= endIndex && index >= startIndex && index <= endIndex) {
            return this.blocks[index].copy();
        }
        return null;
    }

    public void startLoading() {
        // loading is read first without the lock, so a running load is not waited for. The
        // prepare calls here run under the lock and only decide whether a load is needed; the
        // task runs them again under the lock.
        if (!loading) {
            synchronized (lock) {
                if (!loading) {
                    boolean result = prepareBackward();
                    if (!result) {
                        result = prepareForward();
                    }
                    if (result) {
                        // Set before the thread starts, while the lock is held, so a second call
                        // cannot start another thread before the task runs.
                        loading = true;
                        new Thread(loaderTask).start();
                    }
                }
            }
        }
    }

    public void open(String bookId, int chapterNum, int chapterOffset, boolean readFromStart, ChapterOpenCallback listener) {
        Logger.trace();
        // Holding the lock makes open wait for a running load before it clears the ring and the
        // chapter map.
        synchronized (lock) {
            this.running = true;
            this.bookId = bookId;
            this.chapterNum = chapterNum;
            this.chapterOffset = chapterOffset;
            this.listener = listener;
            this.chapterMap.clear();
            for (int i = 0; i < bufferSize; i++) {
                blocks[i] = null;
            }
            this.loadedCount = 0;
            this.startIndex = -1;
            this.endIndex = -1;
            // readHead starts at slot 5120, where the block at the start point is placed by the
            // first load.
            this.readHead = halfBufferSize;
            this.writeIndex = halfBufferSize - 1;
            if (readFromStart) {
                this.chapterOffset = 0;
            }
            new Thread(loaderTask).start();
        }
    }

    public void moveToNext() {
        currentIndex = wrapIndex(currentIndex + 1);
    }

    public void setCurrentIndex(int currentIndex) {
        this.currentIndex = currentIndex;
    }

    public BaseBlock currentBlock() {
        if (startIndex > endIndex && (currentIndex >= startIndex || currentIndex <= endIndex)
                || startIndex <= endIndex && currentIndex >= startIndex && currentIndex <= endIndex) {
            return this.blocks[currentIndex].copy();
        }
        return null;
    }

    public void seekToChapter(ChapterInfo info) throws Exception {
        PageInfo page1 = chapterMap.get(info.getKey());
        int off = info.getChapterOffset();
        // The chapter must be in the map and the offset inside its held range from chapterOffset
        // up to chapterOffset + length; otherwise ComposeException.
        if (page1 == null || page1.getChapterOffset() > off || page1.getChapterOffset() + page1.getLength() <= off) {
            throw new ComposeException();
        }
        // First slot plus the offset's distance from the first offset: first slot 15350 at offset
        // 10 and off 20 give wrapIndex(15360) = 0.
        currentIndex = wrapIndex(page1.getEndIndex() + (off - page1.getChapterOffset()));
    }

    /**
     * Maps indexes from -bufferSize up into 0..bufferSize-1, e.g. -1 gives 15359 and 15360 gives
     * 0.
     */
    private int wrapIndex(int index) {
        return (index + bufferSize) % bufferSize;
    }

    /**
     * Linear scan of the map for the entry whose slot range holds index; returns a copy, so
     * changes must be stored back, or null for an empty or out-of-range slot.
     */
    public PageInfo findChapterAt(int index) {
        if (index >= 0 && index < bufferSize && blocks[index] != null) {
            boolean finished = true;
            for (@SuppressWarnings("rawtypes")
                 Iterator iterator = chapterMap.entrySet().iterator(); iterator.hasNext() && finished; ) {
                @SuppressWarnings("rawtypes")
                Map.Entry entry = (Map.Entry) iterator.next();
                PageInfo p = (PageInfo) entry.getValue();
                if (containsIndex(index, p)) {
                    if (p != null) {
                        return new PageInfo(p);
                    }
                    return null;
                }
            }
        }
        return null;
    }

    private boolean containsIndex(int index, PageInfo chapterInfo) {
        if (chapterInfo != null) {
            int i = chapterInfo.getEndIndex();
            int k = chapterInfo.getStartIndex();
            // i is the chapter's first slot and k its last; when k is below i the range wraps,
            // e.g. i = 15300 and k = 40 hold both 15350 and 10.
            if (k >= i && (index >= i && index <= k)
                    || k < i && (index >= i || index <= k)) {
                return true;
            }
            return false;
        }
        return false;
    }

    /**
     * CompressedSource for .ifz paths, FileSource for .txt paths; any other path gives null, which
     * the loaders turn into a BufferException.
     */
    private ChapterSource createReader(String path) {
        if (path != null && path.length() > 0) {
            if (path.endsWith(ifzSuffix)) {
                return new CompressedSource();
            }
            if (path.endsWith(txtSuffix)) {
                return new FileSource();
            }
        }
        return null;
    }

    public int getCurrentIndex() {
        return currentIndex;
    }

    /**
     * Same lookup and range check as seekToChapter, but moves readHead, which the next
     * startLoading uses to decide whether to load before or after the data.
     */
    public void setReadHead(ChapterInfo info) throws Exception {
        PageInfo page1 = chapterMap.get(info.getKey());
        int off = info.getChapterOffset();
        if (page1 == null || page1.getChapterOffset() > off || page1.getChapterOffset() + page1.getLength() <= off) {
            throw new ComposeException();
        }
        readHead = wrapIndex(page1.getEndIndex() + (off - page1.getChapterOffset()));
    }

    /**
     * Turns a chapter offset into a slot: a PageInfo argument is used as is, any other ChapterInfo
     * is looked up by chapter number; no range check is made, and null info gives -1.
     */
    public int toIndex(int chapterOffset, ChapterInfo info) {
        if (info != null) {
            PageInfo p = null;
            if (info instanceof PageInfo) {
                p = (PageInfo) info;
            } else {
                p = getChapter(info.getChapterNum());
            }
            return wrapIndex(p.getEndIndex() + chapterOffset - p.getChapterOffset());
        }
        return -1;

    }

    /**
     * The key comes from a temporary PageInfo with only the chapter number set; returns a copy or
     * null.
     */
    public PageInfo getChapter(int chapterNum) {
        ChapterInfo info = new PageInfo();
        info.setChapterNum(chapterNum);
        PageInfo p1 = chapterMap.get(info.getKey());
        if (p1 != null) {
            return new PageInfo(p1);
        }
        return p1;
    }

    /**
     * Inverse of toIndex: first offset plus the slot's distance from the chapter's first slot,
     * with the owner found by findChapterAt when info is null. First slot 15350 at offset 10 and
     * index 5 give 10 + 15 = 25.
     */
    public int offsetInChapter(int index, PageInfo info) {
        if (null == info) {
            info = findChapterAt(index);
        }
        return info.getChapterOffset() + wrapIndex(index - info.getEndIndex());
    }

}
