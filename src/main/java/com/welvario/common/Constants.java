/*
 * Holds the ids that the SDK setup and the splash ad read, plus PREFIX, which the splash screen
 * puts in front of each analytics event name, as in "Park_XiaoMi_Splash_Show".
 */
package com.welvario.common;

public final class Constants {
    public static final String POSITION_ID = "YOUR_POSITION_ID";
    public static final String APP_ID = "YOUR_MEDIATION_APP_ID";

    public static final String APP_XIAOMI_ID = "YOUR_XIAOMI_APP_ID";
    public static final String APP_XIAO_KEY = "YOUR_XIAOMI_APP_KEY";

    public static final String LANDSCAPE_SPLASH_POS_ID = "YOUR_SPLASH_POS_ID";

    public static final String LANDSCAPE_Reward_POS_ID = "YOUR_REWARD_POS_ID";

    public static final String LANDSCAPE_Banner_POS_ID = "";

    public static final String LANDSCAPE_FullScreen_POS_ID = "YOUR_FULLSCREEN_POS_ID";

    public  static  final  String PREFIX = "Park";

    public  static  final  String UMENG_ID = "YOUR_UMENG_APP_KEY";

}
