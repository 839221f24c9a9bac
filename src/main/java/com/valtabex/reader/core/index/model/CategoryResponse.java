/*
 * Holds the category lists of the male, female, picture and press groups from "/categories", each
 * entry a name, a book count and a cover; every list starts empty rather than null.
 */
package com.valtabex.reader.core.index.model;

import com.valtabex.reader.base.net.ApiRequest;

import java.util.ArrayList;
import java.util.List;

/**
 * The categories of each group.
 */
public class CategoryResponse {

    public List<Item> male = new ArrayList<>();

    public List<Item> female = new ArrayList<>();

    public List<Item> picture = new ArrayList<>();

    public List<Item> press = new ArrayList<>();

    public static class Item {

        public String name;

        public int bookCount;

        public String cover;
    }

    public static class Request extends ApiRequest<CategoryResponse> {
        public Request() {
            super("/categories", CategoryResponse.class);
        }
    }
}
