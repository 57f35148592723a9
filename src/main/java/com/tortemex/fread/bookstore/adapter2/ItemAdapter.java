/*
 * Exposes string items by position, each with a checked flag, plus a count.
 */
package com.tortemex.fread.bookstore.adapter2;

public interface ItemAdapter {
    String getItem(int position);

    void setItemChecked(int position, boolean isChecked);

    boolean isItemChecked(int position);

    int getCount();
}
