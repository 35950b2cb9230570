/*
 * Hosts an app widget and passes active and inactive state to animated views inside it, of two
 * kinds: views implementing IVivoWidgetBase, and other views that BBKAnimWidgetBaseReflect
 * recognises and drives through its dispatch methods. After each applied updateAppWidget,
 * initAnimViews rescans the tree into two lists, and setAnimActive walks those lists. The
 * hierarchy listener activates children attached while mAnimActive is set. A shared mFrozen flag
 * stops drawing, layout requests, descendant invalidation and remote view updates until
 * setFrozen(false) invalidates the view.
 */
package sdk.appwidget.host.view;

import android.appwidget.AppWidgetHostView;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RemoteViews;

import com.evmerel.widget.common.IVivoWidgetBase;
import com.evmerel.widget.common.R;
import com.evmerel.widget.common.util.VivoLog;

import java.util.ArrayList;
import java.util.List;

import galtafen.galtafen.vivo_if.galtafen.AppContextHolder;
import galtafen.galtafen.vivo_if.galtafen.widget.BBKAnimWidgetBaseReflect;

/**
 * This view represents a hosted widget. 为onWidgetStateChange分发事件
 */
public final class WidgetHostView extends AppWidgetHostView {
    private static final String TAG = "VivoAppWidgetHostView";
    /**
     * Set once by the constructor and pushed to each IVivoWidgetBase view by initAnimViews.
     */
    public int mWidgetId;
    /**
     * Views recognised by BBKAnimWidgetBaseReflect.isAnimWidget that do not implement
     * IVivoWidgetBase; they only receive calls through the reflection helper.
     */
    public ArrayList<View> mOldAnimViews = new ArrayList<View>();
    public ArrayList<IVivoWidgetBase> mAnimViews = new ArrayList<>();
    /**
     * Read by the hierarchy listener to decide whether a newly attached child is activated at
     * once.
     */
    public boolean mAnimActive = false;
    /**
     * Set by the first activation with motion 0.
     */
    private boolean mAnimArmed;
    /**
     * Set when the view is hosted in a VivoComponentActivity rather than on the home screen.
     */
    public boolean hostedInActivity;

    /**
     * 框架调用此方法，之后widet会收到IVivoWidgetBase的onWidgetStateChange回调
     */
    public void setAnimActive(boolean active, int motion, int direction) {
        VivoLog.d(TAG, "setAnimWidgetActive:" + active + " ,motion="
                + BBKAnimWidgetBaseReflect.getInstance().getMotionString(motion) + " ,direction=" + direction
                + " ,widget is " + getAppWidgetInfo());
        // Only an active call with motion 4 while the keyguard is locked clears this flag;
        // inactive calls always continue.
        boolean sendBroad = true;
        if (active) {
            switch (motion) {
                case 0: // MOTION_INIT
                case 1: // MOTION_SCREEN_UNLOCK
                case 8: // MOTION_WINDOW_PAUSE
                case 9: // MOTION_SCREEN_LOCK
                case 2: // MOTION_SCROLL_STOP
                case 3: // MOTION_SORT_STOP
                case 7: // MOTION_SORT_START
                    break;
                case 4: // MOTION_WINDOW_RESUME
                    if (AppContextHolder.getInstance().keyguardManager.isKeyguardLocked()) {
                        sendBroad = false;
                        VivoLog.i(TAG, "motion_window_resume, keyGuard locked, disallow");
                    }
                    break;
                case 6: // MOTION_SCROLL_START
                    break;
                default:
                    break;
            }
        }
        // Returning here leaves mAnimActive and mAnimArmed unchanged.
        if (!sendBroad) {
            VivoLog.d(TAG, "disallow");
            return;
        }
        // This also returns before the state update, so a motion 0 call made before initAnimViews
        // has found any views does not arm mAnimActive.
        if (mAnimViews.size() <= 0 && mOldAnimViews.size() <= 0) {
            VivoLog.d(TAG, "setAnimWidgetActive anim size = 0, so return");
            return;
        }
        // For views in the reflection list, inactive dispatch passes only the motion and not the
        // direction.
        for (View oldAnimView : mOldAnimViews) {
            if (active) {
                BBKAnimWidgetBaseReflect.getInstance().dispatchOnActive(oldAnimView, motion, direction);
            } else {
                BBKAnimWidgetBaseReflect.getInstance().dispatchOnInActive(oldAnimView, motion);
            }
        }
        // One Bundle instance is shared by every IVivoWidgetBase listener in this call.
        Bundle params = new Bundle();
        params.putInt("direction", direction);
        params.putInt("motion", motion);
        for (IVivoWidgetBase animView : mAnimViews) {
            animView.onWidgetStateChange(active ? IVivoWidgetBase.ONACTIVE : IVivoWidgetBase.ONINACTIVE, params);
        }
        // Only motion 0 arms mAnimActive; from then on it follows each activation, so views added
        // to this host are activated as soon as they attach while the widget is active.
        if (motion == 0) {
            mAnimArmed = true;
        }
        // Example: active with motion 2 before any motion 0 gives false; active with motion 0
        // gives true; inactive with motion 3 gives false; active with motion 2 then gives true
        // again.
        mAnimActive = mAnimArmed && active;
    }

