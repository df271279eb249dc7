/*
 * Stand-in for ShareSDK's entry point (no sharing service can be had here): a share target by
 * its name, e.g. "Wechat", "WechatMoments", "QQ", "SinaWeibo".
 */
package cn.sharesdk.framework;

public class ShareSDK {

    public static Platform getPlatform(String name) {
        return new Platform(name);
    }
}
