/*
 * Groups a short title with a list of BookListSubject entries that starts empty rather than null;
 * getDisplayTitle passes the title through NumberUtil.toDisplayText.
 */
package com.valtabex.reader.core.index.domian;

import com.valtabex.reader.common.util.NumberUtil;

import java.io.Serializable;
import java.util.ArrayList;

public class BookListGroup implements Serializable {

    public String shortTitle;

    public ArrayList<BookListSubject> bookListSubjectList = new ArrayList<>();

    public String getDisplayTitle() {
        return NumberUtil.toDisplayText(shortTitle);
    }

}
