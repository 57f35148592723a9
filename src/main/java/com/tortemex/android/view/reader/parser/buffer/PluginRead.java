package com.tortemex.android.view.reader.parser.buffer;

import com.tortemex.android.view.reader.model.BaseBlock;

/**
 * 缓冲插件抽象类.
 */
public abstract class PluginRead {

    /**
     * dir values passed to setInfo.
     */
    static final int DIR_FORWARD = 0;
    /** 参数-向后看 。 */
    static final int DIR_BACK = 1;

    String path = null;
    int length = 0;
    int dir = 0;
    int size = 0;
    int skip = 0;

    /**
     * sets the info.
     * @param path path
     * @param length length
     * @param skip skip
     * @param dir dir
     */
    public void setInfo(String path, int length, int skip, int dir) {
        this.path = path;
        this.length = length;
        this.skip = skip;
        this.dir = dir;
    }

    public abstract BaseBlock[] read() throws Exception;

    /**
     * 获取当前章节大小.
     * @return size
     */
    public abstract int getSize();

}
