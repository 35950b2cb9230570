/*
 * Lets one thread wait, with an optional timeout, for a result code and value posted by another
 * thread. The object's own monitor guards the pair, and a code of -1 means no result yet.
 */
package com.uc.webview.export.internal.setup;

import android.util.Pair;

import com.uc.webview.export.cyclone.Stopwatch;

public final class SyncResult
{
    /**
     * Because -1 marks an unset result, a result posted with code -1 is treated as not posted.
     */
    private Pair<Integer, Object> result = new Pair( -1, null );
    boolean waiting = false;

    public final void setResult( int code, Object value ) {
        synchronized ( this ) {
            this.result = new Pair( code, value );
            try {
                // notify wakes one thread waiting in waitResult. A result set before anyone waits
                // is still seen, because waitResult checks it first.
                notify();
            } catch ( Exception e ) {
            }
        }
    }

    public final Pair<Integer, Object> waitResult( long timeoutMillis ) {
        long elapsed;
        // The stopwatch starts before the lock is taken, so time spent blocked on the monitor
        // counts toward the timeout.
        Stopwatch stopwatch = new Stopwatch();
        synchronized ( this ) {
            if ( this.result.first != -1 ) {
                return this.result;
            }
            long minWait = 0;
            if ( timeoutMillis > 0 ) {
                // With a positive timeout, each wait lasts at least 100 ms. For a 500 ms timeout
                // with 450 ms gone it waits 100, not 50, so the call can return up to about 100 ms
                // late.
                minWait = 100;
            }
            this.waiting = true;
            // A timeout of zero or less waits until a result is set
            do {
                elapsed = stopwatch.elapsedMillis();
                if ( elapsed >= timeoutMillis && timeoutMillis > 0 ) {
                    break;
                }
                try {
                    wait( Math.max( minWait,  timeoutMillis - elapsed ) );
                    if ( this.result.first == -1 ) {
                        continue;
                    }
                    this.waiting = false;
                    return this.result;
                } catch ( InterruptedException e ) {
                }
            } while ( true );
            this.waiting = false;
        }
        // Code 1 signals that the timeout ran out without a result.
        return new Pair( 1, null );
    }
}
