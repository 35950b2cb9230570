/*
 * Drives a horizontally paged widget list: it parses a raw JSON string, hands it to an adapter
 * picked by the subclass's data param, and keeps a bottom indicator, either "n/m" text or dots, in
 * step with scrolling. As its own scroll listener it snaps the list by at most one item after the
 * user lets go, using the drag direction seen in onScrolled. Data may arrive off the main thread,
 * so setup is posted to a main-looper Handler, which also carries the debounced exposure report.
 * Exposure flags are written into each item's JSON, so an item and its pip icon are each reported
 * once.
 */
package com.youku.widget.presenter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.LinearSmoothScroller;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.evmerel.widget.common.IVivoWidgetBase;
import com.youku.widget.AppInfo;
import com.youku.widget.utils.JsonUtils;
import com.youku.widget.utils.UtReporter;
import com.youku.widget.utils.ViewUtils;
import com.youku.widget.view.AbsWidgetRootView;
import com.youku.widget.view.WidgetDotIndicator;
import com.youku.widget.view.WidgetRecyclerAdapter;
import com.youku.widget.view.WidgetRecyclerAdapterDL;
import com.youku.widget.view.WidgetRecyclerAdapterPH;
import com.youku.widget.view.WidgetRecyclerView;
import com.youku.widget.vivo.R;

/**
 * WidgetRecyclerView的设置由Presenter进行, 可以在各种情况下更新
 */
@android.support.annotation.Keep
public abstract class AbsWidgetPresenter extends RecyclerView.OnScrollListener {
    private final String TAG = getClass().getSimpleName();

    protected final AbsWidgetRootView mRootView;
    protected final Context mContext;

    /**
     * mRawData is kept to spot repeated updates; mData is the parsed form the adapter receives.
     */
    protected String mRawData;
    protected JSONObject mData;

    // views
    protected WidgetRecyclerView mRecyclerView;
    protected WidgetRecyclerAdapter mAdapter;
    protected TextView mTextIndicator;
    protected WidgetDotIndicator mDotIndicator;

    /**
     * Bounds of the last range checked for exposure, -1 before the first report; the next report
     * widens its range to their neighbours.
     */
    private int mPrevExpFirst = -1;
    private int mPrevExpLast = -1;

