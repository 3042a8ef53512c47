/*
 * Holds app-wide constants such as preference and broadcast keys, the page size, the service class
 * name and intervals, and the insurance calculator tables. It also holds mutable static state
 * shared across screens (isDebug, caculation, currentLocation). A single eager instance exposes
 * BAIKEID, which DataProcessor reads when it builds several URLs.
 */
package com.vallavex.qiye.Base;

import com.vallavex.qiye.Base.Model.Caculation;
import com.vallavex.qiye.Base.Model.CurrentLocation;

/**
 * 常量定义类
 */
public class Constant {
    // 百科人UID
    public int BAIKEID = 0;
    public static boolean isDebug = true;
    // 返回的执行结果
    public static final int REQUEST_CODE = 10001;

    // 接口请求加密字符串
    public final static String INTERFACE_PRIVATE_KEY = "YOUR_INTERFACE_PRIVATE_KEY";

    // 共享配置
    public static String SHARED_CONFIG = "Config";
    // 是否最近打开过应用
    public static final String IS_APPLICATION_HAVE_CLOSED = "is_app_have_closed";
    // 产品唯一标识
    public static final String PRODUCT_CODE = "3003";

    // 广播接收，是否刷新主页
    public static final String IS_REFRESH_INDEX_KEY = "is_refresh_index";

    // 前台展现广播接收
    public static final String NOTIFY_ACTION = "com.vallavex.qiye.client.RECEIVE_MSG";

    // 广告是否点击
    public static final String RECEIVE_CLICK_ADVERTISE_NOTICE = "com.vallavex.qiye.receiver.ADVERTISE";
    // 用来记住最后一次广告的唯一标识，以便推送检测
    public static final String LAST_ADVERTISE_SERIDS = "LAST_ADVERTISE_SERIDS";
    // 本地记录已经展示过的
    public static final String LOCAL_HAVE_SHOWN_ADVERTISE_SERIDS = "LOCAL_HAVE_SHOWN_ADVERTISE_SERIDS";

    // 一次分页数据
    public final static int PAGE_COUNT = 10;

    /**
     * 广告消息服务相关：
     */
    public static final String HD_MSG_SERVICE_CLASS_NAME = "com.vallavex.qiye.service.AdvertisePullService";
    public static final int HD_MSG_ACTION_JUDGE_INTERVAL = 600;
    public static final String HD_MSG_ACTION_JUDGE_NAME = "com.vallavex.qiye.receiver.action.JUDGE";
    public static final int HD_MSG_ACTION_RUN_INTERVAL = 600;

    /**
     * 实现保险计算器的接口：
     */
    public static String[] mThridInsuranceData = { "0", "5万", "10万", "20万", "50万", "100万" };
    /**
     * Parallel to mThridInsuranceData: the label at index i pairs with the value at the same
     * index, e.g. "10万" at index 2 pairs with 971.
     */
    public static int[] mIntThridInsuranceData = { 0, 801, 971, 1120, 1293, 1412 };
    public static String[] mGlassTypeData = { "不选", "国产", "进口" };
    /**
     * Pairs with mGlassTypeData by index, so "不选" maps to 0.
     */
    public static double[] mIntGlassTypeData = { 0, 0.0015, 0.0025 };
    public static String[] mBodyScratchesData = { "0", "2千", "5千", "1万", "2万" };
    /**
     * Pairs with mBodyScratchesData by index, e.g. "5千" at index 2 maps to 570.
     */
    public static int[] mIntBodyScratchesData = { 0, 400, 570, 760, 1140 };

    public static Caculation caculation = null;
    public static CurrentLocation currentLocation = null;

    // 存放汽车计算器的json
    public static final String CACULATION_JSON = "caculation_json";
    /**
     * Created when the class loads; BAIKEID is an instance field read through this instance.
     */
    private static Constant _inst = new Constant();

    public static Constant getInst() {
        return _inst;
    }

}
