/*
 * Drives a RecyclerView for a home-screen widget in 2x2 or 3x2 layout, turning one JSON payload
 * into a short row of slots: a privacy prompt, a login prompt, a no-record header, video items and
 * a trailing "more" panel. setData must run first: it reads the global flags, caps the list and
 * clears the lazily built placeholder objects, and only then do getItemCount, getItemViewType and
 * getItem agree on which slot sits at which position. Binding attaches click listeners, and
 * onClick routes by view id to launch actions and click reports supplied by subclasses and the
 * presenter. A missing cached bitmap triggers a remote widget refresh, throttled per widget type
 * through a static map shared by all instances.
 */
package com.youku.widget.view;

import android.app.ActivityOptions;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.SystemClock;
import android.support.annotation.Keep;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RemoteViews;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.youku.widget.AppInfo;
import com.youku.widget.presenter.AbsWidgetPresenter;
import com.youku.widget.utils.JsonUtils;
import com.youku.widget.utils.RemoteViewData;
import com.youku.widget.utils.UtReporter;
import com.youku.widget.utils.ViewUtils;
import com.youku.widget.utils.YoukuLauncher;
import com.youku.widget.view.holder.LoginViewHolder;
import com.youku.widget.view.holder.MoreViewHolder;
import com.youku.widget.view.holder.NoPrivacyViewHolder;
import com.youku.widget.view.holder.NoRecordViewHolder;
import com.youku.widget.view.holder.NormalViewHolder;
import com.youku.widget.vivo.R;
import com.youku.widget.vivo.WidgetTypes;

import java.util.HashMap;
import java.util.Map;

@RemoteViews.RemoteView
@Keep
public abstract class WidgetRecyclerAdapter extends RecyclerView.Adapter implements View.OnClickListener {
    /**
     * Taken from the runtime class, so log lines carry the concrete subclass name rather than this
     * abstract one.
     */
    private final String TAG = getClass().getSimpleName();

    /**
     * View-type ids returned by getItemViewType and switched on in onCreateViewHolder and
     * onBindViewHolder; each selects its own layout and bind path.
     */
    public static final int TYPE_NORMAL = 1;
    public static final int TYPE_NO_PRIVACY = 2;
    public static final int TYPE_LOGIN = 3;
    public static final int TYPE_NO_RECORD = 4;
    public static final int TYPE_MORE = 5;
    /** The "more" slot as the full-size panel, whose layout a compact holder can't take. */
    public static final int TYPE_MORE_FULL_SIZE = 6;

    /**
     * Value of an item's "tp" field that marks an ordinary video; it is also the default when "tp"
     * is absent, so items without it never count as short videos.
     */
    public static final int TP_NORMAL_VIDEO = 1;

    public final Context mContext;
    public final String mDataParam;
    public final int mLayoutType;
    public final boolean mNeedShowLogin;
    public final AbsWidgetPresenter mPresenter;

    /**
     * Smallest gap, in uptime milliseconds, between two refresh requests for the same widget type.
     */
    private static final long MIN_NOTIFY_INTERVAL_MILLIS = 60000;
    /**
     * Last refresh-request time keyed by resolved widget type; static, so every adapter of the
     * same type shares one throttle, and every access is guarded by synchronizing on the map
     * itself.
     */
    private static final Map<Integer, Long> sLastNotifyUpdateTime = new HashMap<>(8);

    /**
     * Copied from global widget data on each setData call and left unchanged until the next one.
     */
    protected boolean mLogin;
    protected boolean mRecommend;
    protected boolean mNoPrivacy;
    protected int mDesignateMode;

    /**
     * Payload from the last setData; compared by reference so that re-sending the same object
     * skips the notify and the report.
     */
    protected JSONObject mData = null;
    protected JSONArray mList = null;
    protected boolean mMore = false;
    /**
     * Placeholder objects for the non-video slots, built lazily by their getters and reset to null
     * by each setData so no per-slot keys carry over to new data.
     */
    protected JSONObject mNoPrivacyData;
    protected JSONObject mLoginData;
    protected JSONObject mNoRecordData;
    protected JSONObject mMoreData;

