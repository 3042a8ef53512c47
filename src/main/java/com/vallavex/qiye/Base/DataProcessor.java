/*
 * Contract for parsing a server reply, implemented by AbstractRequest.read, together with the
 * shared result codes and endpoint URLs. All fields here are implicitly public static final. The
 * URLs that append Constant.getInst().BAIKEID take its value once, when the interface is
 * initialized, so a later change to BAIKEID does not reach them.
 */
package com.vallavex.qiye.Base;

import org.json.JSONException;

/**
 * 处理来自服务器的json数据
 * 
 */
public interface DataProcessor {

    /**
     * 读取服务器返回的信息
     * 
     * @param jsonContent
     * @throws ErrorMsg
     *             ,已知错误仅仅由此接口抛出
     * @throws org.json.JSONException
     *             ,未知的错误仅仅由此接口抛出
     */
    public void read(String jsonContent) throws ErrorMsg, JSONException;

    /** 根城地址 */
    String URL_BAIKE_INTEFACE = "http://www1.service.example/api.php";
    /**
     * Same value that parseRetInfo treats as success.
     */
    public static final int SERVER_RET_NO_DATA = 1;
    /**
     * read throws ErrorMsg with the server's message when "code" equals this value.
     */
    public static final int SERVER_RET_ERROR = 1001000;

    /** 请求相关地址 [qiye项目所有接口相关地址统一在这里定义] */
    /** 文章接口 地址 */ 
    String URL_CATIGORY_LIST_INTEFACE = URL_BAIKE_INTEFACE + "?m=category&datatype=json&a=list";// 分类列表接口

    String URL_CATIGORY_ARTICLE_LIST_INTEFACE = URL_BAIKE_INTEFACE + "?datatype=json&m=article&a=list";// 文章列表接口

    String URL_ARTICLE_VIEW_INTEFACE = URL_BAIKE_INTEFACE + "?datatype=json&m=article&a=view";// 文章内容接口

    /**
     * Carries no "a" action parameter, unlike its neighbours, so the caller supplies one.
     */
    String URL_HOT_ARTICLE_LIST_INTEFACE = URL_BAIKE_INTEFACE + "?datatype=json&m=article";

    String URL_NEW_ARTICLE_LIST_INTEFACE = URL_BAIKE_INTEFACE + "?datatype=json&m=article&a=new";

    // 登陆验证
    String URL_LOGIN_INTEFACE = "https://passport.service.example/mobile/login.do";

    String URL_REG_AND_LOGIN_INTEFACE = "https://passport.service.example/mobile/registerAndLogin.do";

    /** 发现： 左侧发现栏菜单内容接口 */
    String SPECIAL_OFFERS_URL = "http://www1.service.example/api.php?datatype=json&m=app_promotion&a=get_image&version=2.0&share=new&baikeid="
            + Constant.getInst().BAIKEID + "&count=10";

    /** 预约：左侧预约服务菜单接口 */
    public final static String BOOKING_TYPE_URL = "http://www1.service.example/api.php?m=app_reserve&a=get_reserve_type&datatype=json&baikeid="
            + Constant.getInst().BAIKEID;

    /**
     * This query names the parameter baike_id, not baikeid as the other URLs do.
     */
    public final static String BOOKING_BRANCH_SHOP_URL = "http://www1.service.example/api.php?m=baike&a=get_shop_city_list&datatype=json&baike_id="
            + Constant.getInst().BAIKEID;

    /**
     * No id is appended, so callers add their own parameters.
     */
    public final static String PHONEBOOKING_SHOPINFO_URL = "http://www1.service.example/api.php?m=baike&a=get_shop_list&datatype=json";

    public final static String BOOKING_HELP_URL = "http://www1.service.example/api.php?m=app_reserve&a=get_reserve_tips&datatype=json&baikeid="
            + Constant.getInst().BAIKEID;

    public final static String BOOKING_HISTROY_URL = "http://www1.service.example/api.php?m=baike&a=get_reserve_history&datatype=json";

    /** 计算器：计算器主界面接口 */
    public final static String CALCULATOR_CAR_URL = "http://www1.service.example/api.php?m=app_car&a=get_car_factor&datatype=json&baikeid="
            + Constant.getInst().BAIKEID;

    /** 左侧个人中心模块接口。 */
    String DISCUSSION_WENDA_QUESTIONLIST_URL = "http://www1.service.example/api.php?m=ask&a=question_list&datatype=json";// 问答我的提问列表接口
    String DISCUSSION_WENDA_ANSWERLIST_URL = "http://www1.service.example/api.php?m=ask&a=answered_list&datatype=json";// 问答我的回答列表接口
    String DISCUSSINO_WENDA_ANSWER_URL = "http://www1.service.example/api.php?m=ask&a=qa_info";// 问答提问接口

    /** 位置：左侧位置查询接口 */
    String CARINDEX_WEATHER_URL = "http://m.weather.com.cn/data/";
    String CARINDEX_XIANXING_URL = "http://www1.service.example/api.php?m=app_car&a=get_plate_rule";

    /** 百科简介：左侧百科简介接口 */
    String COMPANY_CONTACTINFO_URL = "http://www1.service.example/api.php?m=business&a=intro&datatype=json";
    
    /**更新说明*/
    String UPDATE_MANUAL_URL = "http://appserver.service.example/appupdate.do?&datatype=json";
    /**
     * Ends with "?", so callers append the query directly.
     */
    String COMPANY_QUALIFICATION_URL ="http://portal.service.example/dataModuleApiByDocIden.do?";
    

}
