/*
 * Serializable category descriptor holding a label plus major, gender and type values, the same
 * three values CategoryBookListFragment.setCategory takes.
 */
package com.valtabex.reader.core.index.domian;

import java.io.Serializable;

public class CategoryTag implements Serializable {

    public String label;

    public String major;

    public String gender;

    public String type;

    public CategoryTag(String label, String major, String gender, String type) {
        this.label = label;
        this.major = major;
        this.gender = gender;
        this.type = type;
    }
}
