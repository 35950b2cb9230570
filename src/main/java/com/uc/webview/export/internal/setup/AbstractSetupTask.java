package com.uc.webview.export.internal.setup;

/**
 * A set-up task whose listeners get it as the task that fired.
 */
public abstract class AbstractSetupTask extends UCSetupTask<AbstractSetupTask, AbstractSetupTask> {
}
