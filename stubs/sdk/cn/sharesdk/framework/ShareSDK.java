/*
 * Stand-in for ShareSDK's entry point (no sharing service can be had here): a share target for
 * a name such as "Wechat", "WechatMoments", "QQ", "SinaWeibo"; all of them behave alike.
 */
package cn.sharesdk.framework;

public class ShareSDK {

    public static Platform getPlatform(String name) {
        return new Platform();
    }
}
