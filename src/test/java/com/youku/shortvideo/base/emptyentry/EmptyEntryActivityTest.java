/*
 * Starts a deep-link trampoline activity with a VIEW intent and checks where it forwards and that
 * it finishes. A url query parameter is decoded and started as the next activity's data. An empty
 * url leads to the home link, which first gets a resolvable activity in the package manager. With
 * no data, nothing is started.
 */
package com.youku.shortvideo.base.emptyentry;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.*;
import android.net.Uri;

import com.youku.shortvideo.base.Shots;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.annotation.*;

/** Starts the deep-link trampoline and writes target/shortvideo-empty-entry.png. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EmptyEntryActivityTest {

    private EmptyEntryActivity start(String link) {
        // A null link leaves the intent without data, the last case checked below.
        Intent intent = new Intent(Intent.ACTION_VIEW, link == null ? null : Uri.parse(link));
        return Robolectric.buildActivity(EmptyEntryActivity.class, intent).setup().get();
    }

    @Test
    public void decodedUrlParameterGoesToNavAndTheActivityFinishes() throws Exception {
        // The inner link is percent-encoded so its own query, from and x, stays inside the url
        // value; the activity must pass on the decoded form.
        EmptyEntryActivity activity = start("ykshortvideo://emptyentry?url="
                + Uri.encode("ykshortvideo://emptyentry?from=push&x=1"));
        Shots.write(activity.getWindow().getDecorView(), "shortvideo-empty-entry");
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals("ykshortvideo://emptyentry?from=push&x=1", next.getDataString());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void emptyUrlGoesHomeAndNoDataJustFinishes() {
        Intent home = new Intent(Intent.ACTION_VIEW, Uri.parse("ykshortvideo://home"));
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        info.activityInfo.packageName = RuntimeEnvironment.getApplication().getPackageName();
        info.activityInfo.name = "HomeActivity";
        home.setPackage(info.activityInfo.packageName);
        // Gives the home intent, pinned to this package, an activity to resolve to in the shadow
        // package manager.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(home, info);

        EmptyEntryActivity activity = start("ykshortvideo://emptyentry?url=");
        assertEquals("ykshortvideo://home", shadowOf(activity).getNextStartedActivity().getDataString());
        assertTrue(activity.isFinishing());

        activity = start(null);
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertTrue(activity.isFinishing());
    }
}
