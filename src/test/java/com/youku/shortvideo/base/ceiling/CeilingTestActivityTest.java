/*
 * Drives a sticky-tab screen through scrolling, paging, a tap and rotation. The tests assert which
 * of two containers holds the tab bar and how tall the view pager grows, and save window
 * screenshots through Shots. The tab bar sits in the in-layout while the header shows, moves to
 * the out-layout once the scroll view has moved by the header's height, and returns on scrolling
 * back to zero. A 360×640 dp screen and native graphics give real layout sizes and pixels. The
 * main looper is idled after each step so that posted layout and paging work finishes before the
 * checks.
 */
package com.youku.shortvideo.base.ceiling;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Rect;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.youku.shortvideo.base.*;
import com.youku.shortvideo.base.widget.MyScrollview;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.annotation.*;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;

/** Starts the sticky-tab screen and writes target/shortvideo-ceiling*.png. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CeilingTestActivityTest {

    @Test
    public void tabBarSticksOnceTheHeaderIsScrolledAway() throws Exception {
        CeilingTestActivity activity = Robolectric.buildActivity(CeilingTestActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        TabLayout tabs = activity.findViewById(ResourceIds.id.tabs);
        View inLayout = activity.findViewById(ResourceIds.id.in_layout);
        View outLayout = activity.findViewById(ResourceIds.id.out_layout);
        View header = activity.findViewById(ResourceIds.id.iv);
        MyScrollview scroll = activity.findViewById(ResourceIds.id.scroll);
        CustomViewPager pager = activity.findViewById(ResourceIds.id.viewpager);

        assertEquals(2, tabs.getTabCount());
        assertEquals("主页", tabs.getTabAt(0).getText().toString());
        assertEquals("微博", tabs.getTabAt(1).getText().toString());
        assertSame(inLayout, tabs.getParent());
        // Pages are looked up by child index, which matches page position here because the pager
        // has just been set up.
        RecyclerView page0 = pager.getChildAt(0).findViewById(ResourceIds.id.recyclerView);
        assertEquals(5, page0.getAdapter().getItemCount());
        assertEquals("我是第0个测试", ((TextView) page0.getChildAt(0).findViewById(ResourceIds.id.text)).getText());
        // the pager is at least the space left under the tab bar
        View root = (View) outLayout.getParent();
        // While the header is on screen, the pager fills exactly the space under the tab bar: the
        // root height minus the in-layout's bottom edge.
        assertEquals(root.getHeight() - inLayout.getBottom(), pager.getHeight());
        Shots.write(activity.getWindow().getDecorView(), "shortvideo-ceiling");

        // Scrolling by exactly the header's height is the point at which the tab bar moves into
        // the out-layout.
        scroll.scrollTo(0, header.getHeight());
        shadowOf(Looper.getMainLooper()).idle();
        assertSame(outLayout, tabs.getParent());

        // page 1 lists 25 rows; once paging settles with the tab bar stuck, the pager grows to them
        pager.setCurrentItem(1, true);
        // Ten 100 ms steps give the smooth page change one second of simulated time. The same file
        // is rewritten each step, so it ends with the last frame.
        for (int i = 0; i < 10; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
            Shots.write(activity.getWindow().getDecorView(), "shortvideo-ceiling-stuck");
        }
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView page1 = pager.getChildAt(1).findViewById(ResourceIds.id.recyclerView);
        assertEquals(25, page1.getAdapter().getItemCount());
        // Once the tab bar is stuck on page 1, the pager takes the list's full height, which is
        // greater than the root's, so the outer scroll view moves the rows.
        assertEquals(page1.getHeight(), pager.getHeight());
        assertTrue(pager.getHeight() > root.getHeight());
        Shots.write(activity.getWindow().getDecorView(), "shortvideo-ceiling-stuck");

        scroll.scrollTo(0, 0);
        shadowOf(Looper.getMainLooper()).idle();
        assertSame(inLayout, tabs.getParent());
    }

    @Test
    public void withPagingOffARowInsideThePageStillTakesATap() {
        CeilingTestActivity activity = Robolectric.buildActivity(CeilingTestActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        CustomViewPager pager = activity.findViewById(ResourceIds.id.viewpager);
        // Even with paging off, taps must still reach the page's children. The row is hit 5 px
        // inside its top-left corner, in window coordinates, by a down event and then an up event
        // sent to the decor view.
        pager.setScrollable(false);
        View row = ((RecyclerView) pager.getChildAt(0).findViewById(ResourceIds.id.recyclerView)).getChildAt(0);
        // A one-element array lets the lambda set the flag, because locals it captures must be
        // effectively final.
        final boolean[] clicked = {false};
        row.setOnClickListener(v -> clicked[0] = true);
        int[] at = new int[2];
        row.getLocationInWindow(at);
        for (int action : new int[] {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            activity.getWindow().getDecorView().dispatchTouchEvent(MotionEvent.obtain(0, 0, action, at[0] + 5, at[1] + 5, 0));
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(clicked[0]);
    }

    @Test
    public void secondTabPickedUnderTheHeaderReachesItsLastRowAndSurvivesRotation() throws Exception {
        ActivityController<CeilingTestActivity> controller = Robolectric.buildActivity(CeilingTestActivity.class).setup();
        ((TabLayout) controller.get().findViewById(ResourceIds.id.tabs)).getTabAt(1).select();
        lastRowOfSecondTabIsReached(controller.get());
        // Adding the land qualifier and recreating builds a new activity in landscape, which the
        // helper checks again.
        RuntimeEnvironment.setQualifiers("+land");
        controller.recreate();
        lastRowOfSecondTabIsReached(controller.get());
    }

    // "微博" is the picked tab, and scrolling down to the end shows its 25th row
    private static void lastRowOfSecondTabIsReached(CeilingTestActivity activity) throws Exception {
        // Each round gives one simulated second, saves a shot, then scrolls far past the end.
        // Repeating after each idle lets rows laid out after one scroll be reached by the next.
        for (int i = 0; i < 3; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
            Shots.write(activity.getWindow().getDecorView(), "shortvideo-ceiling-second-tab");
            activity.findViewById(ResourceIds.id.scroll).scrollTo(0, 100000);
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, ((TabLayout) activity.findViewById(ResourceIds.id.tabs)).getSelectedTabPosition());
        ArrayList<View> rows = new ArrayList<>();
        // Exactly one view must carry the 25th row's label, and it must have a visible area on
        // screen.
        activity.getWindow().getDecorView().findViewsWithText(rows, "我是第24个测试", View.FIND_VIEWS_WITH_TEXT);
        assertEquals(1, rows.size());
        assertTrue(rows.get(0).getGlobalVisibleRect(new Rect()));
    }
}
