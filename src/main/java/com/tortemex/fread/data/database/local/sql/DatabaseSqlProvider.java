package com.tortemex.fread.data.database.local.sql;

/**
 * SQL of the audio-book progress table "audio_book" (book_id, chapter_id, progress) that
 * AudioBookDao reads and writes. Each method returns one statement, as execSQL runs one.
 */
public class DatabaseSqlProvider {

    public static final String AUDIO_BOOK_TABLE = "audio_book";

    /** Creates the table unless it exists. */
    public static String getCreateSql() {
        return "CREATE TABLE IF NOT EXISTS " + AUDIO_BOOK_TABLE
                + "(_id INTEGER PRIMARY KEY AUTOINCREMENT, book_id TEXT UNIQUE, chapter_id TEXT, progress INTEGER DEFAULT 0)";
    }

    /** Run after the version steps: adds the table to databases made before it existed. */
    public static String getUpgradeSql() {
        return getCreateSql();
    }
}
