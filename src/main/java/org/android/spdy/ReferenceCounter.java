package org.android.spdy;

import java.util.concurrent.atomic.AtomicLong;

/**
 * Counts references to an object and hands it to a listener once it is closed
 * and every reference has been released.
 */
class ReferenceCounter {

    interface ReleaseListener {
        void onRelease(Object o);
    }

    /**
     * Starts at 1 (open) with no references held.
     */
    private AtomicLong state = new AtomicLong(1);

    // The low bits hold the state (1 open, 2 closed, 3 released);
    // each reference adds BIAS on top of it.
    private static final int LIVE_STATE_SHIFT = 4;
    /**
     * The state after forceClose once every BIAS has been released: 1 + 1 = 2.
     */
    private static final int CLOSE_STATE = 2;
    private static final int DIE_STATE = 3;
    /**
     * Each reference adds 16. For example, one holder on an open counter gives 1 + 16 = 17, and
     * after forceClose that becomes 18.
     */
    private static final int BIAS = 1 << LIVE_STATE_SHIFT;
    protected ReleaseListener listener;
    private Object o;

    ReferenceCounter(Object o) {
        this.o = o;
    }

    void setListener(ReleaseListener listener) {
        this.listener = listener;
    }

    /**
     * Fails only once the counter has reached DIE_STATE. A closed counter that still has
     * references keeps accepting new ones, for example 18 -> 34.
     */
    boolean tryAcquire() {
        long old;
        do {
            old = state.get();
            if (old == DIE_STATE)
                return false;
        } while (!state.compareAndSet(old, old + BIAS));

        return true;
    }

    void release() {
        state.addAndGet(-BIAS);
        // This CAS succeeds only for the caller that brings the count to exactly CLOSE_STATE, so
        // the listener fires at most once. It does not fire while the counter is still open,
        // because 1 != 2.
        if (state.compareAndSet(CLOSE_STATE, DIE_STATE)) {
            ReleaseListener l = listener;
            if (l != null) {
                l.onRelease(o);
            }
            // The object is dropped after notification so the counter no longer keeps it
            // reachable.
            o = null;
        }
    }

    void forceClose() {
        // Moves the low bits from 1 to 2. If references are still held, the value stays above
        // CLOSE_STATE and the final release() performs the hand-off instead.
        state.incrementAndGet();
        if (state.compareAndSet(CLOSE_STATE, DIE_STATE)) {
            ReleaseListener l = listener;
            if (l != null) {
                l.onRelease(o);
            }
            o = null;
        }
    }
}
