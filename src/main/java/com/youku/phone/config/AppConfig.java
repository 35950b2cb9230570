/*
 * Returns fixed constant strings for the channel name, build id, app id and app key.
 */
package com.youku.phone.config;

public class AppConfig {

    public static String getChannelName(){
        return "YoukuWidgetVivo";
    }

    public static String getBuildId(){return "1620370263947";}

    public static String getAppId() {
        return "YOUR_APP_ID";
    }

    public static String getAppKey(){
        return "YOUR_APP_KEY";
    }
}