    /**
     * 获取快捷方式信息
     */
    public List<String> getDeepShortcutData() {
        // IVivoWidgetBase views come first, then the reflection views, each in collection order;
        // null results are skipped, so the list can be empty.
        List<String> includesShortcuts = new ArrayList<>();
        VivoLog.d(TAG, "getDeepShortcutData mAnimViews " + mAnimViews.size() + ";mOldAnimWidgets " + mOldAnimViews.size());
        if (mAnimViews != null) {
            for (IVivoWidgetBase animView : mAnimViews) {
                String shortcut = animView.getWidgetDeepShortcutsData();
                if (shortcut != null) {
                    includesShortcuts.add(shortcut);
                }
            }
        }
        if (mOldAnimViews != null) {
            for (View animView : mOldAnimViews) {
                String shortcut = BBKAnimWidgetBaseReflect.getInstance().getWidgetDeepShortcutsData(animView);
                if (shortcut != null) {
                    includesShortcuts.add(shortcut);
                }
            }
        }
        return includesShortcuts;
    }

    /**
     * The listener field is already initialised when it is registered, because field initialisers
     * run right after super(context) returns.
     */
    public WidgetHostView(Context context, int widgetId) {
        super(context);
        // Turning off clipping lets children draw outside this view's bounds and padding.
        setClipChildren(false);
        setClipToPadding(false);
        setOnHierarchyChangeListener(mHierarchyListener);
        mWidgetId = widgetId;
    }

    /**
     * Walks depth first, children before their parent, and sends each animated view ONACTIVE with
     * motion 0 and direction -1; the activated views are not added to the lists.
     */
    private void applyAnimStateToTree(View view) {
        if (view instanceof ViewGroup) {
            final ViewGroup group = (ViewGroup) view;
            final int count = group.getChildCount();
            for (int i = 0; i < count; i++) {
                applyAnimStateToTree(group.getChildAt(i));
            }
        }
        if (view instanceof IVivoWidgetBase) {
            Bundle params = new Bundle();
            params.putInt("direction", -1);
            params.putInt("motion", 0);
            ((IVivoWidgetBase) view).onWidgetStateChange(IVivoWidgetBase.ONACTIVE, params);
        } else if (BBKAnimWidgetBaseReflect.getInstance().isAnimWidget(view)) {
            BBKAnimWidgetBaseReflect.getInstance().dispatchOnActive(view, 0, -1);
        }
    }

    /**
     * This listener is notified only for this view's direct children, but applyAnimStateToTree
     * covers each child's whole subtree.
     */
    public ViewGroup.OnHierarchyChangeListener mHierarchyListener = new ViewGroup.OnHierarchyChangeListener() {

        @Override
        public void onChildViewAdded(View parent, View child) {
            VivoLog.d(TAG, "onChildViewAdded " + child + "; " + mAnimActive);
            if (mAnimActive) {
                applyAnimStateToTree(child);
            }
        }

        @Override
        public void onChildViewRemoved(View parent, View child) {

        }
    };

    /**
     * Freezes drawing, layout requests, descendant invalidation and updates; changed only through
     * setFrozen.
     */
    public boolean mFrozen = false;
    public boolean mInitialized = false;
    /**
     * When set, updateAppWidget ignores one null update after initialisation and clears the flag.
     */
    public boolean mProviderChanged = false;

    /**
     * Both lists are cleared first, so they always match the current tree and are never appended
     * to twice.
     */
    public final void initAnimViews() {
        mAnimViews.clear();
        mOldAnimViews.clear();
        collectAnimViews(this, mAnimViews, mOldAnimViews);
        for (IVivoWidgetBase view : mAnimViews) {
            view.updateWidgetId(mWidgetId);
        }
        VivoLog.d(TAG, "initAnimViews: " + getAppWidgetInfo() + ";widgetId = " + getAppWidgetId()
                + ";anim view size " + mAnimViews.size() + ";old anim view size " + mOldAnimViews.size());
    }

    /**
     * Only IVivoWidgetBase views receive this; reflection views are not notified, and params is
     * passed through as given, even if null.
     */
    public void dispatchWidgetState(int state, Bundle params) {
        if (mAnimViews != null) {
            for (IVivoWidgetBase animView : mAnimViews) {
                animView.onWidgetStateChange(state, params);
            }
        }

    }

