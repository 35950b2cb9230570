package com.uc.webview.export.internal.setup;

/**
 * A set-up that hands its listeners on to the set-up it chains to.
 */
public abstract class ChainedSetupTask extends AbstractSetupTask {

    /** The chained set-up starts afresh: set-ups that died before are forgotten. */
    protected void resetCrashFlag() {
        // Needs the CONTEXT option, from this task or a parent.
        new CrashImproverState(getContext()).finish();
    }
}
