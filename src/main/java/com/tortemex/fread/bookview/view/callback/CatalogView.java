package com.tortemex.fread.bookview.view.callback;

/**
 * The catalog screen's view (BookCatalogFragment): the directory presenter's view.
 */
public interface CatalogView extends com.tortemex.fread.bookview.view.catalog.CatalogView {
}
