package com.valtabex.reader.core.index;

import android.app.Application;
import android.content.ComponentName;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;

import com.valtabex.reader.TestSupport;
import com.valtabex.reader.core.index.activity.MainActivity;
import com.valtabex.reader.core.index.fragment.BookshelfFragment;
import com.valtabex.reader.core.index.repository.BookshelfManager;
import com.valtabex.reader.core.setting.service.DownloadService;
import com.ledu.txtnovelreader.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import server.BookServer;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ScratchIndexTest {
    @Test
    public void scratch() throws Exception {
        BookServer server = TestSupport.startServer();
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, DownloadService.class),
                Robolectric.setupService(DownloadService.class).onBind(null));
        for (String id : new String[]{"b01", "b03"}) {
            BookshelfManager.getInstance().saveBook(3, new com.valtabex.reader.core.index.data.db.ShelfBook(com.valtabex.reader.core.index.repository.BookApi.getInstance().getBookInfo(id), System.currentTimeMillis()));
        }
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        BookshelfFragment f = (BookshelfFragment) main.getSupportFragmentManager().findFragmentByTag("bookshelf");
        TestSupport.waitUntil(() -> f.getState() != 0);
        for (int i = 0; i < 20; i++) { TestSupport.idle(); Thread.sleep(50); }
        RecyclerView rv = main.findViewById(R.id.bookshelf_recycler_view);
        System.out.println("STATE " + f.getState() + " shelf " + BookshelfManager.getInstance().getAllBooks().size()
                + " items " + rv.getAdapter().getItemCount() + " children " + rv.getChildCount() + " h " + rv.getHeight());
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
        System.out.println("after idleFor children " + rv.getChildCount() + " h " + rv.getHeight());
        server.stop();
    }
}
