/*
 * Serializable pair of an id and a label, both set by the constructor and publicly mutable.
 */
package com.valtabex.reader.core.index.domian;

import java.io.Serializable;

public class BookListSubject implements Serializable {

    public String id;

    public String label;

    public BookListSubject(String id, String label) {
        this.id = id;
        this.label = label;
    }
}
