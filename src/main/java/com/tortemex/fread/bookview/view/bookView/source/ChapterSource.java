/*
 * Base for chapter readers: init records the resource path, characters per read, starting
 * character offset and read mode. Each subclass supplies parsing of in-memory text, the chapter
 * length in characters, and offset-based reading into blocks.
 */
package com.tortemex.fread.bookview.view.bookView.source;

import com.tortemex.fread.bookview.view.bookView.parser.model.block.BaseBlock;

/**
 * 资源
 * <p>
 * 按偏移量读取资源中的章节内容
 */
public abstract class ChapterSource {
    public static final int TYPE_PLAIN = 0;
    public static final int TYPE_FILE = 1;

    //资源唯一标识
    String path = null;
    //每次读取的字符长度
    int maxChars = 0;
    //读取模式
    int mode = 0;

    //将会读取的章节总长度
    int size = 0;

    //读取偏移量
    int offset = 0;

    public void init(String path, int maxChars, int offset, int mode) {
        this.path = path;
        this.maxChars = maxChars;
        this.offset = offset;
        this.mode = mode;
    }

    public abstract BaseBlock[] parseContent(String content, String unReadContent) throws Exception;

    /**
     * 获取章节字符数
     *
     * @return 章节字符数
     */
    public abstract int getSize();

    public abstract BaseBlock[] readBlocks() throws Exception;
}
