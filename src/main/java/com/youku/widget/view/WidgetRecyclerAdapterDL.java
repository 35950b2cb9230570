/*
 * Binds rows of the downloads widget list from each item's JSON and turns taps into launches of
 * the Youku app. When mRecommend is set, every bind method and both item click handlers defer to
 * WidgetRecyclerAdapter's behaviour. Otherwise they read download fields such as imgUrl, showname,
 * showepisode_total and savePath. The episode total sets the row's shape. Shows with more than one
 * episode get a downloaded-count summary and no pip button, and open a downloaded-episodes page.
 * Single items get the pip button and play the local file directly through goPlayPageDl.
 */
package com.youku.widget.view;

import android.app.ActivityOptions;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.support.annotation.Keep;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.RemoteViews;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.youku.widget.presenter.AbsWidgetPresenter;
import com.youku.widget.utils.JsonUtils;
import com.youku.widget.utils.YoukuLauncher;
import com.youku.widget.view.holder.NormalViewHolder;
import com.youku.widget.vivo.R;

import java.io.File;

/**
 * Youku widget adapter for downloads
 */
@RemoteViews.RemoteView
@Keep
public class WidgetRecyclerAdapterDL extends WidgetRecyclerAdapter {
    private static final String TAG = "WidgetRecyclerAdapterDL";

    public WidgetRecyclerAdapterDL(Context context, String dataParam, int layoutType, AbsWidgetPresenter presenter) {
        // Passes false as the final base-class argument, where the play-history adapter passes
        // true.
        super(context, dataParam, layoutType, presenter, false);
    }

    @Override
    protected void bindNormalImg(NormalViewHolder holder, JSONObject videoInfo) {
        if (mRecommend) {
            super.bindNormalImg(holder, videoInfo);
            return;
        }
        String imgUrl = JsonUtils.getString(videoInfo, "imgUrl", null);
        if (TextUtils.isEmpty(imgUrl)) {
            Log.e(TAG, "bindNormalImg: empty img");
            holder.getImage().setImageDrawable(null);
        } else {
            // The bitmap is looked up in the presenter by URL, not fetched here; on a miss the row
            // shows the placeholder colour and notifyUpdateWidget is called with the item's
            // context.
            Bitmap img = mPresenter.getBitmapByImgUrl(imgUrl);
            if (img == null) {
                holder.getImage().setImageResource(R.color.imgPlaceholderColor);
                notifyUpdateWidget(holder.itemView.getContext());
            } else {
                holder.getImage().setImageBitmap(img);
            }
        }
    }

    @Override
    protected void bindNormalSummary(NormalViewHolder holder, JSONObject videoInfo) {
        if (mRecommend) {
            super.bindNormalSummary(holder, videoInfo);
            return;
        }
        TextView textView = holder.getStatusText();
        // only shows with more than one episode report a downloaded count
        int total = JsonUtils.getInt(videoInfo, "showepisode_total", 0);
        int videoCount = 0;
        // videoCount stays 0 unless total exceeds 1. For example, total 12 with
        // yk.widget.videoCount 3 shows the plural summary for 3, but total 1 leaves the text empty
        // whatever the count.
        if (total > 1) {
            videoCount = JsonUtils.getInt(videoInfo, "yk.widget.videoCount", 0);
        }
        String summary = null;
        if (videoCount > 0) {
            summary = textView.getContext().getResources().getQuantityString(
                    R.plurals.widget_item_summary_downloads, videoCount, videoCount);
        }
        if (TextUtils.isEmpty(summary)) {
            textView.setText("");
        } else {
            textView.setText(summary);
        }
    }

    @Override
    protected void bindNormalTitle(NormalViewHolder holder, JSONObject videoInfo) {
        if (mRecommend) {
            super.bindNormalTitle(holder, videoInfo);
            return;
        }
        String title = JsonUtils.getString(videoInfo, "showname", null);
        TextView tv = holder.getTitleText();
        if (TextUtils.isEmpty(title)) {
            tv.setText("");
        } else {
            tv.setText(title);
        }
    }

    @Override
    protected void bindNormalPip(NormalViewHolder holder, JSONObject videoInfo) {
        if (mRecommend) {
            super.bindNormalPip(holder, videoInfo);
            return;
        }
        int total = JsonUtils.getInt(videoInfo, "showepisode_total", 0);
        // Total 0 or 1 enables the pip view and total 2 or more disables it, which matches
        // handleNormalClicked, where multi-episode rows open the downloaded page instead of
        // playing.
        holder.enablePipView(!(total > 1));
    }

    @Override
    protected void handleMoreClicked(View more) {
        // This targetUri is percent-encoded by hand, unlike goDownloadedPage, which builds and
        // encodes its target at run time.
        String deepLink = "youku://arouse?targetUri=youku%3A%2F%2Fflutter%2Fmydownload%3FlaunchFrom%3DappWidget&navBackUri=youku%3A%2F%2Fsplash";
        YoukuLauncher.launchPlayer(more.getContext(), mPresenter.getRootView(), deepLink);
        Log.i(TAG, "handleMoreClicked: after jump");
    }

