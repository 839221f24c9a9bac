package com.valtabex.reader.core.reader;

import android.widget.TextView;
import com.ledu.txtnovelreader.R;
import com.valtabex.reader.TestSupport;
import com.valtabex.reader.core.index.repository.BookApi;
import com.valtabex.reader.core.reader.activity.BookReaderActivity;
import com.valtabex.reader.core.reader.manager.ReaderSettings;
import com.valtabex.reader.core.reader.page.ReaderBook;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import server.BookServer;

@RunWith(RobolectricTestRunner.class)
public class DbgTest {
    @Test
    public void dbg() throws Exception {
        BookServer server = TestSupport.startServer();
        ReaderBook book = new ReaderBook(BookApi.getInstance().getBookInfo("b04"));
        StringBuilder text = new StringBuilder();
        for (int i = 1; i <= 60; i++) text.append("Line ").append(i).append(" of a long chapter.\n");
        ReaderSettings.getInstance().saveChapter("b04", "Chapter 1 Brass Gulls", text.toString());
        BookReaderActivity a = Robolectric.buildActivity(BookReaderActivity.class, BookReaderActivity.createIntentAtChapter(RuntimeEnvironment.getApplication(), book, 0, false)).setup().get();
        TextView c = a.findViewById(R.id.book_reader_page_content);
        for (int i = 0; i < 30; i++) {
            TestSupport.idle();
            System.out.println("DBG " + i + " h=" + c.getHeight() + " w=" + c.getWidth() + " lh=" + c.getLineHeight() + " orient=" + a.getResources().getConfiguration().orientation + " num=" + ((TextView) a.findViewById(R.id.book_reader_page_number)).getText() + " root=" + a.getWindow().getDecorView().getHeight());
            Thread.sleep(100);
        }
        server.stop();
    }
}
