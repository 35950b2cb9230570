/*
 * Turns Fragment lifecycle and user-visible-hint events into two callbacks for subclasses: a
 * one-time first-visible notice and a visible/hidden change notice. setUserVisibleHint records the
 * hint at once but reports it only once a view exists, and onViewCreated reports a first
 * visibility that arrived before the view. onResume posts a visible notice after resumeDelayMs on
 * the handler, and onPause or a hidden hint cancels it. Destroying the view or the fragment resets
 * the state, so the first-visible callback fires again for the next view.
 */
package com.youku.shortvideo.base.baseclass;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.View;

public abstract class VisibleBaseFragment extends Fragment {
    /**
     * 延迟发生时间间隔 ms
     */
    private static int resumeDelayMs = 150;
    /**
     * Posts to the looper of the thread that creates the fragment; onResume queues
     * delayedVisibleTask here.
     */
    private Handler handler = new Handler();
    /**
     * Holds the latest task from onResume so that onPause and a hidden hint can cancel it; it is
     * null until the first resume with a visible hint.
     */
    private Runnable delayedVisibleTask;
    private boolean fragmentVisible = false;
    private boolean firstVisiblePending = true;//等待第一次可见的标记
    /**
     * Non-null only between onViewCreated and a reset; setUserVisibleHint uses it to tell whether
     * a view exists yet.
     */
    private View contentView = null;

    public abstract void onFragmentVisibleChange(boolean isVisible);

    public abstract void onFragmentFirstVisible();

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        logDebug("setUserVisibleHint->" + isVisibleToUser);
        // Stored before the view check so that a hint given before onViewCreated is still seen
        // there.
        fragmentVisible = isVisibleToUser;
        super.setUserVisibleHint(isVisibleToUser);
        if (null == contentView) {
            return;
        }
        fragmentVisible = isVisibleToUser;
        // The first-visible callback comes before the change callback, and the flag clears so it
        // runs once per view.
        if (firstVisiblePending && isVisibleToUser) {
            onFragmentFirstVisible();
            firstVisiblePending = false;
        }
        if (!isVisibleToUser) {
            handler.removeCallbacks(delayedVisibleTask);
        }
        onFragmentVisibleChange(fragmentVisible);
        logDebug("onFragmentVisibleChange->" + fragmentVisible);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        if (null == contentView) {
            contentView = view;
            // Reports a visible hint recorded before the view existed; only the first view passed
            // in is kept until a reset.
            if (fragmentVisible && firstVisiblePending) {
                // Reapplies the hint on the base Fragment without going through this class's
                // override, so no change callback is sent here.
                super.setUserVisibleHint(true);
                onFragmentFirstVisible();
                logDebug("onViewCreated->onFragmentFirstVisible->" + fragmentVisible);
                firstVisiblePending = false;
            }
        }
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
        logDebug("onResume");
        logDebug("onResume->getUserVisibleHint is " + getUserVisibleHint()
                + " isFragmentVisible->" + isFragmentVisible());
        //延迟一段时间 放到队列最后面
        if (getUserVisibleHint()) {
            //可见状态，做延迟处理
            delayedVisibleTask = new Runnable() {
                @Override
                public void run() {
                    fragmentVisible = true;
                    onFragmentVisibleChange(fragmentVisible);
                    logDebug("onResume->onFragmentVisibleChange->" + fragmentVisible);
                }
            };
            // With the hint visible, the change callback arrives resumeDelayMs (150 ms) after
            // resume rather than at once.
            handler.postDelayed(delayedVisibleTask, resumeDelayMs);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // A visible notice still queued from the resume step is dropped; the next resume queues
        // it again.
        handler.removeCallbacks(delayedVisibleTask);
        // Only a fragment marked visible gets a hidden callback, so a second pause does not report
        // again.
        if (fragmentVisible) {
            fragmentVisible = false;
            onFragmentVisibleChange(fragmentVisible);
            logDebug("onPause->onFragmentVisibleChange->" + fragmentVisible);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        resetVisibilityState();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        resetVisibilityState();
    }

    public boolean isFragmentVisible() {
        return fragmentVisible;
    }

    /**
     * Runs after both view and fragment destruction, so the next onViewCreated accepts a new view
     * and can send onFragmentFirstVisible again.
     */
    private void resetVisibilityState() {
        firstVisiblePending = true;
        fragmentVisible = false;
        contentView = null;
    }

    private void logDebug(String msg) {
        Log.d("VisibleBaseFragment", hashCode() + "->" + msg);
    }
}
