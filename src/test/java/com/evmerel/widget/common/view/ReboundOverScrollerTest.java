/*
 * Tests ReboundOverScroller's fling, edge bounce, spring back, snapping to an interval and the
 * adding of repeated flings, plus SpringEstimator's settling time. run steps the scroller frame by
 * frame, advancing Robolectric's system clock 16 ms and calling computeScrollOffset each frame. It
 * also tracks the largest Y seen in maxY, so a test can bound an overshoot after the scroll has
 * settled.
 */
package com.evmerel.widget.common.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;

import galtafen.galtafen.vivo_if.galtafen.spring.SpringEstimator;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ReboundOverScrollerTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Built with the three-argument constructor; the repeated-fling test uses the one-argument
     * constructor instead.
     */
    private final ReboundOverScroller scroller = new ReboundOverScroller(app, null, false);
    /**
     * Starts at the smallest int so the first frame's Y always replaces it.
     */
    private int maxY = Integer.MIN_VALUE;

    /** Frames of 16 ms until the scroller finishes; returns the elapsed milliseconds. */
    private int run() {
        int elapsed = 0;
        // The 20000 ms cap ends the loop if the scroller never finishes.
        while (scroller.computeScrollOffset() && elapsed < 20000) {
            ShadowSystemClock.advanceBy(Duration.ofMillis(16));
            elapsed += 16;
            maxY = Math.max(maxY, scroller.getCurrY());
        }
        return elapsed;
    }

    @Test
    public void flingCoastsToTheEstimatedEndInTheEstimatedTime() {
        scroller.fling(0, 0, 0, 5000, 0, 0, 0, 100000);
        // v0 / friction * (1 - rest / v0) = 5000 / 2.2 * 0.995
        assertEquals(2261, scroller.getFinalY());
        int estimated = scroller.getDuration();
        int elapsed = run();
        // The simulation ends within 2 px of the estimated end and within 50 ms of getDuration.
        assertEquals(2261, scroller.getCurrY(), 2);
        assertEquals(estimated, elapsed, 50);
        // the same fling the other way ends as far below the start
        scroller.fling(0, 3000, 0, -5000, 0, 0, 0, 100000);
        // Starting at 3000 and moving 2261 the other way gives 3000 - 2261 = 739.
        assertEquals(739, scroller.getFinalY());
    }

    @Test
    public void flingPastTheEdgeBouncesBackWithinTheOverscroll() {
        // The maximum Y is 500 with an overscroll of 100, so the bounce may overshoot at most to
        // 600 before settling on 500.
        scroller.fling(0, 0, 0, 8000, 0, 0, 0, 500, 0, 100);
        run();
        assertTrue(maxY > 500 && maxY <= 600);
        assertEquals(500, scroller.getCurrY());
        assertTrue(scroller.isFinished());
    }

    @Test
    public void springBackReturnsToTheNearerEdgeOnlyWhenOutside() {
        // 300 lies inside 0 to 1000, so there is nothing to spring back; -200 lies below, so it
        // springs to 0, the nearer edge.
        assertFalse(scroller.springBackY(300, 0, 1000));
        assertTrue(scroller.springBackY(-200, 0, 1000));
        assertTrue(scroller.isOverScrolled());
        // SpringEstimator's settling time of the spring back, within a few frames of the simulation
        assertEquals(scroller.getDuration(), run(), 150);
        assertEquals(0, scroller.getCurrY());
    }

    @Test
    public void settlingTimeIsTheSameAtOtherRefreshRates() {
        // no display to read: the frame time stays as set, 16 ms at 60 Hz, then 33 ms at 30 Hz
        SpringEstimator estimator = new SpringEstimator(null);
        // The same spring and the same start, end and velocity are configured at both frame times.
        estimator.configure(-200, 0, 3000, ReboundOverScroller.AxisScroller.cubicConfig, 5, 25);
        float at60 = estimator.springSolution.getDuration();
        estimator.deltaTimeSec = 33;
        estimator.configure(-200, 0, 3000, ReboundOverScroller.AxisScroller.cubicConfig, 5, 25);
        assertEquals(at60, estimator.springSolution.getDuration(), 0.001f);
    }

    @Test
    public void positioningSnapsToTheInterval() {
        // The distance to the nearest multiple of 100 from the remainder: 50 goes back 50, and 70
        // goes forward 30 to reach 100.
        assertEquals(-50, scroller.computeDistance(350 % 100, 100));
        assertEquals(30, scroller.computeDistance(370 % 100, 100));
        // Negative remainders mirror this: -30 moves 30 toward zero, and -70 moves -30 to reach
        // -100.
        assertEquals(30, scroller.computeDistance(-30, 100));
        assertEquals(-30, scroller.computeDistance(-370 % 100, 100));
        scroller.startScrollingPositioningY(0, 3000, 100, 0, 100000, 0);
        int end = scroller.getFinalY() - 1;
        // The final Y, less one, lies on the 100 interval, and the run ends exactly there.
        assertEquals(0, end % 100);
        run();
        assertEquals(end, scroller.getCurrY());
    }

    @Test
    public void quickFlingsInOneDirectionAddUp() {
        ReboundOverScroller flywheel = new ReboundOverScroller(app);
        flywheel.fling(0, 0, 0, 15000, 0, 0, 0, 100000);
        flywheel.fling(0, 0, 0, 15000, 0, 0, 0, 100000);
        // Two flings of 15000 in the same direction add to 30000.
        assertEquals(30000, flywheel.getCurrVelocityY(), 0);
        // a change of direction starts over
        flywheel.fling(0, 0, 0, -15000, 0, 0, 0, 100000);
        assertEquals(-15000, flywheel.getCurrVelocityY(), 0);
        // slower than 1200 on both axes: the fling starts at rest
        flywheel.fling(0, 40, 0, 1000, 0, 0, 0, 100000);
        assertEquals(0, flywheel.getCurrVelocityY(), 0);
    }
}
