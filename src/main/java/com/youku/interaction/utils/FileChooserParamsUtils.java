/*
 * Runs one file pick for a web page's file input and hands the chosen Uri back to the page's
 * ValueCallback. start stores the callback and params, builds capture intents (camera, video,
 * sound recorder) from the first accepted MIME type, and launches either a capture intent directly
 * or a system chooser through the activity or fragment. onResult later turns the activity result
 * into a Uri, falling back to the camera output file, and passes it to the callback as a single
 * Uri or a one-element Uri[]. ChooserParams abstracts the page's request; fromParams adapts the
 * platform FileChooserParams to it.
 */
package com.youku.interaction.utils;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.widget.Toast;

import java.io.File;
import java.lang.reflect.Method;

public class FileChooserParamsUtils {

    private Activity activity;

    private Fragment fragment;

    private int requestCode;

    private String title;

    /**
     * Set once by start and never cleared, so each instance serves only one pick; a second start
     * returns false.
     */
    private ValueCallback<?> callback;

    private ChooserParams params;

    /**
     * Camera output file, set only by createImageIntent; read by buildResult when the camera
     * returns no data.
     */
    private String capturePath;

    public FileChooserParamsUtils(Activity activity, int requestCode, String title) {
        this.activity = activity;
        this.requestCode = requestCode;
        this.title = title;
    }

    public FileChooserParamsUtils(Fragment fragment, int requestCode, String title) {
        // The activity is still kept for the toast and file Uri calls, while launch goes through
        // the fragment so the result reaches it.
        this.activity = fragment.getActivity();
        this.fragment = fragment;
        this.requestCode = requestCode;
        this.title = title;
    }

    public void onResult(int requestCode, int resultCode, Intent data) {
        // Results for other request codes are ignored and the callback is not called.
        if (requestCode != this.requestCode) {
            return;
        }

        Object val = buildResult(resultCode, data);

        // Invoked reflectively since the callback may expect either a Uri or a Uri[]
        try {
            Method m = ValueCallback.class.getDeclaredMethod("onReceiveValue", Object.class);
            m.invoke(callback, val);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns false when no pick was started here: a pick already set, or no app to take it.
     */
    public boolean start(ValueCallback<?> callback, ChooserParams params) {
        if (this.callback != null) {
            return false;
        }
        this.callback = callback;
        this.params = params;

        // Cleared first so a path from an earlier build cannot be used as this pick's result.
        capturePath = null;
        Intent[] intents = buildIntents();

        Intent intent;
        if (params.isCaptureEnabled() && intents.length == 1) {
            intent = intents[0];
        } else {
            intent = new Intent(Intent.ACTION_CHOOSER);
            intent.putExtra(Intent.EXTRA_TITLE, title);
            intent.putExtra(Intent.EXTRA_INITIAL_INTENTS, intents);
            intent.putExtra(Intent.EXTRA_INTENT, params.createIntent());
        }

        return launch(intent);
    }

    private Object buildResult(int resultCode, Intent data) {
        Object val;
        Uri result = null;
        if (resultCode == Activity.RESULT_CANCELED) {
            return null;
        }

        // A cancel returned null above, so only RESULT_OK reads a Uri from the data.
        if (null != data && resultCode == Activity.RESULT_OK) {
            result = data.getData();
        }

        // Camera apps writing to EXTRA_OUTPUT may return OK with no intent, so the saved capture
        // file is used instead.
        if (null == result && data == null && resultCode == Activity.RESULT_OK) {
            if (capturePath != null) {
                result = android.taobao.windvane.file.c.a(activity, new File(capturePath));
            }
        }

        // Multiple mode still yields at most one Uri, wrapped as a one-element array; null stays
        // null.
        if (this.params.allowsMultiple()) {
            val = result == null ? null : new Uri[] { result };
        } else {
            val = result;
        }
        return val;
    }

    private Intent[] buildIntents() {
        final String firstType;
        final String[] types = params.acceptTypes();
        if (types != null && types.length > 0) {
            firstType = types[0];
        } else {
            firstType = "*/*";
        }

        Intent[] intents = null;
        if ("image/*".equals(firstType)) {
            intents = new Intent[] { createImageIntent() };
        } else if ("video/*".equals(firstType)) {
            intents = new Intent[] { createVideoIntent() };
        } else if ("audio/*".equals(firstType)) {
            intents = new Intent[] { createAudioIntent() };
        } else {
            intents = new Intent[] {
                    createImageIntent(),
                    createVideoIntent(),
                    createAudioIntent(),
            };
        }
        return intents;
    }

    private Intent createImageIntent() {
        Intent imageIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        File externalDataDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
        File cameraDataDir = new File(externalDataDir.getAbsolutePath() + File.separator + "youku-upload-photos");
        // The directory is created on each build so the capture file has a parent; its result is
        // not checked.
        cameraDataDir.mkdirs();
        // The timestamp name gives each capture a new file, e.g. 1700000000000.jpg.
        capturePath = cameraDataDir.getAbsolutePath() + File.separator + System.currentTimeMillis() + ".jpg";
        imageIntent.putExtra(MediaStore.EXTRA_OUTPUT, android.taobao.windvane.file.c.a(activity, new File(capturePath)));
        return imageIntent;
    }

    private Intent createVideoIntent() {
        return new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
    }

    private Intent createAudioIntent() {
        return new Intent(MediaStore.Audio.Media.RECORD_SOUND_ACTION);
    }

    private boolean launch(Intent intent) {
        try {
            if (fragment == null) {
                activity.startActivityForResult(intent, requestCode);
            } else {
                fragment.startActivityForResult(intent, requestCode);
            }
            return true;
        } catch (ActivityNotFoundException e) {
            // When no app handles the intent, a toast is shown and the callback gets nothing, as on
            // a cancel.
            Toast.makeText(activity, "上传失败", Toast.LENGTH_LONG).show();
            onResult(requestCode, Activity.RESULT_CANCELED, null);
            return false;
        }
    }

    /**
     * The platform FileChooserParams class exists only from Lollipop, hence the target API.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public static ChooserParams fromParams(final WebChromeClient.FileChooserParams params) {
        return new ChooserParams() {

            @Override
            protected boolean isCaptureEnabled() {
                return params.isCaptureEnabled();
            }

            @Override
            protected String[] acceptTypes() {
                return params.getAcceptTypes();
            }

            @Override
            protected Intent createIntent() {
                return params.createIntent();
            }

            @Override
            protected boolean allowsMultiple() {
                // Returns true whatever mode the page asked for, so this adapter's callback always
                // receives a Uri[] or null.
                return true;
            }
        };
    }

    public static abstract class ChooserParams {
        protected abstract boolean isCaptureEnabled();

        protected abstract String[] acceptTypes();

        protected abstract Intent createIntent();

        /**
         * Default single mode: the callback receives a bare Uri or null.
         */
        protected boolean allowsMultiple() {
            return false;
        }
    }
}