    public WidgetRecyclerAdapter(Context context, String dataParam, int layoutType,
                                 AbsWidgetPresenter presenter, boolean needShowLogin) {
        mContext = context;
        mDataParam = dataParam;
        mLayoutType = layoutType;
        mPresenter = presenter;
        mNeedShowLogin = needShowLogin;

        // Any layout type other than 2x2 or 3x2 makes the constructor throw
        // IllegalArgumentException, so every later branch only has to tell these two apart.
        if (mLayoutType != WidgetTypes.WIDGET_LAYOUT_TYPE_2x2
                && mLayoutType != WidgetTypes.WIDGET_LAYOUT_TYPE_3x2) {
            throw new IllegalArgumentException("layoutType shall be one of 1 or 2");
        }
    }

    /**
     * Global flags are reread here on every call, so a change in privacy, mode or login state
     * takes effect only when new data arrives.
     */
    public void setData(JSONObject data) {
        mNoPrivacy = RemoteViewData.getGlobalBoolean("no_privacy", false);
        mDesignateMode = RemoteViewData.getGlobalInt("designate_mode", WidgetTypes.DESIGNATE_MODE_BROWSE_MODE);
        mLogin = RemoteViewData.getGlobalBoolean("login", false);

        JSONObject oldData = mData;
        mData = data;
        mMore = JsonUtils.getBoolean(mData, "more", false);
        mRecommend = JsonUtils.getBoolean(mData, "recommend", false);
        mList = JsonUtils.getJsonArray(mData, "list");

        // Called before the list is capped below, so the presenter sees the full incoming list.
        mPresenter.removeUnusedBitmaps(mList);

        // A null or empty list, or a single item in the 3x2 layout, forces the "more" slot. The
        // caps leave room for the extra slots from getItemCount: logged in with recommend and more
        // gives 4 rows + header + more = 6 slots, and logged in with neither gives 6 rows. Not
        // logged in, 4 rows + login + more or 5 rows + login also gives 6.
        int truncatedSize = -1;
        if (mList == null) {
            mMore = true; // Force display more.
        } else {
            int listSize = mList.size();
            Log.i(TAG, "setData: original size=" + listSize);
            if (listSize == 0) {
                mMore = true; // Force display more.
            } else if (listSize == 1 && mLayoutType == WidgetTypes.WIDGET_LAYOUT_TYPE_3x2) {
                mMore = true; // Force display more.
            }

            if (mLogin) { // Logged in
                if (mMore) {
                    truncatedSize = JsonUtils.truncateArray(mList, mRecommend ? 4 : 5);
                } else {
                    truncatedSize = JsonUtils.truncateArray(mList, mRecommend ? 5 : 6);
                }
            } else { // Not logged in
                if (mMore) {
                    truncatedSize = JsonUtils.truncateArray(mList, 4);
                } else {
                    truncatedSize = JsonUtils.truncateArray(mList, 5);
                }
            }
        }

        // Cleared after the list is reset, so the getters hand out fresh empty objects for the new
        // data set.
        mNoPrivacyData = null;
        mLoginData = null;
        mNoRecordData = null;
        mMoreData = null;

        Log.i(TAG, "setData: login=" + mLogin + "; more=" + mMore + "; recommend=" + mRecommend + "; size=" + truncatedSize);

        // A null payload after a null payload still counts as a change, so the very first call
        // always notifies and reports even with no data.
        if (mData != oldData || oldData == null) { // Changed
            notifyDataSetChanged();

            // UT Report
            Map<String, String> properties = new HashMap<>(4);
            properties.put("noPrivacy", String.valueOf(mNoPrivacy));
            properties.put("class", getClass().getSimpleName());

            UtReporter.sendCustomUt(mContext, "ykwidget_vivo", "global_data",
                    String.valueOf(mDesignateMode), String.valueOf(mLogin), properties);
        }
    }

    /**
     * When true, the whole widget collapses to a single no-privacy slot: getItemCount returns 1,
     * the view type is TYPE_NO_PRIVACY and getItem returns the no-privacy placeholder.
     */
    public boolean isBrowseModeOrNoPrivacy() {
        if (WidgetTypes.DESIGNATE_MODE_BROWSE_MODE == mDesignateMode) { // 浏览模式
            return true;
        }

        // 无隐私模式
        return mNoPrivacy;
    }

    public boolean isRecommend() {
        return mRecommend;
    }

