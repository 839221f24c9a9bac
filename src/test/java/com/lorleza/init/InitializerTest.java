/*
 * Tests Initializer.init argument checks and its config fetch against a local server.
 * TaskExecutor's static executor is swapped in setUp for one that runs each task on the calling
 * thread, so init work has finished when init returns and a skipped task shows as a missing
 * callback. The test class is itself the InitCallback and records "success" or "error" in order.
 */
package com.lorleza.init;

import android.app.Application;

import com.lorleza.InitCallback;
import com.lorleza.InitConfig;
import com.lorleza.util.task.TaskExecutor;
import com.valtabex.reader.TestSupport;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executor;

import server.BookServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

@RunWith(RobolectricTestRunner.class)
public class InitializerTest implements InitCallback {
    private final List<String> results = new ArrayList<>();
    private BookServer server;
    private Field executorField;
    private Object executor;

    @Before
    public void setUp() throws Exception {
        server = TestSupport.startServer();
        // Inline init work: a skipped InitTask shows as a missing callback.
        executorField = TaskExecutor.class.getDeclaredField("executor");
        executorField.setAccessible(true);
        executor = executorField.get(null);
        executorField.set(null, (Executor) Runnable::run);
    }

    @After
    public void tearDown() throws Exception {
        executorField.set(null, executor);
        server.stop();
    }

    @Override
    public void onSuccess() {
        results.add("success");
    }

    @Override
    public void onError(String message) {
        results.add("error");
    }

    @Test
    public void initChecksThenFetchesConfig() {
        Application app = RuntimeEnvironment.getApplication();
        Initializer initializer = Initializer.getInstance();
        String keyBefore = initializer.getAppKey();

        // A null context, an empty key and a channel containing a space are each rejected with no
        // callback and no change to the app key.
        initializer.init(null, "key-a", null, this);
        initializer.init(app, "", null, this);
        initializer.init(app, "key-b", new InitConfig().setChannel("store 1"), this);
        assertEquals(keyBefore, initializer.getAppKey());
        assertEquals(0, results.size());

        // A valid call stores the key, channel and context and reports success exactly once.
        initializer.init(app, "key-c", new InitConfig().setChannel("store_1-x"), this);
        assertEquals("key-c", initializer.getAppKey());
        assertEquals("store_1-x", initializer.getChannel());
        assertSame(app, initializer.getContext());
        assertEquals("[success]", results.toString());

        // The same key again changes nothing and runs no init work.
        initializer.init(app, "key-c", new InitConfig().setChannel("other"), this);
        assertEquals("store_1-x", initializer.getChannel());
        assertEquals(1, results.size());

        // A new key with the server stopped runs the config fetch, which fails and reports
        // onError.
        server.stop();
        initializer.init(app, "key-d", null, this);
        assertEquals("[success, error]", results.toString());
        server = TestSupport.startServer();
    }
}
