/*
 * Reads the received and sent byte totals for this process's uid from TrafficStats into one static
 * two-slot array; the array is filled on the first request.
 */
package com.taobao.monitor.impl.data.traffic;

import android.net.TrafficStats;
import android.os.Process;

public class TrafficStatsCollector {

    private static int uid = -1;

    //存储流量数据，0为下行，1为上行
    private static long[] trafficBytes = new long[2];
    private static boolean trafficAvailable;

    public static void updateTraffic() {
        uid = Process.myUid();
        //uid 为进程的userid
        trafficBytes[0] = TrafficStats.getUidRxBytes(uid);
        trafficBytes[1] = TrafficStats.getUidTxBytes(uid);
        // TrafficStats returns a negative value when per-uid counts are unsupported, and this flag
        // then blocks later refreshes.
        trafficAvailable = (trafficBytes[0] >= 0 && trafficBytes[1] >= 0);
    }

    /**
     * 获取应用当前流量
     *
     * @return [0] 接收的字节数；[1] 发送的字节数
     */
    public static long[] getUidTraffic() {
        if (uid < 0) {
            updateTraffic();
        }
        // When the counts are unavailable, the array keeps the values read by updateTraffic.
        if (trafficAvailable && uid > 0) {
            trafficBytes[0] = TrafficStats.getUidRxBytes(uid);
            trafficBytes[1] = TrafficStats.getUidTxBytes(uid);
        }

        // Returns the shared static array itself, so every caller sees, and can overwrite, the
        // same two slots.
        return trafficBytes;
    }
}
