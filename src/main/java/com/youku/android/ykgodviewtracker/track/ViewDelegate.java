package com.youku.android.ykgodviewtracker.track;

import android.view.View;
import android.view.accessibility.AccessibilityEvent;

import com.youku.android.ykgodviewtracker.YKTrackerManager;
import com.youku.android.ykgodviewtracker.constants.GlobalsContext;
import com.youku.android.ykgodviewtracker.constants.ModuleConfig;

import java.util.HashMap;
import java.util.Map;

/**
 * The accessibility delegate of a tagged view. A click on the view (performClick sends
 * TYPE_VIEW_CLICKED to it) is committed with the view's params, unless clicks are hooked instead.
 */
public class ViewDelegate extends View.AccessibilityDelegate {

    @Override
    public void sendAccessibilityEvent(View host, int eventType) {
        // The normal accessibility event is sent first; the commit comes after it.
        super.sendAccessibilityEvent(host, eventType);
        // With useHookClick on, HookCore's listener commits the click, so skipping it here keeps a
        // click from being counted twice.
        if (eventType == AccessibilityEvent.TYPE_VIEW_CLICKED && !GlobalsContext.useHookClick) {
            commitClick(host);
        }
    }

    /**
     * Commits a click on a view tagged by the tracker (tag -9001 the params, -9003 the module) unless
     * its module has clicks off; the params of utFilterKeyList are not sent as args, and the page is
     * the "pagename" param.
     */
    @SuppressWarnings("unchecked")
    public static void commitClick(View view) {
        Object params = view.getTag(-9001);
        // An untagged view, or one whose tag is not a Map, commits nothing.
        if (!(params instanceof Map)) {
            return;
        }
        // A module with no config still commits; only a config with clickEnable false stops the
        // commit.
        ModuleConfig moduleConfig = YKTrackerManager.getInstance().getModuleConfigMap().get(view.getTag(-9003));
        if (moduleConfig != null && !moduleConfig.clickEnable) {
            return;
        }
        Map<String, String> tagParams = (Map<String, String>) params;
        // A copy, so removing filter keys leaves the view's tag, and the spm and pagename read
        // from it, intact.
        HashMap<String, String> utArgs = new HashMap<>(tagParams);
        for (String key : GlobalsContext.utFilterKeyList) {
            utArgs.remove(key);
        }
        YKTrackerManager.getInstance().getCommitImpl().commitClickEvent(tagParams.get("spm"), tagParams.get("pagename"), utArgs);
    }
}
