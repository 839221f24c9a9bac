/*
 * Asks "/books/updates" for the newest chapter and update time of a set of shelf books and reads
 * the reply as a list of items keyed by book id.
 */
package com.valtabex.reader.core.index.model;

import com.valtabex.reader.base.net.ApiRequest;
import com.valtabex.reader.core.index.data.db.ShelfBook;

import java.util.ArrayList;
import java.util.List;

/**
 * The latest chapter of each asked book.
 */
public class BooksUpdateResponse extends ArrayList<BooksUpdateResponse.Item> {

    public static class Item {

        public String _id;

        public String lastChapter;

        public String updated;
    }

    public static class Request extends ApiRequest<BooksUpdateResponse> {
        public Request(List<ShelfBook> books) {
            super("/books/updates", BooksUpdateResponse.class);
            // Joins the ids with commas and no spaces: books with ids a, b and c send "a,b,c", one
            // book sends its id alone, and an empty list sends an empty string.
            StringBuilder ids = new StringBuilder();
            for (ShelfBook book : books) {
                if (ids.length() > 0) {
                    ids.append(',');
                }
                ids.append(book.id);
            }
            addParam("ids", ids.toString());
        }
    }
}
