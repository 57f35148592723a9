/*
 * Generic contract for binding data to a view by type and finding views by layout id.
 */
package com.tortemex.fread.buy.binding;

public interface ViewDelegate {
    int LEVEL_FIRST = 0;
    int LEVEL_SECOND = 1;
    int LEVEL_THIRD = 2;

    int MODE_FIRST = 0;
    int MODE_SECOND = 1;
    int MODE_THIRD = 2;


    <T> void bindView(T data, int type);

    <T> T findView(int layoutId);
}
