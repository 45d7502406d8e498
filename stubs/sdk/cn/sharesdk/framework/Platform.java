// Stand-in for the sharing SDK's Platform: the base type of the share targets (Wechat, QQ, ...).
package cn.sharesdk.framework;

public abstract class Platform {
    /** The action code the listener gets for a share. */
    public static final int ACTION_SHARE = 9;
}
