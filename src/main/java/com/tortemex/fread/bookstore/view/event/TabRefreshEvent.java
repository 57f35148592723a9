package com.tortemex.fread.bookstore.view.event;

/**
 * Posted when the store rebuilds its channel tabs (BookStoreTabFragment.setupTabs).
 */
public class TabRefreshEvent {
}