    /**
     * Created once per data cycle and kept, so keys written into it while binding, such as
     * local.data.index and local.view.exp, stay until setData or clearExpRecords removes them.
     */
    public JSONObject getNoPrivacyData() {
        JSONObject noPrivacy = mNoPrivacyData;
        if (noPrivacy == null) {
            noPrivacy = new JSONObject(8);
            mNoPrivacyData = noPrivacy;
        }
        return noPrivacy;
    }

    public JSONObject getLoginData() {
        JSONObject login = mLoginData;
        if (login == null) {
            login = new JSONObject(8);
            mLoginData = login;
        }
        return login;
    }

    public JSONObject getNoRecordData() {
        JSONObject noRecord = mNoRecordData;
        if (noRecord == null) {
            noRecord = new JSONObject(8);
            mNoRecordData = noRecord;
        }
        return noRecord;
    }

    public JSONObject getMoreData() {
        JSONObject more = mMoreData;
        if (more == null) {
            more = new JSONObject(8);
            mMoreData = more;
        }
        return more;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup parent, int viewType) {
        Log.i(TAG, "onCreateViewHolder: type=" + viewType);
        // TYPE_MORE and TYPE_MORE_FULL_SIZE share one factory, which picks the layout from the
        // current list size; the two ids exist so that RecyclerView keeps holders of the compact
        // and full-size panels apart.
        switch (viewType) {
            case TYPE_NO_RECORD: {
                return createNoRecordViewHolder(parent);
            }

            case TYPE_LOGIN: {
                return createLoginViewHolder(parent);
            }

            case TYPE_MORE:
            case TYPE_MORE_FULL_SIZE: {
                return createMoreViewHolder(parent);
            }

            case TYPE_NO_PRIVACY: {
                return createNoPrivacyViewHolder(parent);
            }

            case TYPE_NORMAL:
            default: {
                return createNormalViewHolder(parent);
            }
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        // Stores the adapter position inside the item, where sendClickUtForNormal later reads it
        // to build the click report's slot number.
        JsonUtils.putInt(getItem(position), "local.data.index", position);
        final int type = getItemViewType(position);
        Log.i(TAG, "onBindViewHolder: pos=" + position + "; type=" + type + "; holder=" + holder);

        switch (type) {
            case TYPE_NO_RECORD: {
                bindNoRecord(holder, position);
                break;
            }

            case TYPE_LOGIN: {
                bindLogin(holder, position);
                break;
            }

            case TYPE_MORE:
            case TYPE_MORE_FULL_SIZE: {
                bindMore(holder, position);
                break;
            }

            case TYPE_NO_PRIVACY: {
                bindNoPrivacy(holder, position);
                break;
            }

            case TYPE_NORMAL:
            default: {
                bindNormal(holder, position);
                break;
            }
        }
    }

    /**
     * Example: logged in, no recommend, more set and 5 list items gives 6 slots, the last being
     * "more". Not logged in with login shown, 3 items and more gives 5 slots: login, three videos,
     * more. An empty list still yields at least one slot, which getItemViewType turns into the
     * "more" panel.
     */
    @Override
    public int getItemCount() {
        if (isBrowseModeOrNoPrivacy()) {
            return 1;
        }

        final int listCount = getListSize();
        if (!mLogin && mNeedShowLogin) { // Not logged in
            if (listCount == 0) {
                return 2;
            } else {
                if (mRecommend) {
                    return mMore ? listCount + 2 : listCount + 1;
                } else {
                    return mMore ? listCount + 2 : listCount + 1;
                }
            }
        }

        if (listCount == 0) {
            return mRecommend ? 2 : 1;
        } else {
            if (mRecommend) {
                return mMore ? listCount + 2 : listCount + 1;
            } else {
                return mMore ? listCount + 1 : listCount;
            }
        }
    }

    /**
     * Checks run in a fixed order: privacy mode, then login at position 0, then the no-record
     * header at position 0, then "more". So when both login and recommend apply, position 0 shows
     * the login slot.
     */
    @Override
    public int getItemViewType(int position) {
        if (isBrowseModeOrNoPrivacy()) {
            return TYPE_NO_PRIVACY;
        }

        int count = getItemCount();
        int size = getListSize();
        if (AppInfo.isDebugMode()) {
            Log.i(TAG, "getItemViewType: login=" + mLogin + "/" + mNeedShowLogin + "; more=" + mMore +
                    "; recommend=" + mRecommend + "; size=" + size + "; count=" + count + "; pos=" + position);
        }

        if (position == 0 && !mLogin && mNeedShowLogin) {
            return TYPE_LOGIN;
        }

        if (position == 0 && mRecommend) {
            return TYPE_NO_RECORD;
        }

        // With an empty list every slot not claimed above becomes "more". Example: logged in, no
        // recommend, empty list gives one slot, and position 0 is TYPE_MORE_FULL_SIZE.
        if (size == 0 || (mMore && position == count - 1)) {
            return showFullSizeMore() ? TYPE_MORE_FULL_SIZE : TYPE_MORE;
        }

        return TYPE_NORMAL;
    }

    /**
     * Maps an adapter position to its JSON object using the same slot rules as getItemViewType;
     * list rows sit one position later whenever a login or no-record slot leads. Example: not
     * logged in, login shown, position 2 reads list index 1. An empty list returns null for every
     * position outside privacy mode.
     */
    public JSONObject getItem(int position) {
        if (isBrowseModeOrNoPrivacy()) {
            return getNoPrivacyData();
        }

        int count = getItemCount();
        if (getListSize() <= 0) {
            return null;
        }

        if (mLogin) { // Logged in
            if (mRecommend && position == 0) {
                return getNoRecordData();
            }
            if (mMore && position == count - 1) {
                return getMoreData();
            }

            return JsonUtils.getJsonObjectAt(mList, mRecommend ? position - 1 : position);
        } else { // Not logged in
            if (position == 0 && mNeedShowLogin) {
                return getLoginData();
            }
            if (mMore && position == count - 1) {
                return getMoreData();
            }

            return JsonUtils.getJsonObjectAt(mList, mNeedShowLogin || mRecommend ? position - 1 : position);
        }
    }

    private int getListSize() {
        return mList == null ? 0 : mList.size();
    }

    /**
     * Video rows do not reach a handler here: bindNormalClick makes NormalViewHolder their
     * listener, so the normal-root branch only logs. Any exception is caught and logged, so a
     * failed launch never escapes the click callback.
     */
    @Override
    public void onClick(View v) {
        Log.i(TAG, "onClick: v=" + v);
        try {
            // Clicks that AppInfo.isThrottled(true) reports as throttled are dropped before any
            // routing by view id.
            if (AppInfo.isThrottled(true)) {
                Log.w(TAG, "onClick: interceptClick");
                return;
            }

            int id = v.getId();
            if (id == R.id.widget_item_no_privacy_root) {
                Log.i(TAG, "onClick: no privacy");
                handleNoPrivacyClicked(v);
                return;
            }
            if (id == R.id.widget_item_login_root) {
                Log.i(TAG, "onClick: login");
                handleLoginClicked(v);
                return;
            }
            if (id == R.id.widget_item_no_record_root) {
                Log.i(TAG, "onClick: no record");
                return;
            }
            if (id == R.id.widget_item_more_root) {
                Log.i(TAG, "onClick: more");
                handleMoreClicked(v);
                // The click report is sent after the subclass handler runs, with an spm built from
                // the presenter's prefix plus ".drawer1.more".
                String spm = mPresenter.getUtSpmAB() + ".drawer1.more";
                mPresenter.sendClickUt(v.getContext(), spm, "", "more");
                return;
            }
            if (id == R.id.widget_item_normal_root) {
                Log.i(TAG, "onClick: normal");
                return;
            }
            Log.i(TAG, "onClick: unrecognized");
        } catch (Exception e) {
            Log.e(TAG, "onClick: " + e.getMessage(), e);
        }
    }

    protected abstract void handleMoreClicked(View v);

    public abstract void handleNormalClicked(View v, JSONObject itemData);

    public abstract void handleNormalPipClicked(View v, JSONObject itemData);

    /**
     * Removes the exposure markers from all four placeholders and from every list item, including
     * the separate picture-in-picture marker, so exposure can be recorded again.
     */
    public void clearExpRecords() {
        JsonUtils.removeKey(mNoPrivacyData, "local.view.exp");
        JsonUtils.removeKey(mLoginData, "local.view.exp");
        JsonUtils.removeKey(mNoRecordData, "local.view.exp");
        JsonUtils.removeKey(mMoreData, "local.view.exp");

        int size = getListSize();
        for (int i = 0; i< size; ++i) {
            JSONObject o = JsonUtils.getJsonObjectAt(mList, i);
            JsonUtils.removeKey(o, "local.view.exp");
            JsonUtils.removeKey(o, "local.view.exp.pip"); // Pip exp too.
        }
    }

    public boolean hasMore() {
        return mMore;
    }

    /**
     * True exactly when the list is null or empty; the "more" slot then takes the whole widget
     * instead of a compact tile.
     */
    public boolean showFullSizeMore() {
        return getListSize() <= 0;
    }

    ///
    /// View Holders
    ///

    private RecyclerView.ViewHolder createNoPrivacyViewHolder(ViewGroup parent) {
        Context context = parent.getContext();
        View v = LayoutInflater.from(context).inflate(R.layout.widget_item_no_privacy, parent, false);
        return new NoPrivacyViewHolder(v);
    }

    private RecyclerView.ViewHolder createLoginViewHolder(ViewGroup parent) {
        Context context = parent.getContext();
        View v = LayoutInflater.from(context).inflate(R.layout.widget_item_login, parent, false);
        return new LoginViewHolder(v);
    }

    private RecyclerView.ViewHolder createNoRecordViewHolder(ViewGroup parent) {
        Context context = parent.getContext();
        View v = LayoutInflater.from(context).inflate(R.layout.widget_item_no_record, parent, false);
        return new NoRecordViewHolder(v);
    }

    /**
     * In full-size mode this reuses the no-privacy layout but gives its root the "more" id, so
     * onClick routes the tap to handleMoreClicked and not to handleNoPrivacyClicked.
     */
    private RecyclerView.ViewHolder createMoreViewHolder(ViewGroup parent) {
        Context context = parent.getContext();
        View v = LayoutInflater.from(context).inflate(
                showFullSizeMore() ? R.layout.widget_item_no_privacy : R.layout.widget_item_more, parent, false);
        v.setId(R.id.widget_item_more_root);

        return new MoreViewHolder(v);
    }

    private RecyclerView.ViewHolder createNormalViewHolder(ViewGroup parent) {
        Context context = parent.getContext();
        View v = LayoutInflater.from(context).inflate(R.layout.widget_item_normal, parent, false);
        NormalViewHolder vh = new NormalViewHolder(v);
        // Rounds the corners of the item image once when the holder is created, using the
        // dimension resource for the corner radius.
        ViewUtils.clipRoundCorners(vh.getImage(),
                ViewUtils.getDimenPixelSize(parent.getContext(), R.dimen.widgetItemImgCornerRadius), 0.0F);
        return vh;
    }
    ///
    /// Bind View Holders
    ///

    private void bindNoPrivacy(final RecyclerView.ViewHolder holder, int position) {
        holder.itemView.setOnClickListener(this);
    }

    private void bindLogin(final RecyclerView.ViewHolder holder, int position) {
        holder.itemView.setOnClickListener(this);
        setNarrowViewWidth(holder);
    }

    /**
     * Only sizes the slot; no click listener is set, and onClick ignores the no-record id anyway.
     */
    private void bindNoRecord(final RecyclerView.ViewHolder holder, final int position) {
        setNarrowViewWidth(holder);
    }

    /**
     * The compact tile hides every child of the root so only the sized background shows, while the
     * full-size panel shows them all. Both states are set explicitly because a recycled holder may
     * hold either.
     */
    private void bindMore(final RecyclerView.ViewHolder holder, int position) {
        holder.itemView.setOnClickListener(this);
        boolean notFullSize = !showFullSizeMore();
        if (notFullSize) {
            setMoreViewSize(holder);
        }

        final ViewGroup root = (ViewGroup) holder.itemView;
        final int N = root.getChildCount();
        for (int i = 0; i < N; ++i) {
            View child = root.getChildAt(i);
            if (notFullSize) {
                ViewUtils.hide(child);
            } else {
                ViewUtils.show(child);
            }
        }
    }

    /**
     * A null item is logged with every state flag and left unbound, which happens when the list is
     * empty outside privacy mode.
     */
    private void bindNormal(final RecyclerView.ViewHolder rootViewHolder, final int position) {
        final JSONObject item = getItem(position);
        if (item == null) {
            Log.e(TAG, "bindNormal: mode=" + mDesignateMode + "; noPrivacy=" + mNoPrivacy
                    + "; login=" + mLogin + "; recommend=" + mRecommend + "; more=" + mMore + "; pos=" + position
                    + "; size=" + getListSize());
            return;
        }

        // Binds the data and adapter onto the holder before the field binders run, since the
        // holder acts as the click listener and calls back into this adapter.
        final NormalViewHolder holder = (NormalViewHolder) rootViewHolder;
        holder.setItemData(item);
        holder.setAdapter(this);

        bindNormalImg(holder, item);
        bindNormalMark(holder, item);
        bindNormalPip(holder, item);
        bindNormalSummary(holder, item);
        bindNormalTitle(holder, item);
        bindNormalClick(holder, item);
    }

    /**
     * A non-empty "showImg" wins over "img". With neither, the image is cleared. With a URL the
     * presenter has no bitmap for, a placeholder color is shown and a widget refresh is requested
     * so the image can appear once it is loaded.
     */
    protected void bindNormalImg(NormalViewHolder holder, JSONObject item) {
        // Prefer "showImg", fall back to "img"
        String imgUrl = JsonUtils.getString(item, "showImg", null);
        if (TextUtils.isEmpty(imgUrl)) {
            imgUrl = JsonUtils.getString(item, "img", null);
        }
        if (TextUtils.isEmpty(imgUrl)) {
            Log.e(TAG, "bindNormalImg: empty img");
            holder.getImage().setImageDrawable(null);
        } else {
            Bitmap bmp = mPresenter.getBitmapByImgUrl(imgUrl);
            if (bmp == null) {
                holder.getImage().setImageResource(R.color.imgPlaceholderColor);
                notifyUpdateWidget(holder.itemView.getContext());
            } else {
                holder.getImage().setImageBitmap(bmp);
            }
        }
    }

    protected void bindNormalMark(NormalViewHolder holder, JSONObject item) {
        TextView markT = holder.getMarkText();
        if (mRecommend) {
            ViewUtils.show(markT);
        } else {
            ViewUtils.hide(markT);
        }
    }

    /**
     * Shows the picture-in-picture control only when the global "youku_has_pip_perm" flag is set;
     * it defaults to false.
     */
    protected void bindNormalPip(NormalViewHolder holder, JSONObject item) {
        holder.enablePipView(RemoteViewData.getGlobalBoolean("youku_has_pip_perm", false));
    }


    protected boolean isShortVideo(JSONObject item) {
        final int tp = JsonUtils.getInt(item, "tp", TP_NORMAL_VIDEO);
        return tp != TP_NORMAL_VIDEO;
    }

    /**
     * Matches on a "playMode=pugv" substring in the play-page link, so a link without that query
     * value is not treated as a middle video.
     */
    protected boolean isMiddleVideo(JSONObject item) {
        String playLink = JsonUtils.getString(item, "playPageSchemeLink", null);
        return playLink != null && playLink.contains("playMode=pugv");
    }

    /**
     * Only an "ogcVideo" value of exactly 1 counts; a missing field defaults to -1 and so returns
     * false.
     */
    protected boolean isNormalVideo(JSONObject item) {
        final int ogcVideo = JsonUtils.getInt(item, "ogcVideo", -1);
        return ogcVideo == 1;
    }

    protected void bindNormalSummary(NormalViewHolder holder, JSONObject item) {
        String summary = JsonUtils.getString(item, "summary", null);
        TextView statusT = holder.getStatusText();
        if (TextUtils.isEmpty(summary)) {
            statusT.setText("");
        } else {
            statusT.setText(summary);
        }
    }

    protected void bindNormalTitle(NormalViewHolder holder, JSONObject item) {
        String title = JsonUtils.getString(item, "title", null);
        TextView titleT = holder.getTitleText();
        if (TextUtils.isEmpty(title)) {
            titleT.setText("");
        } else {
            titleT.setText(title);
        }
    }

    protected void bindNormalClick(NormalViewHolder holder, JSONObject item) {
        holder.getPipHotView().setOnClickListener(holder);
        holder.itemView.setOnClickListener(holder);
    }

    /**
     * Login and no-record slots get a fixed narrow width from a per-layout dimension, while video
     * rows keep their inflated width.
     */
    private void setNarrowViewWidth(RecyclerView.ViewHolder holder) {
        ViewGroup.LayoutParams params = holder.itemView.getLayoutParams();
        if (mLayoutType == WidgetTypes.WIDGET_LAYOUT_TYPE_3x2) {
            params.width = ViewUtils.getDimenPixelSize(holder.itemView.getContext(), R.dimen.widgetItemWidthNarrow32);
        } else {
            params.width = ViewUtils.getDimenPixelSize(holder.itemView.getContext(), R.dimen.widgetItemWidthNarrow22);
        }
        holder.itemView.setLayoutParams(params);
    }

    /**
     * In 3x2 the tile is sized from the RecyclerView's measured size. Before the first measure
     * that size is 0, so a one-shot layout listener waits for a positive size and then removes
     * itself. The background is set at once either way; 2x2 simply fills the parent.
     */
    private void setMoreViewSize(RecyclerView.ViewHolder holder) {
        if (mLayoutType == WidgetTypes.WIDGET_LAYOUT_TYPE_3x2) {
            final RecyclerView parent = mPresenter.getRecyclerView();
            int parentWidth = parent.getMeasuredWidth();
            int parentHeight = parent.getMeasuredHeight();
            if (parentWidth > 0 && parentHeight > 0) {
                setMoreViewSizeFor32(holder.itemView, parentWidth, parentHeight);
            } else {
                parent.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
                    @Override
                    public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                        int w = right - left;
                        int h = bottom - top;
                        if (w > 0 && h > 0) {
                            setMoreViewSizeFor32(holder.itemView, w, h);
                            parent.removeOnLayoutChangeListener(this);
                        }
                    }
                });
            }
            holder.itemView.setBackgroundResource(R.drawable.widget_item_more_bg_32);
        } else {
            ViewGroup.LayoutParams params = holder.itemView.getLayoutParams();
            params.width = ViewGroup.LayoutParams.MATCH_PARENT;
            params.height = ViewGroup.LayoutParams.MATCH_PARENT;
            holder.itemView.setLayoutParams(params);
            holder.itemView.setBackgroundResource(R.drawable.widget_item_more_bg_22);
        }
    }

    private void setMoreViewSizeFor32(View view, int parentWidth, int parentHeight) {
        ViewGroup.LayoutParams params = view.getLayoutParams();

        // Height is the parent height less the image-to-bottom margin, and width is height times
        // 228 / 216 with integer division. Example: a height of 216 gives a width of 228, and a
        // height of 300 gives 68400 / 216 = 316.
        int h = parentHeight - ViewUtils.getDimenPixelSize(view.getContext(), R.dimen.widgetItemImgBottomToParent);
        int w = h * 228 / 216;
        params.width = w;
        params.height = h;
        view.setLayoutParams(params);
    }

    ///
    /// Misc.
    ///

    private void handleNoPrivacyClicked(View v) {
        // Opens the app's launcher activity by explicit component with MAIN action and LAUNCHER
        // category, using the launch options built for the view's context.
        Intent intent = YoukuLauncher.createYoukuIntent();
        intent.setComponent(
                new ComponentName("com.youku.phone", "com.youku.phone.ActivityWelcome"));
        intent.setAction(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        ActivityOptions options = YoukuLauncher.createLaunchOptions(v.getContext());
        v.getContext().startActivity(intent, options.toBundle());
        Log.i(TAG, "handleNoPrivacyClicked: after startActivity");
    }

    private void handleLoginClicked(View v) {
        // Opens the user center login with launchFrom=appWidget
        String target = Uri.encode("youku://usercenter/usercenter?forceShowLogin=1&launchFrom=appWidget");
        String action = "youku://arouse?targetUri=" + target;
        YoukuLauncher.launchPlayer(v.getContext(), mPresenter.getRootView(), action);
        Log.i(TAG, "handleLoginClicked: after startActivity");

        String spm = mPresenter.getUtSpmAB() + ".status.login";
        mPresenter.sendClickUt(v.getContext(), spm, "", "login");
    }

    /**
     * Builds a play link from the item's show id, video id and optional flags. It encodes that
     * link as the arouse link's targetUri, then adds the picture-in-picture marker to the outer
     * link, not the inner one.
     */
    protected void goPlayPageDefault(View v, JSONObject item, boolean enterPip) {
        Log.i(TAG, "goPlayPageDefault: pip=" + enterPip);
        final String showId = JsonUtils.getString(item, "sid", null);
        final String vid = JsonUtils.getString(item, "vid", null);
        final String extras = JsonUtils.getString(JsonUtils.getJsonObject(item, "extras"), "politicsSensitive", null);

        StringBuilder link = new StringBuilder(256);
        link.append("youku://play?launchFrom=appWidget");
        if (!TextUtils.isEmpty(showId)) {
            link.append('&').append("showid=").append(showId);
        }
        if (!TextUtils.isEmpty(vid)) {
            link.append('&').append("vid=").append(vid);
        }
        if (!TextUtils.isEmpty(extras)) {
            // Only "TRUE" in any case or "1" yields politicsSensitive=true. Example: "0" still
            // appends the parameter, as politicsSensitive=false.
            boolean sensitive = "TRUE".equalsIgnoreCase(extras) || "1".equals(extras);
            link.append('&').append("politicsSensitive=").append(sensitive);
        }
        // Any "tp" other than TP_NORMAL_VIDEO adds playMode=pugv to the play link.
        if (isShortVideo(item)) {
            link.append("&playMode=pugv");
        }
        if (enterPip) {
            link.append("&autoEnterPip=1");
        }

        link.append("&widgetId=").append(mPresenter.getRootView().getWidgetId());

        if (AppInfo.isDebugMode()) {
            Log.i(TAG, "goPlayPageDefault: url=" + link);
        }

        String action = "youku://arouse?targetUri=" + Uri.encode(link.toString());
        if (enterPip) {
            action += "&__from_widget_to_pip_=1";
        }
        YoukuLauncher.launchPlayer(v.getContext(), mPresenter.getRootView(), action, enterPip);
        if (AppInfo.isDebugMode()) {
            Log.i(TAG, "goPlayPageDefault after jump: " + action);
        }
    }

    protected void sendClickUtForPip(Context context) {
        mPresenter.sendClickUt(context, mPresenter.getUtSpmAB() + ".drawer1.PIP", "", "pip");
    }

    /**
     * The slot number is the stored adapter position plus one, with 0 as the default, so
     * placeholder slots count too. Example: with a login slot first, the first video has position
     * 1 and reports "zj1_2".
     */
    protected void sendClickUtForNormal(Context context, JSONObject itemData) {

        int pos = JsonUtils.getInt(itemData, "local.data.index", 0);

        String videoId = UtReporter.buildTrackKey(itemData, mPresenter.getReadDataParam(), mRecommend);

        String spm = mPresenter.getUtSpmAB() + ".drawer1.zj1_" + (pos + 1);
        mPresenter.sendClickUt(context, spm, videoId, mRecommend ? "recommend" : "video");
    }

    /**
     * Sends at most one refresh request per widget type per minute of uptime. Example: a request
     * at 10,000 ms blocks calls until uptime 70,000; at exactly 70,000, 10,000 + 60,000 > 70,000
     * is false and a new request is sent.
     */
    protected void notifyUpdateWidget(Context context) {

        synchronized (sLastNotifyUpdateTime) {
            int type = WidgetTypes.resolveWidgetType(mDataParam, mLayoutType);

            Long lastNotifyTime = sLastNotifyUpdateTime.get(type);
            long now = SystemClock.uptimeMillis();
            if (lastNotifyTime != null && lastNotifyTime + MIN_NOTIFY_INTERVAL_MILLIS > now) {
                Log.i(TAG, "notifyUpdateWidget: recently notified, " + lastNotifyTime + "; " + now);
                return;
            }
            Log.i(TAG, "notifyUpdateWidget: type=" + type);

            Intent intent = new Intent("com.youku.widget.vivo.RemoteUpdateWidget");
            intent.setComponent(new ComponentName("com.youku.widget.vivo",
                    "com.youku.widget.vivo.RemoteUpdateWidgetService"));
            intent.putExtra("widgetType", type);
            // The updated-URL list is passed as null, so the service gets only the widget type.
            intent.putStringArrayListExtra("updatedImageUrls", null);
            try {
                context.startService(intent);
            } catch (Exception e) {
                Log.e(TAG, "notifyUpdateWidget: " + e.getMessage(), e);
            }
            // The time is recorded even when startService threw, so a failed request also waits
            // out the full interval before the next attempt.
            sLastNotifyUpdateTime.put(type, now);
        }
    }
}
