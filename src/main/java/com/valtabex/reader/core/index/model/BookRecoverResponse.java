package com.valtabex.reader.core.index.model;

import com.valtabex.reader.base.net.ApiRequest;

import java.util.ArrayList;

/**
 * The books the server finds again for a list of "title$#@(author" keys.
 */
public class BookRecoverResponse extends ArrayList<BookRecoverResponse.Item> {

    public static class Item {

        public BookDetail book;
    }

    /**
     * Sent as a POST form; books is a JSON array of the keys.
     */
    public static class Request extends ApiRequest<BookRecoverResponse> {
        public Request(String books) {
            super("/bookshelf/recover", BookRecoverResponse.class);
            addParam("books", books);
        }
    }
}
