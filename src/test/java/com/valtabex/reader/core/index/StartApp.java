/*
 * Runs the app once under Robolectric with native graphics on a 360x640 dp screen.
 * StartedServerApp points the base URLs at a BookServer before App.onCreate runs. The single test
 * waits for the bookshelf to load, walks the window's view tree depth first to print each shown
 * non-empty text, draws the decor view into a bitmap saved as PNG, and then stops the server
 * itself.
 */
package com.valtabex.reader.core.index;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lorleza.data.config.ConfigStore;
import com.valtabex.reader.TestSupport;
import com.valtabex.reader.app.App;
import com.valtabex.reader.base.net.HttpUtil;
import com.valtabex.reader.common.core.base.BaseActivity;
import com.valtabex.reader.core.index.activity.MainActivity;
import com.valtabex.reader.core.index.fragment.BookshelfFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

import server.BookServer;

/**
 * The README's start command (not part of the test run): starts the stand-in server, launches the
 * launcher activity, prints the texts of the first screen and writes target/start-screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp", application = StartApp.StartedServerApp.class)
public class StartApp {

    /**
     * The app, with the stand-in server started and the app's and the SDK's base URLs pointed at
     * it before the app is created.
     */
    public static class StartedServerApp extends App {
        /**
         * The field is static because Robolectric creates the application, not the test; the test
         * reads the server back from here.
         */
        static BookServer server;

        @Override
        public void onCreate() {
            server = BookServer.start(0);
            HttpUtil.setBaseUrl(server.getBaseUrl());
            ConfigStore.getInstance().setServerUrl(server.getBaseUrl());
            // super.onCreate runs last so the app's own setup already sees the new URLs.
            super.onCreate();
        }
    }

    @Test
    public void start() throws Exception {
        BookServer server = StartedServerApp.server;
        System.out.println("Stand-in server at " + server.getBaseUrl());
        // This class does not extend Screens and has no setUp, so it binds the download service
        // itself.
        Screens.bindDownloads();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        BookshelfFragment shelf = (BookshelfFragment) main.getSupportFragmentManager()
                .findFragmentByTag("bookshelf");
        TestSupport.waitUntil(() -> shelf.getState() != BaseActivity.STATE_LOADING);

        View root = main.getWindow().getDecorView();
        System.out.println("First screen texts:");
        printTexts(root);
        // The bitmap takes the size of the decor view, which setup has already laid out for the
        // configured screen qualifiers.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File file = new File("target/start-screen.png");
        // try-with-resources closes the stream even if compress throws.
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen written to " + file.getAbsolutePath());
        // The server is stopped here because this class has no @After.
        server.stop();
    }

    private static void printTexts(View view) {
        // isShown is false for a view under any hidden parent, so a hidden view's whole subtree is
        // skipped.
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
