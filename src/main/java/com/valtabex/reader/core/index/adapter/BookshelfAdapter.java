/*
 * Binds ShelfBook items in one of two layouts chosen by the BookshelfDisplayMode given at
 * construction: the mode's layoutRes goes to the superclass and the same mode decides which view
 * ids the bind fills. List mode fills cover, title, serial state, update line and label; grid mode
 * fills only cover, title and label. The two serial-state strings are loaded once from the
 * context.
 */
package com.valtabex.reader.core.index.adapter;

import android.content.Context;
import android.support.v4.view.ViewCompat;
import android.text.TextUtils;
import android.widget.ImageView;

import com.b.a.a.a.c_2;
import com.b.a.a.a.e_2;
import com.ledu.txtnovelreader.R;
import com.valtabex.reader.common.util.DateFormatUtil;
import com.valtabex.reader.common.util.ImageLoader;
import com.valtabex.reader.core.index.data.db.ShelfBook;
import com.valtabex.reader.core.index.domian.BookshelfDisplayMode;

import java.util.List;

public class BookshelfAdapter extends c_2<ShelfBook, e_2> {

    /**
     * Private with no setter and already used to pick the layout in the constructor, so switching
     * modes means building a new adapter.
     */
    private BookshelfDisplayMode displayMode;
    private Context context;

    private String doingText;
    private String doneText;

    public BookshelfAdapter(Context context, BookshelfDisplayMode displayMode, List<ShelfBook> books) {
        super(displayMode.layoutRes, books);
        this.displayMode = displayMode;
        this.context = context;
        doingText = context.getString(R.string.common_book_serial_doing);
        doneText = context.getString(R.string.common_book_serial_done);
    }

    @Override
    protected void a(e_2 helper, ShelfBook item) {
        // A mode other than MODE_LIST or MODE_GRID matches neither branch and binds nothing.
        if (displayMode == BookshelfDisplayMode.MODE_LIST) {
            // Cover and label get the same elevation of 15; ViewCompat.setElevation takes pixels,
            // so the depth scales with screen density.
            ViewCompat.setElevation(helper.g(R.id.bookshelf_list_image), 15);
            ViewCompat.setElevation(helper.g(R.id.bookshelf_list_label), 15);
            ImageLoader.load(p, item.cover, (ImageView) helper.g(R.id.bookshelf_list_image));
            helper.a(R.id.bookshelf_list_name, item.getDisplayTitle());
            helper.a(R.id.bookshelf_list_state, item.isSerial ? doingText : doneText);
            // The update line joins the formatted updated time and getDisplayLastChapter through
            // bookshelf_update_time_last_chapter; with no updated value the text is explicitly set
            // to an empty string.
            if (!TextUtils.isEmpty(item.updated)) {
                helper.a(R.id.bookshelf_list_update, context.getString(R.string.bookshelf_update_time_last_chapter
                        , DateFormatUtil.formatTime(item.updated, "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'")
                        , item.getDisplayLastChapter()));
            } else {
                helper.a(R.id.bookshelf_list_update, "");
            }
            // helper.c gets true only when the book is both serial and flagged isUpdate; a
            // finished book gives false even with isUpdate set.
            helper.c(R.id.bookshelf_list_label, item.isSerial && item.isUpdate);
        } else if (displayMode == BookshelfDisplayMode.MODE_GRID) {
            ViewCompat.setElevation(helper.g(R.id.bookshelf_grid_image), 15);
            ViewCompat.setElevation(helper.g(R.id.bookshelf_grid_label), 15);
            ImageLoader.load(p, item.cover, (ImageView) helper.g(R.id.bookshelf_grid_image));
            helper.a(R.id.bookshelf_grid_name, item.getDisplayTitle());
            helper.c(R.id.bookshelf_grid_label, item.isSerial && item.isUpdate);
        }
    }
}
