/*
 * Attaches tracking parameters to views and forwards them to the UT analytics tracker for
 * exposure, with optional click hooking. A single instance keeps the application context, a
 * per-module ModuleConfig table and a per-module queue of delayed view registrations. init must
 * run first: it loads the hook-click switch, registers the activity callbacks and installs default
 * module configs, though addToTrack will call it lazily if needed. setTrackerTagParamWithIndex
 * validates params, then either queues the view until setModuleConfig arrives with needDelay off,
 * or tags the view right away. Static flags in GlobalsContext gate most paths, and scanView relies
 * on the view tags set during registration.
 */
package com.youku.android.ykgodviewtracker;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import com.taobao.orange.f;
import com.taobao.orange.h;
import com.ut.mini.UTAnalytics;
import com.ut.mini.internal.UTTeamWork;
import com.youku.android.ykgodviewtracker.constants.GlobalsContext;
import com.youku.android.ykgodviewtracker.constants.ModuleConfig;
import com.youku.android.ykgodviewtracker.model.TrackModel;
import com.youku.android.ykgodviewtracker.track.DataCommitImpl;
import com.youku.android.ykgodviewtracker.track.IDataCommit;
import com.youku.android.ykgodviewtracker.track.ViewDelegate;
import com.youku.android.ykgodviewtracker.track.hook.HookCore;
import com.youku.android.ykgodviewtracker.util.TrackerLog;
import com.youku.nobelsdk.util.NobelUtil;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class YKTrackerManager implements IYKTrackerManager {

    /**
     * Runs once, through SingletonHolder, and adds the keys pagename, arg1 and _ykViewId to the
     * shared GlobalsContext.utFilterKeyList.
     */
    private YKTrackerManager(){
        GlobalsContext.utFilterKeyList.add("pagename");
        GlobalsContext.utFilterKeyList.add("arg1");
        GlobalsContext.utFilterKeyList.add("_ykViewId");
    }

    public static final String DEFAULT_EXPOSURE_ONLY = "default_exposure_only";
    public static final String DEFAULT_CLICK_ONLY = "default_click_only";
    public static final String DEFAULT_ALL_TEST = "default_all_test";

    public static final String DEFAULT_EXPOSURE_ONLY_TEST = "default_exposure_only_test";
    public static final String DEFAULT_CLICK_ONLY_TEST = "default_click_only_test";

    /**
     * Namespace both subscribed to and read from in getOrangeConfig.
     */
    private static final String SWITCH_NS = "ykgodviewtracker_android_switch";

    static final String TAG = "YKTrackerManager";

    /**
     * Set only by init and doubles as its "already initialised" flag, so a later init call with
     * another app or debug value is ignored.
     */
    private Context mContext;

    private boolean mDebug  = false;

    /**
     * Defaults to true and is read or written only through isUseWeex and setUseWeex.
     */
    private boolean mIsUseWeex = true;

    private IDataCommit mDataCommit;

    /**
     * One delegate instance is shared by every tagged view.
     */
    private static ViewDelegate mDelegate = new ViewDelegate();

    /**
     * Holds activity simple names, not fully qualified names, and is filled lazily on the first
     * onActivityCreated.
     */
    List<String> mNeedAutoStaticsActivityList = new ArrayList<>();

    /**
     * Static, keyed by module name; each list holds registrations made while that module's config
     * had needDelay set.
     */
    static Map<String,List<TrackModel>> mDelayTrackMap = new HashMap<>(10);

    private static List<IScanStaticsParamPlugin> mScanStaticsParamPlugins = new ArrayList<>();

    private static Map<String,ModuleConfig> mModuleConfigMap = new HashMap<>(10);

    /**
     * Holder idiom: INSTANCE is built on the first getInstance call, and the JVM's class
     * initialisation makes that build happen once.
     */
    private static class SingletonHolder {
        private static final YKTrackerManager INSTANCE = new YKTrackerManager();
    }

    public static YKTrackerManager getInstance() {
        return SingletonHolder.INSTANCE;
    }

    @Override
    public void init(Application app, boolean isDebug) {
        if (mContext != null) {
            return;
        }
        mContext = app;
        mDebug = isDebug;
        // Debuggable is initialised before anything below can call Debuggable.isDebug.
        Debuggable.init(app);

        getOrangeConfig();

        app.registerActivityLifecycleCallbacks(new ActivityLifecycleForTracker());

        TrackerHelp.initDefaultModuleConfig();
    }

    @Override
    public void setModuleConfig(String moduleName,ModuleConfig moduleConfig){
        // The field is initialised at declaration, so this branch only recreates the map if it has
        // been set to null.
        if(mModuleConfigMap == null){
            mModuleConfigMap = new HashMap<>(10);
        }
        mModuleConfigMap.put(moduleName,moduleConfig);

        List<TrackModel> modules = mDelayTrackMap.get(moduleName);

        // Flushes the queue only when the new config turns delay off; with needDelay still true
        // the queued models stay.
        if(modules != null && modules.size() != 0 && !moduleConfig.needDelay){

            for(TrackModel model: modules){
                if(model.getView() != null && model.getParams() != null) {
                    // Because the new config is already in mModuleConfigMap, this replay sees
                    // needDelay false and tags the view instead of queueing it again.
                    setTrackerTagParamWithIndex(model.getView(), model.getViewIndex(), model.getParams(), model.getModuleName());
                }
            }

            try {
                // Clears the queue after the replay so a later setModuleConfig does not register
                // the same views twice.
                mDelayTrackMap.get(moduleName).clear();
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    }

    @Override
    public void setTrackerTagParam(View view, Map<String, String> params,String moduleName) {
        // An empty index means handleUTExposureTag adds no "#index" suffix to the generated view
        // id.
        setTrackerTagParamWithIndex(view,"",params,moduleName);
    }

    @Override
    public void setTrackerTagParamWithIndex(final View view, String viewIndex, Map<String, String> params,String moduleName){
        if (view == null) {
            if(TrackerLog.isDebug()){
                TrackerLog.e(TAG,Log.getStackTraceString(new Throwable("view is null")));
            }

            return;
        }
        // These three checks return before any tag or queue entry is made, so a view rejected here
        // keeps its previous tags.
        if (params == null|| params.size() == 0) {
            TrackerLog.e(TAG, "params is null");
            return;
        }

        if (!GlobalsContext.trackerOpen) {
            TrackerLog.e(TAG, "trackerOpen is false");
            return;
        }
        String spm = params.get("spm");
        if (TextUtils.isEmpty(spm)) {
            TrackerLog.e(TAG,"setTrackerTagParamAll spm is null!!!!");
            return;
        }
        // 加入缓存表示
        boolean isCacheData = false;
        // Boolean.valueOf is case-insensitive and false for anything other than "true", so "TRUE"
        // marks cached data but "1" or "yes" do not.
        if (params.containsKey("isCache") && Boolean.valueOf(params.get("isCache"))) {
            isCacheData = true;
        } else {
            if (Debuggable.isDebug()){
                Log.e(TAG, "没有缓存数据标识");
            }
        }

        ModuleConfig moduleConfig = mModuleConfigMap.get(moduleName);

        // An unregistered module gets the builder's default config, so its flags come from
        // ModuleConfig.Builder.
        if(moduleConfig == null){
            moduleConfig = new ModuleConfig.Builder().build();
        }

        if(moduleConfig.verifyClickEnable) {
            // A value already in params is kept; "1" is only filled in when absent.
            if (!params.containsKey("clicktest")) {
                params.put("clicktest", "1");
            }
        }

        if(moduleConfig.verifyExposureEnable) {
            if (!params.containsKey("autotest")) {
                params.put("autotest", "1");
            }
        }

        // Caller's map is modified in place; for a 100x50 view this stores "100#50", and a view
        // that has not been laid out yet gives "0#0".
        params.put("size",view.getWidth() + "#" + view.getHeight());


        // Delayed views are held through a WeakReference and the method returns before any tag,
        // delegate or exposure call.
        if(moduleConfig.needDelay){
            if(mDelayTrackMap.get(moduleName) == null){
                mDelayTrackMap.put(moduleName,new ArrayList<TrackModel>(30));
            }
            TrackModel trackModel = new TrackModel();
            trackModel.setView(new WeakReference<>(view));
            trackModel.setViewIndex(viewIndex);
            trackModel.setParams(params);
            trackModel.setModuleName(moduleName);
            mDelayTrackMap.get(moduleName).add(trackModel);
            return;
        }

        // Tag -9001 carries the params map and is what hookView checks to decide whether a view
        // gets hooked; -9003 carries the module name.
        view.setTag(-9001, params);
        view.setTag(-9003,moduleName);
        view.setAccessibilityDelegate(mDelegate);

        if(moduleConfig.clickEnable) {
            // Click hooking needs both the module's clickEnable and the global useHookClick switch
            // set by getOrangeConfig.
            if (GlobalsContext.useHookClick) {
                // hook click 事件
                HookCore.getInstance().hookSingleView(view);
            }
        }

        if(Debuggable.isDebug()) {
            try {
                // In debug builds the params are also exposed as the content description, as an
                // "arg1=...&spm=...&track_info=..." string.
                view.setContentDescription("arg1=" +
                        params.get("arg1") +
                        "&spm=" +
                        spm +
                        "&track_info=" +
                        params.get("track_info"));
                if(TrackerLog.isDebug()){
                    TrackerLog.d(TAG,params.toString());
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // Exposure needs both the module flag and the global exposure switch; otherwise the view
        // is tagged but no exposure tag is sent.
        if(moduleConfig.exposureEnable && GlobalsContext.trackerExposureOpen) {
            handleUTExposureTag(view, spm, viewIndex, params, isCacheData);
        } else {
            if (Debuggable.isDebug()){
                Log.e(TAG, "不上报曝光");
            }
        }
    }

    @Override
    public boolean addToTrack(Activity context) {
        if (context == null) {
            return false;
        }

        if (mContext == null) {
            // Initialises lazily from the activity's application, using the current mDebug, which
            // stays false unless init set it.
            init(context.getApplication(), mDebug);
        }

        if (!GlobalsContext.trackerExposureOpen) {
            return false;
        }

        // Returns whatever UTTeamWork reports for starting exposure tracking on this activity.
        return UTTeamWork.getInstance().startExpoTrack(context);
    }

    @Override
    public void refreshExposureData() {
        // Each refresh variant does nothing unless both the tracker and exposure switches are on,
        // and logs rather than rethrows tracker errors.
        if (!GlobalsContext.trackerOpen || !GlobalsContext.trackerExposureOpen) {
            return;
        }
        try {
            UTAnalytics.getInstance().getDefaultTracker().refreshExposureData();
        } catch (Exception e) {
            TrackerLog.e(TAG, "refreshExposureData error");
            e.printStackTrace();
        }
    }

    @Override
    public void refreshExposureData(String viewId) {
        if (!GlobalsContext.trackerOpen || !GlobalsContext.trackerExposureOpen) {
            return;
        }
        try {
            UTAnalytics.getInstance().getDefaultTracker().refreshExposureData(viewId);
        } catch (Exception e) {
            TrackerLog.e(TAG, "refreshExposureData error");
            e.printStackTrace();
        }
    }

    @Override
    public void refreshExposureDataByViewId(String arg1, String viewId) {
        if (!GlobalsContext.trackerOpen || !GlobalsContext.trackerExposureOpen) {
            return;
        }
        try {
            UTAnalytics.getInstance().getDefaultTracker().refreshExposureDataByViewId(arg1, viewId);
        } catch (Exception e) {
            TrackerLog.e(TAG, "refreshExposureData error");
            e.printStackTrace();
        }
    }

    @Override
    public void setIgnoreTagForExposureView(View view) {
        UTTeamWork.getInstance().setIgnoreTagForExposureView(view);
    }

    @Override
    public void clearIgnoreTagForExposureView(View view) {
        UTTeamWork.getInstance().clearIgnoreTagForExposureView(view);
    }

    @Override
    public void commitExposureData() {
        // Unlike the refresh methods, this call is not gated by the GlobalsContext switches and
        // has no try/catch.
        UTAnalytics.getInstance().getDefaultTracker().commitExposureData();
    }

    @Override
    public void setCommitImmediatelyExposureBlock(String arg1) {
        UTAnalytics.getInstance().getDefaultTracker().setCommitImmediatelyExposureBlock(arg1);
    }

    @Override
    public void addScanParamPlugin(IScanStaticsParamPlugin plugin) {
        mScanStaticsParamPlugins.add(plugin);
    }

    @Override
    public void removeScanParamPlugin(IScanStaticsParamPlugin plugin) {
        mScanStaticsParamPlugins.remove(plugin);
    }

    @Override
    public void setCommitImpl(IDataCommit dataCommit) {
        mDataCommit = dataCommit;
    }

    @Override
    public IDataCommit getCommitImpl() {
        // Falls back to DataCommitImpl, created on first request, when no implementation was set
        // with setCommitImpl.
        if (mDataCommit == null) {
            mDataCommit = new DataCommitImpl();
        }
        return mDataCommit;
    }

    @Override
    public void scanView(View view) {
        if (view == null) {
            return;
        }
        // Walks only when hook-click is on, since hooking is the only thing the walk does.
        if (!GlobalsContext.useHookClick) {
            return;
        }
        if (view instanceof ViewGroup) {
            ViewGroup vg = (ViewGroup) view;
            // 使用LinkedList模拟队列，方便先进先出
            LinkedList<ViewGroup> tmpQueueToHook = new LinkedList<>();
            tmpQueueToHook.add(vg);

            while (!tmpQueueToHook.isEmpty()) {
                ViewGroup vpTmp = tmpQueueToHook.removeFirst();
                for (int i = 0; i < vpTmp.getChildCount(); i++) {

                    //获取子View
                    if(vpTmp.getChildAt(i) instanceof ViewGroup){
                        tmpQueueToHook.addLast((ViewGroup)vpTmp.getChildAt(i));
                    }
                    hookView(vpTmp.getChildAt(i));
                }
                // 检查当前viewGroup是否处于需要hook状态
                hookView(vpTmp);
            }
        }
        // 检查当前view
        hookView(view);
    }

    /**
     * Hooks only views that carry tag -9001, which setTrackerTagParamWithIndex sets when it
     * registers a view right away.
     */
    private void hookView(View view) {
        if (view.getTag(-9001) != null) {
            HookCore.getInstance().hookSingleView(view);
        }
    }


    public Context getContext() {
        return mContext;
    }

    private static void handleUTExposureTag(View view, String spm, String viewIndex, Map<String, String> paramsMap, boolean isCacheData) {

        String ykViewId = paramsMap.get("_ykViewId");

        // autoexp is always forced to "1", while autotest keeps any "1" set from
        // verifyExposureEnable and otherwise becomes "0".
        paramsMap.put("autoexp", "1");
        if (!paramsMap.containsKey("autotest")) {
            paramsMap.put("autotest", "0");
        }
        String pageName = paramsMap.get("arg1");
        // A caller-supplied _ykViewId wins; otherwise spm "a.b", scm "s" and index "3" give
        // "a.b#s#3", and an empty index gives "a.b#s".
        if ( TextUtils.isEmpty(ykViewId)) {
            String index = TextUtils.isEmpty(viewIndex)? "":("#"+viewIndex) ;
            ykViewId = spm + "#" + paramsMap.get("scm") + index;
        }

        // The arg1 parameter is passed as the page name argument.
        UTAnalytics.getInstance().getDefaultTracker().setExposureTag(view, pageName, ykViewId, paramsMap);
    }

    // hook 开关配置
    private void getOrangeConfig(){
        // Registers a listener for SWITCH_NS; the final false argument is passed through as given.
        h.a().a(new String[]{SWITCH_NS}, new f() {
            @Override
            public void onConfigUpdate(String namespace, Map<String, String> map) {
                // Takes the value returned for SWITCH_NS and the lowercased Build.BRAND, splits it
                // on commas, and enables hook-click only if the exact Build.VERSION.RELEASE string
                // is listed; for "10,11", release "11" matches but "11.0" does not.
                if(SWITCH_NS.equalsIgnoreCase(namespace)){
                    String brand = Build.BRAND.toLowerCase();
                    String value = h.a().a(SWITCH_NS,brand,"");
                    List<String> sdkVersions = NobelUtil.split(value,",");
                    String release = Build.VERSION.RELEASE;
                    if(sdkVersions.contains(release)){
                        GlobalsContext.useHookClick = true;
                        String testString = h.a().a(SWITCH_NS,"isHookTest","true");
                        // useHookTest defaults to true when the isHookTest value is missing, and
                        // is true only for a case-insensitive "true".
                        GlobalsContext.useHookTest = "true".equalsIgnoreCase(testString);
                    }else{
                        // A non-matching device turns hook-click off, which also makes scanView a
                        // no-op.
                        GlobalsContext.useHookClick = false;
                        GlobalsContext.useHookTest = true;

                    }
                }
            }
        },false);
    }

    /**
     * Only onActivityCreated has a body; the other lifecycle methods are empty.
     */
    private class ActivityLifecycleForTracker implements Application.ActivityLifecycleCallbacks{

        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            if(activity == null) return;
            // Fills the list lazily on the first created activity; if the defaults add nothing,
            // this runs again on each later activity.
            if(mNeedAutoStaticsActivityList.isEmpty()) {
                TrackerHelp.initDefaultAutoPage(mNeedAutoStaticsActivityList);
            }
            String name = activity.getClass().getSimpleName();
            // Matches by simple class name, so two activities with the same simple name in
            // different packages are treated alike.
            if(mNeedAutoStaticsActivityList.contains(name)){
                YKTrackerManager.this.addToTrack(activity);
            }
        }

        @Override
        public void onActivityStarted(Activity activity) {

        }

        @Override
        public void onActivityResumed(Activity activity) {

        }

        @Override
        public void onActivityPaused(Activity activity) {

        }

        @Override
        public void onActivityStopped(Activity activity) {

        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

        }

        @Override
        public void onActivityDestroyed(Activity activity) {

        }
    }

    /**
     * Returns the live static map, so changes made through it affect later lookups in
     * setTrackerTagParamWithIndex.
     */
    public Map<String,ModuleConfig> getModuleConfigMap(){
        return mModuleConfigMap;
    }

    public boolean isUseWeex() {
        return mIsUseWeex;
    }

    public void setUseWeex(boolean isUseWeex) {
        mIsUseWeex = isUseWeex;
    }

}
