package com.tortemex.fread.database.schema.audio;

/**
 * Schema of the audio database: the same "audio_book" progress table as
 * {@link com.tortemex.fread.data.database.local.sql.DatabaseSqlProvider}.
 */
public class DatabaseSqlProvider {

    public static String getCreateSql() {
        return com.tortemex.fread.data.database.local.sql.DatabaseSqlProvider.getCreateSql();
    }
}
