/*
 * Maps one category row, built from a CategoryResponse item plus a type the caller supplies; the
 * id is generated by the database on insert.
 */
package com.valtabex.reader.core.index.data.db;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.valtabex.reader.core.index.model.CategoryResponse;

/**
 * A cached category. type: 1 male, 2 female, 3 picture, 4 press.
 */
@DatabaseTable(tableName = "category")
public class CategoryEntity {

    /**
     * The item constructor leaves this at 0. The database assigns it on insert, and CategoryDao
     * sorts by it.
     */
    @DatabaseField(generatedId = true, columnName = "id")
    public int id;

    @DatabaseField(columnName = "type")
    public int type;

    @DatabaseField(columnName = "name")
    public String name;

    @DatabaseField(columnName = "book_count")
    public int bookCount;

    @DatabaseField(columnName = "cover")
    public String cover;

    /**
     * Gives the ORM a no-argument constructor, which it uses to create instances when reading
     * rows.
     */
    public CategoryEntity() {

    }

    public CategoryEntity(CategoryResponse.Item item, int type) {
        this.type = type;
        this.name = item.name;
        this.bookCount = item.bookCount;
        this.cover = item.cover;
    }

    public String getCover() {
        return cover;
    }
}
