/*
 * Checks ScrollHelper's at-top test on a RecyclerView, a ScrollView and a ListView, each made the
 * activity's content and handed to the helper as its current container by show. A scroll or fling
 * must turn the answer from true to false. A fresh helper with no container reports true, and a
 * plain TextView makes isAtTop throw IllegalStateException.
 */
package com.youku.shortvideo.base.ceiling;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.os.Looper;
import android.support.v7.widget.*;
import android.view.View;
import android.widget.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;

import java.time.Duration;
import java.util.*;

@RunWith(RobolectricTestRunner.class)
public class ScrollHelperTest {

    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    private final ScrollHelper helper = new ScrollHelper();

    private void show(final View view) {
        activity.setContentView(view);
        // Replacing the container on each show lets one helper check several views in turn.
        helper.setCurrentScrollableContainer(() -> view);
        // Idling lets the new content lay out before its scroll state is read.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void recyclerViewIsAtTopUntilFlung() {
        RecyclerView list = new RecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity));
        list.setAdapter(new StringListAdapter(activity, Collections.nCopies(100, "row")));
        show(list);
        assertTrue(helper.isAtTop());
        // A fling needs simulated time to move the list, so one second runs before the check.
        helper.fling2(8000, 0, 0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertFalse(helper.isAtTop());
    }

    @Test
    public void eachKindOfScrollableViewAndAnUnknownOne() {
        assertTrue(new ScrollHelper().isAtTop());
        ScrollView scroll = new ScrollView(activity);
        TextView tall = new TextView(activity);
        tall.setHeight(5000);
        scroll.addView(tall);
        show(scroll);
        assertTrue(helper.isAtTop());
        scroll.scrollTo(0, 100);
        assertFalse(helper.isAtTop());

        ListView listView = new ListView(activity);
        listView.setAdapter(new ArrayAdapter<>(activity, android.R.layout.simple_list_item_1, Collections.nCopies(100, "row")));
        show(listView);
        assertTrue(helper.isAtTop());
        // The selection takes effect only after a layout pass, hence the idle before checking.
        listView.setSelection(50);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(helper.isAtTop());

        show(new TextView(activity));
        assertThrows(IllegalStateException.class, helper::isAtTop);
    }
}