    /**
     * Includes the root view and looks inside animated views too, so nested ones are collected; a
     * view implementing IVivoWidgetBase goes only into the first list.
     */
    public final void collectAnimViews(View view, List<IVivoWidgetBase> widgetList, List<View> oldAnimWidgetList) {
        if (view instanceof ViewGroup) {
            final ViewGroup group = (ViewGroup) view;
            final int count = group.getChildCount();
            for (int i = 0; i < count; i++) {
                collectAnimViews(group.getChildAt(i), widgetList, oldAnimWidgetList);
            }
        }
        if (view instanceof IVivoWidgetBase) {
            widgetList.add((IVivoWidgetBase) view);
        } else if (BBKAnimWidgetBaseReflect.getInstance().isAnimWidget(view)) {
            oldAnimWidgetList.add(view);
        }
        Log.d(TAG, "getAnimViews " + widgetList.size() + "; "+oldAnimWidgetList.size() + "; " + view);
    }

    /**
     * Freezes or unfreezes drawing and layout of the hosted widget.
     *
     * @param frozen whether the widget is frozen
     */
    public void setFrozen(boolean frozen) {
        VivoLog.d(TAG, "enableFrozen " + frozen + ";old frozen state " + mFrozen);
        // Calling with the current value has no visible effect.
        boolean changed = (frozen != mFrozen);
        mFrozen = frozen;
        // Only the change from frozen to unfrozen invalidates; layout requests dropped while
        // frozen are not reissued here.
        if (!frozen && changed) {
            invalidate();
        }
    }

    @Override
    public void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
    }

    @Override
    public void draw(Canvas canvas) {
        VivoLog.d(TAG, "frozen draw:  " + mFrozen);
        // Returning early draws nothing for this view, neither its background nor its children.
        if (mFrozen) {
            return; // skip the frozen widget drawing
        }
        super.draw(canvas);
    }

    @Override
    public void onDescendantInvalidated(View child, View target) {
        // ignore invalidations while frozen
        if (mFrozen) {
            return;
        }
        super.onDescendantInvalidated(child, target);
    }

    /**
     * super is not called, so neither this view nor its children receive window focus changes.
     */
    @Override
    public void dispatchWindowFocusChanged(boolean hasFocus) {
        // do not need send focus changed to 3rd party widget.
    }

    @Override
    public void requestLayout() {
        // A child's requestLayout reaches its parent's requestLayout, so layout requests from the
        // whole subtree also stop here while frozen.
        if (mFrozen) {
            return; // skip layout while frozen
        }
        super.requestLayout();
    }

    @Override
    public View getDefaultView() {
        VivoLog.e(TAG, "getDefaultView " + getAppWidgetInfo());
        return super.getDefaultView();
    }

    @Override
    public View getErrorView() {
        VivoLog.e(TAG, "getErrorView " + getAppWidgetInfo());
        // Shows the error drawable centred on a white background, and falls back to the default
        // error view if the resources or the drawable are null.
        ImageView v = new ImageView(getContext());
        Resources res = getResources();
        if (res != null) {
            Drawable drawable = res.getDrawable(R.drawable.error_view);
            if (drawable == null) {
                return super.getErrorView();
            }
            v.setImageDrawable(drawable);
            v.setScaleType(ImageView.ScaleType.CENTER);
            v.setBackgroundColor(Color.WHITE);
            return v;
        } else {
            return super.getErrorView();
        }
    }

    @Override
    public void updateAppWidget(RemoteViews remoteViews) {
        Log.d(TAG,"updateAppWidget, remoteViews " + remoteViews + ";frozen " + mFrozen + ";init " + mInitialized + ";provided changed " + mProviderChanged);
        // Null sequence: the first null only marks the view initialised; later, a null arriving
        // while mProviderChanged is set is ignored once; any other null goes on to super.
        if (remoteViews == null) {
            if (!mInitialized) {
                // the first null update only marks the view as initialized
                mInitialized = true;
                return;
            } else if (mProviderChanged) {
                mProviderChanged = false;
                return;
            }
        }
        // Any call that gets this far marks the view initialised, even when frozen.
        mInitialized = true;
        // A frozen update is dropped, not queued, and unfreezing does not replay it.
        if (mFrozen) {
            return;
        }
        // Exceptions are logged and swallowed; if super throws, initAnimViews is skipped and the
        // lists keep the previous views.
        try {
            super.updateAppWidget(remoteViews);
            // Runs after super because the update may replace the child views, so the lists are
            // rebuilt from the new tree.
            initAnimViews();
        } catch (Exception e) {
            VivoLog.e(TAG, "updateAppWidget exception : " + e);
        }
    }

}
