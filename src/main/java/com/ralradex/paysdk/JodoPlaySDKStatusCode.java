/*
 * Integer result codes with no behaviour, grouped by value: 0 and -1 general, 1 login, 2 init, 3–5
 * and 10 orders, and 6–9 and 11 single-game orders. Values 12 to 18 cover role load and Facebook
 * like/share results, followed by a download and unzip range.
 */
package com.ralradex.paysdk;

import com.ralradex.common.IPublic;

public class JodoPlaySDKStatusCode implements IPublic {
    /**
     * A negative FAIL keeps the generic failure apart from every specific code, all of which are
     * positive.
     */
    public static final int SUCCESS = 0;                // 获取数据成功
    public static final int FAIL = -1;                // 获取数据失败

    public static final int LOGIN_CLOSE = 1;                // 登录界面关闭

    public static final int INIT_FAIL = 2;                // 初始化失败

    public static final int ORDER_SUCCESS = 3;                // 订单下单成功
    public static final int ORDER_FAILED = 4;                // 订单下单失败

    public static final int ORDER_EXCEPTION = 5;                // 订单下单异常

    public static final int SINGLE_GAME_ORDER_SUCCESS = 6;                // 单机游戏订单下单成功
    public static final int SINGLE_GAME_ORDER_FAILED = 7;                // 单机游戏订单下单失败

    public static final int SINGLE_GAME_ORDER_EXCEPTION = 8;                // 单机游戏订单下单异常
    public static final int SINGLE_GAME_ORDER_NEED_RETRY = 9;                // 单机游戏订单下单成功需要重发
    public static final int ORDER_NEED_RETRY = 10;                // 订单下单成功需要重发
    public static final int SINGLE_GAME_ORDER_ALREADY_DELIVEFIED = 11;                // 订单已发货需要重发

    public static final int ROLE_LOADED_FAIL = 12;                // 游戏启动加载失败

    /**
     * 13 through 18 form one FBLIKE_CALLBACK series, and the share outcomes reuse the same prefix.
     */
    public static final int FBLIKE_CALLBACK_NOFACEBOOK = 13;

    public static final int FBLIKE_CALLBACK_LIKE = 14;
    public static final int FBLIKE_CALLBACK_ALREADY_LIKE = 15;
    public static final int FBLIKE_CALLBACK_FBLIKE_DISABLE = 16;
    public static final int FBLIKE_CALLBACK_FBSHARE_DISABLE = 17;
    public static final int FBLIKE_CALLBACK_FBSHARE_TOOFREQUENT = 18;                // 饭后分享功能不允许太频繁

    /**
     * The numbering jumps here: 77, 101, then 199–201, so these do not follow on from 18.
     */
    public static final int DOWNLOAD_PROGRESS = 77;
    public static final int ADDTION_RESOURCE = 101;
    public static final int ADD_DOWNLOAD_PROGRESS = 199;//下载中的进度
    public static final int UNZIP_PROGRESS = 200;
    public static final int UNZIP_RESULT = 201;
}
