/*
 * Samples the main thread's message queue once a second on a background thread while the app is in
 * the foreground, and records the main thread's stack whenever the same already-due message is
 * still at the head on two consecutive samples. mLastHashCode carries the previous sample's head
 * between iterations and is reset to -1 in the background, so a match cannot span a background
 * period. Captured stacks are keyed by capture time in an insertion-ordered map capped at ten
 * entries, and getRecentBlockStacktrace filters them by age.
 */
package com.alibaba.motu.crashreporter;

import android.content.Context;
import android.os.Build;
import android.os.Looper;
import android.os.Message;
import android.os.MessageQueue;
import android.os.SystemClock;
import android.util.Log;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 卡死消息捕获；保留最近的卡死调用栈出栈
 */
public class BlockMsgCatcher {
    public static String TAG = BlockMsgCatcher.class.getSimpleName();
    private static BlockMsgCatcher sInstance;

    private boolean started;

    /**
     * -1 means the previous sample found no due message at the head, so the next sample cannot
     * count as a repeat.
     */
    private int mLastHashCode = -1;

    /**
     * 限制大小的LinkHashMap
     */
    private LinkedHashMap<Long, String> mQueue = new LinkedHashMap<Long, String>() {
        @Override
        protected boolean removeEldestEntry(Map.Entry<Long, String> eldest) {
            // Inserting an eleventh entry evicts the oldest, so at most the ten most recent
            // captures are kept, in insertion order.
            return size() > 10;
        }
    };

    public static BlockMsgCatcher getInstance() {
        if (sInstance == null) {
            synchronized (BlockMsgCatcher.class) {
                if (sInstance == null) {
                    sInstance = new BlockMsgCatcher();
                }
            }
        }
        return sInstance;
    }

    public void start(final Context context, final CatcherManager mCatcherManager) {
        // Only the first call starts the sampler, and later calls return even with a different
        // context or manager; because started stays true, a sampler that died is never restarted.
        if (started) {
            return;
        }
        started = true;
        new Thread("BlockMsgCatcher") {
            @Override
            public void run() {
                try {
                    MessageQueue mainQueue;
                    // From API 23 the queue comes from Looper.getQueue(); older versions read the
                    // private Looper field mQueue.
                    if (Build.VERSION.SDK_INT >= 23) {
                        mainQueue = context.getMainLooper().getQueue();
                        Log.d(TAG, "直接获取queue成功");
                    } else {
                        Field field = Looper.class.getDeclaredField("mQueue");
                        field.setAccessible(true);
                        mainQueue = (MessageQueue) field.get(context.getMainLooper());
                        Log.d(TAG, "反射获取queue成功");
                    }

                    Method method = Class.class.getDeclaredMethod("getDeclaredField", String.class);
                    // mMessages holds the head of the queue's pending message list, read directly
                    // on each sample.
                    Field messagesField = (Field) method.invoke(MessageQueue.class, "mMessages");
                    messagesField.setAccessible(true);
                    Log.d(TAG, "反射Message成功");

                    // Runs until something throws, such as a reflection failure or an interrupt
                    // during sleep, which ends the thread for good.
                    while (true) {
                        // 取出MessageQueue中的第一个Message
                        if (mCatcherManager.mIsForeground) {
                            // 前台APP
                            Message message = (Message) messagesField.get(mainQueue);
                            int mainHashCode = getMessageHashCode(message);

                            if (mainHashCode != -1) {
                                // Example: at t the head is a due message with hash h; at t+1s the
                                // head still has hash h, so the main thread has not taken it for
                                // about a second and its stack is captured; if h is still there at
                                // t+2s, another capture follows.
                                if (mLastHashCode == mainHashCode) {
                                    String mainStacktrace = getMainStacktrace(context);
                                    if (null != mainStacktrace) {
                                        mQueue.put(System.currentTimeMillis(), mainStacktrace);
                                    }
                                }
                            }

                            // Stored even when it is -1, so a non-due or empty head breaks the
                            // chain of repeats.
                            mLastHashCode = mainHashCode;
                        } else {
                            mLastHashCode = -1;
                        }
                        // With one-second spacing, a block is only seen if it lasts across two
                        // samples, roughly a second or more.
                        Thread.sleep(1000);
                    }
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }
        }.start();
    }

    /**
     * 返回最近timeoutMills毫秒内的卡死调用栈
     */
    public List<String> getRecentBlockStacktrace(long timeoutMills) {
        // Keeps entries whose age is in [0, timeoutMills); with timeoutMills 5000, an entry 3000
        // ms old is kept and one 6000 ms old is dropped, and entries stamped in the future are
        // skipped. Results come oldest first.
        long currentTime = System.currentTimeMillis();
        List<String> list = new ArrayList<String>();
        try {
            Set<Map.Entry<Long, String>> entries = mQueue.entrySet();
            Iterator<Map.Entry<Long, String>> icEntry = entries.iterator();
            while (icEntry.hasNext()) {
                Map.Entry<Long, String> entry = icEntry.next();
                long blockTime = currentTime - entry.getKey();
                if (blockTime >= 0 && blockTime < timeoutMills) {
                    list.add(
                        "耗时1s以上的调用栈: " + new Date(entry.getKey()).toString() + "\n" + entry.getValue()
                    );
                }
            }
        } catch (Throwable e) {
            Log.e(TAG, "getRecentBlockStacktrace获取时，发生同步错误");
            e.printStackTrace();
            // If iteration throws, any partial results are discarded and an empty list is
            // returned.
            list = new ArrayList<String>();// 重新赋值
        }
        return list;
    }

    /**
     * Formats each frame of the main thread as a tab-indented "at" line and ends with a blank
     * line; returns null only if the thread reports no stack array.
     */
    private String getMainStacktrace(Context context) {
        StackTraceElement[] stackTraceElementArray = context.getMainLooper().getThread().getStackTrace();
        StringBuilder ret = new StringBuilder();
        if (stackTraceElementArray != null) {
            for (int i = 0; i < stackTraceElementArray.length; ++i) {
                ret.append("\tat ").append(stackTraceElementArray[i]).append("\n");
            }
            ret.append("\n");
            return ret.toString();
        }
        return null;
    }

    private int getMessageHashCode(Message message) {
        // Only a message whose scheduled time has already passed counts; a head scheduled for the
        // future returns -1, so delayed posts are not taken as blocks.
        if (message != null && message.getWhen() < SystemClock.uptimeMillis()) {
            return message.hashCode();
        }
        return -1;
    }
}
