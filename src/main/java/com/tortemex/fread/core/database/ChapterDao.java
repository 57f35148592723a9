package com.tortemex.fread.core.database;

/**
 * The comic chapter cache under the package the comic reader imports; the same DAO as
 * {@link com.tortemex.fread.database.ChapterDao}.
 */
public class ChapterDao extends com.tortemex.fread.database.ChapterDao {
}
