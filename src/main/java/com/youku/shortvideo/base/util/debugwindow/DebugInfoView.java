/*
 * A floating debug panel that shows device and playback fields. Tapping its container copies the
 * identifying lines to the clipboard, and a long press stops DebugWindowService. Dragging anywhere
 * the panel itself receives touches moves the whole overlay window by the pointer's movement. The
 * drag code casts its own layout params to WindowManager.LayoutParams, so the view must be
 * attached through a WindowManager, as DebugWindowController.show does. The status-bar height is
 * read from the controller's static field while the views are built.
 */
package com.youku.shortvideo.base.util.debugwindow;

import android.annotation.SuppressLint;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.youku.shortvideo.base.AppContext;
import com.youku.shortvideo.base.ResourceIds;
import com.youku.shortvideo.base.util.DeviceIdHelper;
import com.youku.shortvideo.base.util.ToastUtils;

public class DebugInfoView extends FrameLayout {
    /**
     * Subtracted from both the down and the move Y, so it cancels out of every drag step's delta.
     */
    private int            statusBarOffset;

    /**
     * downRawX/downRawY hold the pointer position of the previous event; rawX/rawY hold the
     * current one.
     */
    private float          downRawX, downRawY, rawX, rawY;

    private WindowManager  windowManager;

    /**
     * Appended as the last copied line; if it was never assigned, string concatenation writes the
     * text "null" there.
     */
    public String          extraInfo;

    private Context        context;

    /**
     * Public so other code can write into them; the constructor only puts starting labels on some
     * of them.
     */
    public TextView        speedDownView, speedUpView, samView, utdidView, userIdView, vidView, titleView,
            score2View, score3View, rcTypeView, rctrigView, dianliuIdView;

    public DebugInfoView(Context context) {
        super(context);
        this.context = context;
        this.initViews();
    }

    private void initViews() {
        // Read once here, so later changes to the static field do not reach this view.
        statusBarOffset = DebugWindowController.statusBarHeight;
        windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        // Inflating into this frame attaches the layout as children, which lets the findViewById
        // calls below find the views.
        inflate(context, ResourceIds.Layout.layout_debug_window, this);
        speedDownView = findViewById(ResourceIds.Id.tv_speed_down);
        speedUpView = findViewById(ResourceIds.Id.tv_speed_up);
        utdidView = findViewById(ResourceIds.Id.tv_utdid);
        utdidView.setText("本机utdid: " + DeviceIdHelper.getUtdid(AppContext.getAppContext()));
        userIdView = findViewById(ResourceIds.Id.tv_user_id);
        userIdView.setText("userid: ");
        dianliuIdView = findViewById(ResourceIds.Id.tv_dianliu_id);
        dianliuIdView.setText("电流id: ");
        vidView = findViewById(ResourceIds.Id.tv_vid);
        vidView.setText("vid: ");
        titleView = findViewById(ResourceIds.Id.tv_title);
        titleView.setText("title: ");
        score2View = findViewById(ResourceIds.Id.tv_1rkScore2);
        score3View = findViewById(ResourceIds.Id.tv_1rkScore3);
        rcTypeView = findViewById(ResourceIds.Id.tv_1rcType);
        samView = findViewById(ResourceIds.Id.tv_sam);
        rctrigView = findViewById(ResourceIds.Id.tv_rctrig);
        View container = findViewById(ResourceIds.Id.container);
        container.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                ClipboardManager cm = (ClipboardManager) getContext().getSystemService(Context.CLIPBOARD_SERVICE);
                // Each of the five labels and extraInfo ends with a newline, so the copied text
                // has one field per line.
                String info = utdidView.getText() + "\n"
                        + userIdView.getText() + "\n"
                        + dianliuIdView.getText() + "\n"
                        + vidView.getText() + "\n"
                        + titleView.getText() + "\n"
                        + extraInfo + "\n";

                ClipData clipData = ClipData.newPlainText(null, info);
                cm.setPrimaryClip(clipData);
                ToastUtils.showToast(ResourceIds.Strings.copy_to_clipboard);
            }
        });
        container.setOnLongClickListener(new OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Stopping the service runs its onDestroy, which saves the window position and
                // removes this view.
                Context context = AppContext.getContext();
                context.stopService(new Intent(context, DebugWindowService.class));
                // Returning true consumes the long press, so the click listener does not also fire
                // for the same gesture.
                return true;
            }
        });
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_MOVE:
                rawX = event.getRawX();
                rawY = event.getRawY() - statusBarOffset;
                // This cast holds only while the view is attached through WindowManager with
                // WindowManager.LayoutParams.
                WindowManager.LayoutParams layoutParams = (WindowManager.LayoutParams) getLayoutParams();
                // Compound assignment truncates the float delta to int. Example: down at (100.0,
                // 300.0), move to (130.6, 280.0) with offset 0 moves x by 30 and y by -20.
                layoutParams.x += rawX - downRawX;
                layoutParams.y += rawY - downRawY;
                windowManager.updateViewLayout(this, layoutParams);
                // Making the current point the new reference means each move adds only its
                // increment, not the whole distance from the press.
                downRawX = rawX;
                downRawY = rawY;
                return true;
            case MotionEvent.ACTION_DOWN:
                downRawX = event.getRawX();
                downRawY = event.getRawY() - statusBarOffset;
                // Consuming the down event lets the following move events reach this view.
                return true;
            case MotionEvent.ACTION_UP:
                // Up and any other action fall through to FrameLayout's own handling.
                break;
        }
        return super.onTouchEvent(event);
    }
}
