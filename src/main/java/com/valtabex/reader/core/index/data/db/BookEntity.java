package com.valtabex.reader.core.index.data.db;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.valtabex.reader.common.core.enums.ApiChannel;

import java.io.Serializable;

/**
 * A book as known to one API channel; one row per book and channel.
 */
@DatabaseTable(tableName = "book_api")
public class BookEntity implements Serializable {

    @DatabaseField(generatedId = true, columnName = "id")
    public int id;

    @DatabaseField(columnName = "book_id")
    public String bookId;

    @DatabaseField(columnName = "api_channel")
    public ApiChannel apiChannel;
}
