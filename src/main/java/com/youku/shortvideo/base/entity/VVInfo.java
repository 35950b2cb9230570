/*
 * Serializable record of one tracked playback event; duration is kept as a string.
 */
package com.youku.shortvideo.base.entity;

import java.io.Serializable;
import java.util.Map;

public class VVInfo implements Serializable {
    public String uniqueId;//唯一标识
    public String pageName;//页面
    public int eventId;//事件id
    public String duration;//时长
    public boolean isSend12002;//是否需要发12002事件
    public Map<String, String> args;//其他参数
    public String videoId;//视频id
}