    @Override
    public void handleNormalPipClicked(View pip, JSONObject videoInfo) {
        if (mRecommend) {
            goPlayPageDefault(pip, videoInfo, true);
        } else {
            goPlayPageDl(pip, videoInfo, true);
        }
        // Click tracking is sent after the launch on both branches.
        sendClickUtForPip(pip.getContext());
    }

    @Override
    public void handleNormalClicked(View root, JSONObject videoInfo) {
        if (mRecommend) {
            goPlayPageDefault(root, videoInfo, false);
            sendClickUtForNormal(root.getContext(), videoInfo);
            return;
        }
        int total = JsonUtils.getInt(videoInfo, "showepisode_total", 0);
        // The same threshold is used in bindNormalSummary and bindNormalPip, so a row's summary,
        // pip button and tap target stay consistent.
        if (total > 1) {
            goDownloadedPage(root, videoInfo);
        } else {
            goPlayPageDl(root, videoInfo, false);
        }
        sendClickUtForNormal(root.getContext(), videoInfo);
    }

    private void goDownloadedPage(View root, JSONObject videoInfo) {
        Log.i(TAG, "goDownloadedPage:");
        String title = JsonUtils.getString(videoInfo, "showname", "");
        String showid = JsonUtils.getString(videoInfo, "showid", "");
        // Title and showid are encoded once as query values of the inner URI, then the whole inner
        // URI is encoded again as targetUri. For example, a title A&B becomes A%26B inside and
        // A%2526B in the final link, so the first decode of targetUri yields a well-formed inner
        // URI.
        String deepLink = "youku://arouse?targetUri=" + Uri.encode(
                "youku://flutter/downloaded?launchFrom=appWidget"
                        + "&pageTitle=" + Uri.encode(title)
                        + "&showId=" + Uri.encode(showid))
                + "&navBackUri=youku%3A%2F%2Fsplash";
        YoukuLauncher.launchPlayer(root.getContext(), mPresenter.getRootView(), deepLink);
    }

    private void goPlayPageDl(View root, JSONObject videoInfo, boolean pip) {
        Log.i(TAG, "goPlayPageDl: pip=" + pip);
        Intent intent = YoukuLauncher.createYoukuIntent();
        // The app's detail activity is targeted by explicit component, and local-file playback
        // details travel as extras rather than in the deep link.
        intent.setComponent(new ComponentName("com.youku.phone", "com.youku.ui.activity.DetailActivity"));
        intent.setAction(Intent.ACTION_VIEW);
        String deepLink = YoukuLauncher.appendFupFlag(
                "youku://arouse?targetUri=" + Uri.encode("youku://play?launchFrom=appWidget"));
        // A pip launch differs in this data URI flag and in the autoEnterPip extra below.
        intent.setData(Uri.parse(pip ? deepLink + "&__from_widget_to_pip_=1" : deepLink));
        intent.putExtra("ignoreCacheLogic", "1");
        intent.putExtra("isFromLocal", true);
        intent.putExtra("video_id", JsonUtils.getString(videoInfo, "vid", ""));
        intent.putExtra("title", JsonUtils.getString(videoInfo, "title", ""));
        int playTime = JsonUtils.getInt(videoInfo, "playTime", 0);
        // playTime is multiplied by 1000, so 90 becomes 90000.
        intent.putExtra("point", playTime * 1000);
        intent.putExtra("playlist_id", (String) null);
        intent.putExtra("isVerticalVideo", JsonUtils.getBoolean(videoInfo, "isVerticalVideo", false));
        intent.putExtra("localUrl", getPlayUrl(videoInfo));
        intent.putExtra("waterMark", JsonUtils.getBoolean(videoInfo, "isShowWatermark", false));
        intent.putExtra("quality", JsonUtils.getInt(videoInfo, "format", 0));
        if (isShortVideo(videoInfo)) {
            intent.putExtra("playMode", "pugv");
        }
        if (pip) {
            intent.putExtra("autoEnterPip", "1");
        }
        intent.putExtra("widgetId", mPresenter.getRootView().getWidgetId());

        // Pip launches are handed to the root view's startPlayInPipAtRemote instead of being
        // started here, so no ActivityOptions are built for them.
        if (pip) {
            mPresenter.getRootView().startPlayInPipAtRemote(intent);
        } else {
            ActivityOptions options = YoukuLauncher.createLaunchOptions(root.getContext());
            root.getContext().startActivity(intent, options.toBundle());
            Log.i(TAG, "goPlayPageDl: after startActivity");
        }
    }

    /**
     * Points at youku.m3u8 inside the item's savePath, e.g. /x/dl maps to /x/dl/youku.m3u8;
     * whether the file exists is not checked.
     */
    private String getPlayUrl(JSONObject videoInfo) {
        String savePath = JsonUtils.getString(videoInfo, "savePath", "");
        File local = new File(savePath, "youku.m3u8");
        return local.getAbsolutePath();
    }
}