    private static final int MSG_SCHEDULE_SEND_ALL_EXP_UT = 1;
    /**
     * Bound to the main looper, so posted setup and the delayed exposure report both run on the UI
     * thread whichever thread queued them.
     */
    protected Handler mUIHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_SCHEDULE_SEND_ALL_EXP_UT:
                    sendAllExpUt();
                    break;
            }
        }
    };

    /**
     * setRawData runs before initViews, so when called on the main thread its setup finds no
     * RecyclerView and returns early; initViews then repeats the setup once the views are found.
     */
    public AbsWidgetPresenter(Context context, AbsWidgetRootView rootView, String data) {
        mContext = context;
        mRootView = rootView;
        setRawData(data, true);

        initViews();
    }

    public void setRawData(String data, boolean filterSame) {
        // Only a non-empty string equal to the last one counts as a repeat; null or empty data is
        // always applied again.
        if (!TextUtils.isEmpty(data) && data.equals(mRawData)) {
            Log.i(TAG, "setRawData: same data, ignoreSame=" + filterSame);
            if (filterSame) {
                return;
            }
        }

        mRawData = data;
        if (mRawData != null) {
            try {
                // If parsing throws, mData keeps its previous value while mRawData already holds
                // the new string.
                mData = JSONObject.parseObject(mRawData);
            } catch (Throwable e) {
                Log.e(TAG, "setRawData: " + e.getMessage(), e);
            }
        } else {
            mData = null;
        }

        // 注意: 这里可能由更新(读数据)线程调用
        setupRecyclerViewInAnyThread();
    }

    /** true: 自动滚动, false: 手动滚动 */
    private boolean mAutoScroll = false;

    /**
     * Order matters: a snap started here sets mAutoScroll, so the smooth scroll's own SETTLING
     * does not trigger another snap, and IDLE then clears the flag again.
     */
    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        // 手指放开或停止时, 如果不是自动滚动则对齐到下一项
        if (newState == RecyclerView.SCROLL_STATE_SETTLING ||
                newState == RecyclerView.SCROLL_STATE_IDLE) {
            if (!mAutoScroll) {
                scrollToNextItem(recyclerView);
            }
        }

        // 手指按下后无论之前什么状态都改为手动滚动
        if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
            mAutoScroll = false;
        }

        // 停止滚动后更新底部指示器状态, 重置为手动滚动并上报曝光
        if (newState == RecyclerView.SCROLL_STATE_IDLE) {
            updateBottomIndicatorOnIdle(recyclerView);
            mAutoScroll = false;
            sendAllExpUt();
        }
    }

    private int mPrevMoveDirection = 0; // -1:dx<0, 0:未动, +1:dx>0
    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        // The direction is recorded only while dragging, so fling and snap deltas do not overwrite
        // the user's last gesture; scrollToNextItem reads it and resets it to 0.
        if (recyclerView.getScrollState() == RecyclerView.SCROLL_STATE_DRAGGING) {
            if (dx < 0) {
                mPrevMoveDirection = -1;
            } else if (dx > 0) {
                mPrevMoveDirection = +1;
            } else {
                mPrevMoveDirection = 0;
            }
        }

        if (mDotIndicator != null) {
            updateBottomIndicatorDotOnScroll(recyclerView);
        }
    }

    /**
     * Only one indicator field ends up set, chosen by the view class found; if the view is neither
     * kind, both stay null and indicator updates are skipped.
     */
    public void initViews() {
        WidgetRecyclerView rv = (WidgetRecyclerView) mRootView.findViewById(R.id.widget_items_list);
        View bi = mRootView.findViewById(R.id.widget_bottom_indicator);
        Log.i(TAG, "initViews: rv=" + rv);
        mRecyclerView = rv;
        if (bi instanceof TextView) {
            mTextIndicator = (TextView) bi;
            mDotIndicator = null;
        } else if (bi instanceof WidgetDotIndicator) {
            mDotIndicator = (WidgetDotIndicator) bi;
            mTextIndicator = null;
        }

        rv.addOnScrollListener(this);

        setupRecyclerViewInAnyThread();
    }

    public RecyclerView getRecyclerView() {
        return mRecyclerView;
    }

    private void setupRecyclerViewInAnyThread() {
        // 注意: 这里可能由更新(读数据)线程调用
        if (Looper.myLooper() != Looper.getMainLooper()) {
            mUIHandler.post(new Runnable() {
                @Override
                public void run() {
                    setupRecyclerView();
                }
            });
        } else {
            setupRecyclerView();
        }
    }

    /**
     * The adapter and spacing decoration are created only once; later calls just push new data,
     * queue an exposure report one second later and refresh the indicator.
     */
    private void setupRecyclerView() {
        WidgetRecyclerView rv = mRecyclerView;
        if (rv == null) {
            Log.i(TAG, "setupRecyclerView: null rv");
            return;
        }

        if (mAdapter == null) {
            Log.i(TAG, "setupRecyclerView: create adapter");
            mAdapter = createAdapter(rv.getContext());

            rv.addItemDecoration(new ItemSpacingDecoration());
            rv.setAdapter(mAdapter);
        }

        Log.i(TAG, "setupRecyclerView: set data " + (mData == null ? -1 : mData.size()));
        mAdapter.setData(mData);
        scheduleAllExpUt(1000);

        // 初始化或更新底部静止状态
        updateBottomIndicatorOnIdle(rv);
        Log.i(TAG, "setupRecyclerView: count=" + mAdapter.getItemCount());
    }

    /**
     * Any param other than "play_history" gets the download adapter.
     */
    private WidgetRecyclerAdapter createAdapter(Context context) {
        String dataParam = getReadDataParam();
        if ("play_history".equals(dataParam)) {
            return new WidgetRecyclerAdapterPH(context, dataParam, mRecyclerView.getLayoutType(), this);
        } else {
            // 默认为下载记录
            return new WidgetRecyclerAdapterDL(context, dataParam, mRecyclerView.getLayoutType(), this);
        }
    }

    private void updateBottomIndicatorOnIdle(RecyclerView rv) {
        LinearLayoutManager lm = (LinearLayoutManager) rv.getLayoutManager();
        if (lm == null) {
            return;
        }

        // The first visible position, like the last one used further down. An empty
        // list gives a negative index, which the text indicator clamps.
        int first = lm.findFirstVisibleItemPosition();

        // 第二个item露出的比例比第一个大时以第二个为当前项
        RecyclerView.ViewHolder holderFirst = rv.findViewHolderForAdapterPosition(first);
        // Worked example: item 2 shows 30 of 300 px (0.1) and item 3 shows 270 of 300 px (0.9), so
        // the indicator reports item 3.
        RecyclerView.ViewHolder holderSecond = rv.findViewHolderForAdapterPosition(first + 1);
        if (holderFirst != null && holderSecond != null) {
            Rect rectFirst = new Rect();
            boolean visibleFirst = holderFirst.itemView.getGlobalVisibleRect(rectFirst);
            Rect rectSecond = new Rect();
            boolean visibleSecond = holderSecond.itemView.getGlobalVisibleRect(rectSecond);

            int visibleWidthFirst = rectFirst.width();
            int visibleWidthSecond = rectSecond.width();
            int widthFirst = holderFirst.itemView.getMeasuredWidth();
            int widthSecond = holderSecond.itemView.getMeasuredWidth();

            if ((!visibleFirst && visibleSecond) ||
                    (widthFirst > 0 && widthSecond > 0 &&
                            (float)visibleWidthSecond / widthSecond >
                                    (float)visibleWidthFirst / widthFirst)) {
                first++;
            }
        }

        Log.i(TAG, "updateBottomIndicator: first=" + first);
        setBottomIndicatorContent(first, mAdapter.getItemCount());
    }

    /**
     * Gives a fractional position so the dots can move smoothly between items while scrolling.
     */
    private void updateBottomIndicatorDotOnScroll(RecyclerView rv) {
        LinearLayoutManager lm = (LinearLayoutManager) rv.getLayoutManager();
        if (lm == null) {
            Log.i(TAG, "updateBottomIndicatorDotOnScroll: LayoutManager is null");
            return;
        }

        int first = lm.findFirstVisibleItemPosition();

        float current = first;
        RecyclerView.ViewHolder holder = rv.findViewHolderForAdapterPosition(first);
        if (holder != null) {
            Rect rect = new Rect();
            if (!holder.itemView.getGlobalVisibleRect(rect)) {
                // 如果第一个item不可见则检测第二个
                current = ++first;
                holder = rv.findViewHolderForAdapterPosition(first);
                if (holder == null) {
                    Log.i(TAG, "updateBottomIndicatorDotOnScroll: second holder is null");
                    return;
                }

                holder.itemView.getGlobalVisibleRect(rect);
            }

            float width = rect.width();
            float widthAll = holder.itemView.getMeasuredWidth();
            if (widthAll > 0 && width > 0) {
                // 按item露出的比例计算带小数的当前位置
                current = first + 1 - width / widthAll;
            }
        } else {
            Log.i(TAG, "updateBottomIndicatorDotOnScroll: first holder is null");
        }

        float oldValue = mDotIndicator.setCurrent(current);
        Log.i(TAG, "updateBottomIndicator: current=" + current + "; old=" + oldValue);
        // Redraw only when the value really changed, since onScrolled fires many times per scroll.
        if (oldValue != current) {
            mDotIndicator.invalidate();
        }
    }

    /**
     * @param current    0基
     * @param count      item个数
     */
    private void setBottomIndicatorContent(int current, int count) {
        // With zero or one item both indicators are hidden; the text indicator, when present,
        // takes precedence over the dots.
        if (count <= 1) {
            ViewUtils.hide(mTextIndicator);
            ViewUtils.hide(mDotIndicator);
        } else {
            ViewUtils.show(mTextIndicator);
            ViewUtils.show(mDotIndicator);

            if (mTextIndicator != null) {
                setTextIndicatorContent(current, count);
            } else if (mDotIndicator != null) {
                setDotIndicatorContent(current, count);
            }
        }
    }

    /**
     * Last shown text values, used to skip setText when nothing changed.
     */
    private int mCurrentItem = 0;
    private int mTotalItems = 0;
    private void setTextIndicatorContent(int current, int count) {
        if (current < 0) {
            current = 0;
        }
        // Clamping example: count 5 and current -1 gives "1/5"; count 5 and current 7 gives "5/5".
        if (current + 1 > count) {
            current = count - 1;
        }

        // 数据和显示的原来一样就不更新了
        if (mCurrentItem == current && mTotalItems == count) {
            return;
        }
        mCurrentItem = current;
        mTotalItems = count;

        mTextIndicator.setText((current + 1) + "/" + count);
    }

    private void setDotIndicatorContent(int current, int count) {
        boolean hasMore = mAdapter.hasMore();
        boolean showFullSizeMore = mAdapter.showFullSizeMore();

        // 有更多但不显示完整的更多项时, 更多项不计入圆点数
        if (hasMore && !showFullSizeMore) {
            // Example: 6 items whose last is a compact "more" item give 5 dots.
            if (count > 1) {
                --count;
            }
        }

        if (count <= 1) {
            ViewUtils.hide(mDotIndicator);
        } else {
            ViewUtils.show(mDotIndicator);
        }

        int oldCount = mDotIndicator.setCount(count);
        float oldCurrent = mDotIndicator.setCurrent(current);

        // A new dot count calls requestLayout because the view may need new measurements, while a
        // changed position alone only needs a redraw.
        if (oldCount != count) {
            mDotIndicator.requestLayout();
        } else if (oldCurrent != current) {
            mDotIndicator.invalidate();
        }
    }

    /**
     * Target of the previous snap; each new target is kept within one step of it.
     */
    private int mPrevScrollToPos = 0;
    private void scrollToNextItem(RecyclerView rv) {
        LinearLayoutManager lm = (LinearLayoutManager) rv.getLayoutManager();
        if (lm == null) {
            return;
        }

        int first = lm.findFirstVisibleItemPosition();
        int last = lm.findLastVisibleItemPosition();
        int count = mAdapter.getItemCount();

        // 向右移动时到第一个的下一个, 向左移动时到第一个, 未移动时不滚动
        int toPos = first;
        // With one item filling the view (first equals last) the snap stays on it whatever the
        // direction; a drag to the left also snaps back to the first visible item.
        if (first != last) {
            if (mPrevMoveDirection > 0) {
                toPos = first + 1;
            } else if (mPrevMoveDirection == 0) {
                toPos = -1;
            }
        }

        Log.i(TAG, "scrollToNextItem: first=" + first + "; last=" + last + "; count=" + count +
                "; dir=" + mPrevMoveDirection + "; prev=" + mPrevScrollToPos + "; pos=" + toPos);

        // Reset before the early return, so a stale direction cannot drive a later snap.
        mPrevMoveDirection = 0;

        if (toPos < 0) {
            return;
        }

        // 相对上次位置只能-1/0/+1
        if (toPos < mPrevScrollToPos - 1) {
            toPos = mPrevScrollToPos - 1;
        } else if (toPos > mPrevScrollToPos + 1) {
            toPos = mPrevScrollToPos + 1;
        }

        mAutoScroll = true;

        // A new scroller is needed for each snap, since a smooth scroller is used for a single
        // run.
        PositionScroller ps = new PositionScroller(rv.getContext());
        ps.setTargetPosition(toPos);
        lm.startSmoothScroll(ps);

        mPrevScrollToPos = toPos;
    }

    /** 安排曝光上报 */
    public void scheduleAllExpUt(int delayMillis) {
        // Removing the pending message first collapses repeated calls into one report after the
        // latest delay; when the root view is inactive the pending report is dropped and none is
        // queued.
        mUIHandler.removeMessages(MSG_SCHEDULE_SEND_ALL_EXP_UT);
        if (mRootView.getCurrentStatus() == IVivoWidgetBase.ONINACTIVE) {
            Log.i(TAG, "scheduleAllExpUt: root view is inactive");
            return;
        }
        mUIHandler.sendEmptyMessageDelayed(MSG_SCHEDULE_SEND_ALL_EXP_UT, delayMillis);
    }

    /** 上报所有可见的view的曝光 */
    public void sendAllExpUt() {
        RecyclerView rv = mRecyclerView;
        if (rv == null) {
            return;
        }

        LinearLayoutManager lm = (LinearLayoutManager) rv.getLayoutManager();
        if (lm == null) {
            return;
        }
        int first = lm.findFirstVisibleItemPosition();
        int last = lm.findLastVisibleItemPosition();

        // 检查范围包含上次范围的相邻位置
        int firstCheck = Math.min(first, mPrevExpLast + 1);
        int lastCheck = Math.max(last, mPrevExpFirst - 1);
        // An empty list gives first = last = -1; both clamp to 0, and position 0 then has no
        // holder and is skipped.
        if (firstCheck < 0) {
            firstCheck = 0;
        }
        if (lastCheck < 0) {
            lastCheck = 0;
        }

        if (AppInfo.isDebugMode()) {
            Log.i(TAG, "sendAllExpUt: views=" + firstCheck + "/" + lastCheck);
        }
        for (int i = firstCheck; i <= lastCheck; ++i) {
            RecyclerView.ViewHolder holder = rv.findViewHolderForAdapterPosition(i);
            // Positions without a bound holder are skipped and get no exposure flag, so they stay
            // eligible for a later pass.
            if (holder == null || holder.itemView == null) {
                // ignore not loaded
            } else {
                sendExpUtForItemView(holder.itemView, i);
            }
        }

        mPrevExpFirst = firstCheck;
        mPrevExpLast = lastCheck;
    }

    private void sendExpUtForItemView(View itemView, int position) {
        try {
            JSONObject data = mAdapter.getItem(position);
            if (data == null) {
                Log.w(TAG, "sendExpUtForItemView: no data at " + position);
                return;
            }

            // item和pip的曝光分别记录在数据中
            boolean exposed = JsonUtils.getBoolean(data, "local.view.exp", false);
            boolean expPip = JsonUtils.getBoolean(data, "local.view.exp.pip", false);
            int type = mAdapter.getItemViewType(position);
            // Other item types are done once "local.view.exp" is set; a normal item also waits for
            // its pip flag, so a pip hidden earlier can still be reported later.
            if ((type != WidgetRecyclerAdapter.TYPE_NORMAL && exposed) ||
                    (type == WidgetRecyclerAdapter.TYPE_NORMAL && exposed && expPip)) {
                if (AppInfo.isDebugMode()) {
                    Log.i(TAG, "sendExpUtForItemView: exposed " + position);
                }
                return;
            }

            switch (type) {
            case WidgetRecyclerAdapter.TYPE_NORMAL:
                sendExpUtForNormal(itemView, position, exposed, expPip);
                break;
            case WidgetRecyclerAdapter.TYPE_NO_PRIVACY:
                sendExpUtForNoPrivacy(itemView, position);
                break;
            case WidgetRecyclerAdapter.TYPE_LOGIN:
                sendExpUtForLogin(itemView, position);
                break;
            case WidgetRecyclerAdapter.TYPE_NO_RECORD:
                sendExpUtForNoRecord(itemView, position);
                break;
            case WidgetRecyclerAdapter.TYPE_MORE:
                sendExpUtForMore(itemView, position);
                break;
            default:
                Log.w(TAG, "sendExpUtForItemView: unsupported type " + type);
                break;
            }

            // 标记为已曝光
            JsonUtils.putBoolean(data, "local.view.exp", true);
        } catch (Exception e) {
            Log.e(TAG, "sendExpUtForItemView: " + e.getMessage(), e);
        }
    }

    /**
     * Click events carry the subclass's page name, like exposures.
     */
    public void sendClickUt(Context context,
                            String index, String tracks, String spmUrl) {
        UtReporter.sendClickUt(context,
                getUtPageName(),
                index, tracks, spmUrl);
    }

    /**
     * 发送曝光埋点
     * @param index 埋点spm
     * @param tracks 构建好的tracks串
     * @param spmUrl 区分埋点类型
     * @return 总是true
     */
    public boolean sendExpUt(Context context, String index, String tracks, String spmUrl) {
        UtReporter.sendShowUt(context,
                getUtPageName(),
                index, tracks, spmUrl);

        return true;
    }

    public void clearExpUtRecords() {
        if (mAdapter != null) {
            mAdapter.clearExpRecords();
        }
    }

    /**
     * Bitmap loading and cleanup are handled by the root view; the presenter only passes calls on.
     */
    public Bitmap getBitmapByImgUrl(String imgUrl) {
        return mRootView.getBitmapByImgUrl(imgUrl);
    }

    public void removeUnusedBitmaps(JSONArray dataArray) {
        mRootView.removeUnusedBitmaps(dataArray);
    }

    public AbsWidgetRootView getRootView() {
        return mRootView;
    }

    public RecyclerView.Adapter getAdapter() {
        return mAdapter;
    }

    /**
     * Prefix of every exposure spm; suffixes such as ".drawer1.more" are appended to it.
     */
    public abstract String getUtSpmAB();

    public abstract String getUtPageName();

    /**
     * Decides the adapter in createAdapter and feeds the track key built for normal items.
     */
    public abstract String getReadDataParam();

    /**
     * Puts the list interval on the right of every item except the last, with no other padding.
     */
    private static class ItemSpacingDecoration extends RecyclerView.ItemDecoration {

        public ItemSpacingDecoration() {
        }

        @Override
        public void getItemOffsets(Rect outRect, View view,
                                   RecyclerView parent, RecyclerView.State state) {
            int childAdapterPosition = parent.getChildLayoutPosition(view);

            outRect.left = 0;

            if (childAdapterPosition == (parent.getAdapter().getItemCount() - 1)) {
                // 最后一项后没间隔
                outRect.right = 0;
            } else {
                outRect.right = ViewUtils.getDimenPixelSize(parent.getContext(), R.dimen.widgetItemListInterval);
            }

            outRect.top = 0;
            outRect.bottom = 0;
        }
    }

    /**
     * 滚动到指定位置并对齐到起始位置
     */
    private static class PositionScroller extends LinearSmoothScroller {
        /**
         * Each instance snaps its target's start edge to the list's start.
         */
        public PositionScroller(Context context) {
            super(context);
        }

        @Override
        protected int getHorizontalSnapPreference() {
            return SNAP_TO_START;
        }

        @Override
        protected int getVerticalSnapPreference() {
            return SNAP_TO_START;
        }

        @Override
        protected float calculateSpeedPerPixel(DisplayMetrics dm) {
            // Milliseconds per pixel; at 480 dpi this is about 0.21 ms, so a 1000 px scroll takes
            // about 208 ms.
            return 100f / dm.densityDpi;
        }
    }

    private void sendExpUtForLogin(View itemView, int position) {
        //曝光
        sendExpUt(itemView.getContext(),
                getUtSpmAB() + ".status.login",
                "",
                "login");
    }

    private void sendExpUtForMore(View itemView, int position) {
        //曝光
        sendExpUt(itemView.getContext(),
                getUtSpmAB() + ".drawer1.more",
                "",
                "more");
    }

    /**
     * The item and its pip are reported separately; a position of 0 is sent as ".drawer1.zj1_1".
     */
    private void sendExpUtForNormal(View itemView, int pos, boolean exposed, boolean expPip) {
        // item曝光
        if (!exposed) {
            boolean isRecommend = mAdapter.isRecommend();
            String tracks = UtReporter.buildTrackKey(
                    mAdapter.getItem(pos),
                    getReadDataParam(),
                    isRecommend);

            sendExpUt(itemView.getContext(),
                    getUtSpmAB() + ".drawer1.zj1_" + (pos + 1),
                    tracks,
                    isRecommend ? "recommend" : "video");
        }

        // pip曝光
        if (!expPip) {
            // pip显示时需判断图标是否真的露出
            View pipView = itemView.findViewById(R.id.img_pip);
            // The pip counts only if it is VISIBLE and has a non-empty on-screen rectangle;
            // otherwise its flag stays false and a later pass tries again.
            if (pipView != null && pipView.getVisibility() == View.VISIBLE) {
                Rect pipViewRect = new Rect();
                boolean pipViewVisible = pipView.getGlobalVisibleRect(pipViewRect);
                if (!pipViewVisible) {
                    return;
                }

                if (pipViewRect.width() > 0 && pipViewRect.height() > 0) {
                    String tracks = "";
                    sendExpUt(itemView.getContext(),
                            getUtSpmAB() + ".drawer1.PIP",
                            tracks,
                            "pip");

                    JsonUtils.putBoolean(mAdapter.getItem(pos), "local.view.exp.pip", true);
                }
            }
        }
    }

    /**
     * Reports nothing for this type, yet the caller still marks the item exposed.
     */
    private void sendExpUtForNoPrivacy(View itemView, int position) {

    }


    private void sendExpUtForNoRecord(View itemView, int position) {

    }

}
