/*
 * Base class for one server request that keeps the URL, the HTTP method, the parameters (as a pair
 * list or a string map), an optional SOAP action and, after a reply arrives, the parsed ReturnMsg.
 * The task that runs the request calls read() with the reply text. read() first fills retMsg from
 * the common "code" and "msg" fields. It throws ErrorMsg when the code equals SERVER_RET_ERROR,
 * and otherwise hands the same text to the subclass's parseRemaingInfo. Of the constructors, only
 * the file one sets type, so the others leave it at 0, which is REQ_Get.
 */
package com.vallavex.qiye.Base;

import android.net.Uri;
import android.util.Log;

import com.vallavex.qiye.Base.Utils.ConvertUtils;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;

public abstract class AbstractRequest implements DataProcessor {
    /** 请求HTTP的方式，即post/get */
    private String method;

    private String requestUrl;

    private String jsonContent;

    protected List<BasicNameValuePair> requestValues;
    protected Map<String, String> requestMapValues;
    /** 请求返回的消息返回消息 */
    public ReturnMsg retMsg;

    private String uiTitle;

    /** 是否更新，用于方便区分条目是否有更新 */
    public boolean forceUpdate;

    protected String reqGetValues;
    private String soapAciton;

    public String getSoapAciton() {
        return soapAciton;
    }

    public void setSoapAciton(String soapAciton) {
        this.soapAciton = soapAciton;
    }

    protected HashMap<String, Object> retValue;

    public AbstractRequest(String url) {
        this.requestUrl = url;
    }

    public AbstractRequest(String url, Map<String, String> requestMapValues) {
        this.requestUrl = url;
        this.requestMapValues = requestMapValues;
    }

    /**
     * Delegates to the pair-list constructor first, so the names are logged and method and pairs
     * are set before the URL and SOAP action are stored.
     */
    public AbstractRequest(String method, List<BasicNameValuePair> requestValues, String url, String soapAciton) {
        this(method, requestValues);
        this.requestUrl = url;
        this.soapAciton = soapAciton;
    }

    /**
     * Logs each pair's name, not its value, as "(name)  " at error level; a null list skips
     * logging. The URL is left null here unless the caller sets it.
     */
    public AbstractRequest(String method, List<BasicNameValuePair> requestValues) {
        if (requestValues != null) {

            String temp = "";
            for (int i = 0; i < requestValues.size(); i++) {
                temp += "(" + requestValues.get(i).getName() + ")  ";
            }

            Log.e("requestValues", temp);

        }
        this.method = method;
        this.requestValues = requestValues;
    }

    public AbstractRequest() {

    }

    /**
     * @param url
     *            请求url
     * @param reqMapValues
     *            请求参数
     * @param fileName
     *            存储文件名
     */
    public AbstractRequest(String url, Map<String, String> reqMapValues, String fileName) {

        // Builds the query in the order of the key list, e.g. {a=1, b=2} gives url + "?a=1&b=2".
        // Values are percent-encoded as UTF-8, so "a b&c" is sent as "a%20b%26c". A non-null empty
        // map still appends a lone "?".
        this.type = REQ_STREAM;
        if (reqMapValues != null) {
            // The order of the query follows the list that set2List builds from the key set, not
            // necessarily the order in which entries were put into the map.
            List<String> keys = ConvertUtils.set2List(reqMapValues.keySet());
            StringBuilder query = new StringBuilder();
            query.append("?");
            // The keys != null guard means a null key list yields just url + "?".
            for (int i = 0; keys != null && i < keys.size(); i++) {
                query.append(keys.get(i)).append("=").append(Uri.encode(reqMapValues.get(keys.get(i))));
                if (i < keys.size() - 1) {
                    query.append("&");
                }
            }
            url += query.toString();
        }

        // When reqMapValues is null, the URL is stored exactly as passed.
        this.requestUrl = url;
        this.fileName = fileName;
    }

    public String getUrl() {
        return requestUrl;
    }

    public void setUrl(String reqUrl) {
        this.requestUrl = reqUrl;
    }

    public String getJsonContent() {
        return jsonContent;
    }

    public String getUITitle() {
        return uiTitle;
    }

    public String getMethod() {
        return method;
    }

    public void setMethod(String method) {
        this.method = method;
    }

    public List<BasicNameValuePair> getRequestValues() {
        return requestValues;
    }

    public void setRequestValues(List<BasicNameValuePair> requestValues) {
        this.requestValues = requestValues;
    }

    public Map<String, String> getRequestMapValues() {
        return requestMapValues;
    }

    public void setRequestMapValues(Map<String, String> requestMapValues) {
        this.requestMapValues = requestMapValues;
    }

    @Override
    public void read(String jsonString) throws ErrorMsg {
        /** 获取服务器返回的基本信息 */
        parseGeneralInfo(jsonString);

        // Only this exact code stops the call before business parsing; any other code, success or
        // not, still reaches parseRemaingInfo.
        if (retMsg.retCode == SERVER_RET_ERROR) {

            throw new ErrorMsg(retMsg.retMsg);
        }
        try {
            /** 进一步解析业务数据 */
            parseRemaingInfo(jsonString);
        } catch (org.json.JSONException e) {
            // The original JSONException message is dropped; callers only see the JSON_EXCEPTION
            // constant.
            throw new ErrorMsg(ErrorMsg.JSON_EXCEPTION);
        }
    }

    private void parseGeneralInfo(String jsonString) {
        retMsg = new ReturnMsg();
        // parseRetInfo always returns a new object, so retMsg is never null once read has started.
        retMsg = parseRetInfo(jsonString);
    }

    public static ReturnMsg parseRetInfo(String ret) {
        ReturnMsg msg = new ReturnMsg();
        // Only an exact empty string or null skips parsing; a whitespace-only reply is still
        // handed to Json.
        if (null != ret && !"".trim().equals(ret)) {
            Json rjson = new Json(ret);
            msg.retMsg = rjson.getString("msg");
            msg.retCode = rjson.getInt("code");
            // succeed is true only for code 1, so a reply with code 1001000 gives succeed false
            // and retMsg set from "msg".
            msg.succeed = (msg.retCode == 1);
        }
        return msg;
    }

    /**
     * 解析业务数据接口
     * 
     * @param jsonString
     * @throws ErrorMsg
     * @throws org.json.JSONException
     */
    protected abstract void parseRemaingInfo(String jsonString) throws ErrorMsg, org.json.JSONException;

    /**
     * Values for type, which tells the task how to send the request; the file constructor marks
     * itself REQ_STREAM.
     */
    public static final int REQ_Get = 0x0;
    public static final int REQ_STREAM = 0x1;
    public static final int REQ_SOAP = 0x2;
    public int type;

    // 文件名
    public String fileName;
    public File respondFile;

}
