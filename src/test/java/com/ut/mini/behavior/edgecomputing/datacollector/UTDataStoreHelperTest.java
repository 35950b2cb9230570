/*
 * Checks that UTDataStoreHelper.postRunnable runs posted tasks one after another on a single
 * worker thread named UTDataStoreThread, and that a task throwing an exception does not stop the
 * tasks queued behind it.
 */
package com.ut.mini.behavior.edgecomputing.datacollector;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class UTDataStoreHelperTest {

    @Test
    public void tasksRunInOrderOnItsThreadPastAFailingOne() throws Exception {
        // A copy-on-write list, because the worker thread appends while the test thread reads
        // after the latch.
        final List<String> runs = new CopyOnWriteArrayList<>();
        final CountDownLatch done = new CountDownLatch(1);
        UTDataStoreHelper.postRunnable(() -> runs.add(Thread.currentThread().getName()));
        UTDataStoreHelper.postRunnable(() -> {
            throw new IllegalStateException("store failed");
        });
        UTDataStoreHelper.postRunnable(() -> {
            runs.add("after");
            done.countDown();
        });
        assertTrue(done.await(5, TimeUnit.SECONDS));
        // The string shows the thread name, and that the failing second task added nothing and did
        // not block the third.
        assertEquals("[UTDataStoreThread, after]", runs.toString());
    }
}
