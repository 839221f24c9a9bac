package com.valtabex.reader.core.index.data.db;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * A hot search word and the id of the book it leads to.
 */
@DatabaseTable(tableName = "search_word")
public class SearchWord {

    @DatabaseField(generatedId = true, columnName = "id")
    public int id;

    @DatabaseField(columnName = "word")
    public String word;

    @DatabaseField(columnName = "book")
    public String book;

    public SearchWord() {

    }

    public SearchWord(String word, String book) {
        this.word = word;
        this.book = book;
    }
}
