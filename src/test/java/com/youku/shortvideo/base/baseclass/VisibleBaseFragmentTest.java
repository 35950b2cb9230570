/*
 * Checks a fragment's visibility callbacks by having Probe record each one as a string, then
 * comparing the list after driving the user-visible hint, fragment transactions and the activity's
 * pause and resume. Each test gets a fresh activity and probe from the field initialisers.
 * commitNow makes every add, detach and attach take effect before the next line.
 */
package com.youku.shortvideo.base.baseclass;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.*;
import android.support.v4.app.*;
import android.view.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.*;

@RunWith(RobolectricTestRunner.class)
public class VisibleBaseFragmentTest {

    /**
     * Returns a bare View so the fragment has a view without layout resources; events keeps the
     * callbacks in call order.
     */
    public static class Probe extends VisibleBaseFragment {
        final List<String> events = new ArrayList<>();

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            return new View(getContext());
        }

        @Override
        public void onFragmentVisibleChange(boolean isVisible) {
            events.add("visible " + isVisible);
        }

        @Override
        public void onFragmentFirstVisible() {
            events.add("first");
        }
    }

    private final ActivityController<FragmentActivity> controller = Robolectric.buildActivity(FragmentActivity.class).setup();
    private final Probe probe = new Probe();

    private void commit(FragmentTransaction transaction) {
        transaction.commitNow();
    }

    /**
     * Runs main-looper tasks due within ms of simulated time, giving a pending visible report the
     * chance to fire.
     */
    private void idleFor(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    @Test
    public void firstVisibleThenVisibleAfterResumeThenHidden() {
        // The hint is set before the fragment is added, so adding reports only first. Visible true
        // follows once the looper has run, and clearing the hint then adds visible false.
        probe.setUserVisibleHint(true);
        commit(controller.get().getSupportFragmentManager().beginTransaction().add(android.R.id.content, probe));
        assertEquals("[first]", probe.events.toString());
        idleFor(150);
        probe.setUserVisibleHint(false);
        assertEquals("[first, visible true, visible false]", probe.events.toString());
    }

    @Test
    public void hiddenHintCancelsThePendingVisibleAndPauseOnlyReportsAShownFragment() {
        probe.setUserVisibleHint(true);
        FragmentManager manager = controller.get().getSupportFragmentManager();
        commit(manager.beginTransaction().add(android.R.id.content, probe));
        // Clearing the hint right after the add drops the pending visible true. So even after 500
        // ms the list holds only first and visible false, and pausing an unshown fragment adds
        // nothing.
        probe.setUserVisibleHint(false);
        idleFor(500);
        controller.pause();
        assertEquals("[first, visible false]", probe.events.toString());

        // a new view gets its first-visible callback again
        probe.events.clear();
        // Detach then attach gives the probe a new view, which reports first again. Setting the
        // hint reports visible true, and pausing the shown fragment reports visible false.
        controller.resume();
        commit(manager.beginTransaction().detach(probe));
        commit(manager.beginTransaction().attach(probe));
        probe.setUserVisibleHint(true);
        controller.pause();
        assertEquals("[first, visible true, visible false]", probe.events.toString());
    }
}
