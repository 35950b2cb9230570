/*
 * Checks that tasks handed to ThreadUtil's shared executor run one at a time, in the order
 * submitted, on a thread named AGOO.
 */
package org.android.agoo.thread;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;

public class ThreadUtilTest {

    @Test
    public void tasksRunInOrderOnTheOneAgooThread() throws Exception {
        final List<String> runs = new CopyOnWriteArrayList<>();
        for (int i = 0; i < 3; i++) {
            final int n = i;
            ThreadUtil.getExecutor().execute(() -> runs.add(Thread.currentThread().getName() + n));
        }
        // Waiting on a later no-op acts as a barrier, so the three adds are done before the check.
        ThreadUtil.getExecutor().schedule(() -> { }, 10, TimeUnit.MILLISECONDS).get(5, TimeUnit.SECONDS);
        assertEquals("[AGOO0, AGOO1, AGOO2]", runs.toString());
    }
}
