/*
 * Fetches and parses answer data for one question from the remote API, and builds requests that
 * submit a new answer. Each constructor chooses a request: the question together with its answers,
 * a paged answer list, or a submission whose parameters come from requestValues. A submission
 * needs getSignBasedOnUrl to run first, because that method fills the static user id and device id
 * that requestValues then copies into the map. When a response arrives, parseRemaingInfo stores
 * the raw JSON and turns the answers into WendaAnswer objects wrapped as list items. It also reads
 * the question header from the same JSON and keeps the response status and message.
 */
package com.vallavex.qiye.Module.Discussion.Data;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.vallavex.qiye.Base.AbstractRequest;
import com.vallavex.qiye.Base.Constant;
import com.vallavex.qiye.Base.ErrorMsg;
import com.vallavex.qiye.Base.Model.CommitModel;
import com.vallavex.qiye.Base.Model.ListItemModel;
import com.vallavex.qiye.Base.Model.WendaAnswer;
import com.vallavex.qiye.Base.Model.WendaQuestion;
import com.vallavex.qiye.Base.Utils.CommonTool;
import com.vallavex.qiye.Module.Discussion.UI.DiscussAnswerUI;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/*
 * 回答列表数据
 */
public class DiscussAnswerData extends AbstractRequest
{
    /**
     * Parsed answers: null when the response could not be parsed, and empty when status is not 1
     * or there are no answers.
     */
    public List<WendaAnswer>    wendaAnswerListData;
    /**
     * The same answers wrapped in ListItemModel with item_type 1, in the same order; empty when
     * wendaAnswerListData is null or empty.
     */
    public ArrayList<ListItemModel> wendaAnswerListItemData;
    /**
     * Status and message of the response; null when the JSON can't be parsed, or when it has a
     * status but no msg.
     */
    public CommitModel          ReturnString;
    /**
     * Question header read from the value object; it is never null after parsing, but fields stay
     * unset wherever reading stopped.
     */
    public WendaQuestion        WendaQuestion;
    /**
     * Raw response kept so dealAnswerTotal can parse it again without taking an argument.
     */
    private String              jsonData;
    /**
     * Copied into the parsed question's id; only the first constructor sets it, so the other
     * constructors leave it at 0.
     */
    public int                  mQuestionId = 0;
    Context                     context;
    /**
     * Together with mStrUUID, this is static and shared by all instances: getSignBasedOnUrl writes
     * it and requestValues reads it later, so the most recent signing call wins.
     */
    private static String       mStrUserId;
    private static String       mStrUUID;
    
    public DiscussAnswerData( final Context context, final int questionId,
        final int pageIndex, final int pagePerCount )
    {
        // Requests the question with its answers; this one response feeds both the answer list and
        // dealAnswerTotal.
        super( "http://api.example/api.php?m=ask&a=qa_info&questionid=" + questionId
            + "&datatype=json" );
        mQuestionId = questionId;
        this.context = context;
    }
    
    public DiscussAnswerData( final Context context, final int questionId,
        final int page_per_count, final int pageNow, final int flag )
    {
        // Paged answer list: for example, questionId 7, count 10 and page 2 give
        // ...questionid=7&count=10&page=2. mQuestionId is not set here, so the parsed question
        // gets id 0.
        super( "http://api.example/api.php?m=ask&a=answered_list&datatype=json&questionid=" + questionId
            + "&count=" + page_per_count + "&page=" + pageNow );
        this.context = context;
    }
    
    public DiscussAnswerData( final Context context,
        final String strInputContent, final String sign, final int questionId )
    {
        // requestValues is evaluated before super, so getSignBasedOnUrl must already have run to
        // fill the static ids and to produce sign.
        super( "http://api.example/api.php", requestValues( context, strInputContent, sign,
            questionId ) );
        this.context = context;
        
    }
    
    @Override
    protected void parseRemaingInfo( String json )
        throws ErrorMsg,
            JSONException
    {
        // A new list is made on each call, so a reused instance never keeps items from an earlier
        // response.
        wendaAnswerListItemData = new ArrayList<ListItemModel>();
        // This must be stored before dealAnswerTotal runs, because that method parses this field
        // rather than receiving json.
        jsonData = json;
        wendaAnswerListData = getAnswerListDataFromData( json );
        if ( wendaAnswerListData != null && !wendaAnswerListData.isEmpty() )
        {
            final int n = wendaAnswerListData.size( );
            
            for ( int i = 0; i < n; i++ )
            {
                final ListItemModel lim = new ListItemModel( );
                lim.item_obj = wendaAnswerListData.get( i );
                // Every row gets type 1, since this list holds only answers.
                lim.item_type = 1;
                wendaAnswerListItemData.add( lim );
            }
        }
        WendaQuestion = dealAnswerTotal( );
        // Parsed separately from the list, so a submission reply that has status and msg but no
        // answer list still yields a CommitModel.
        ReturnString = getAnswerReturnString( json );
        
    }
    
    /**
     * 生成提交回答所需的签名
     * 
     * @param context
     * @param strInputContent 回答内容
     * @param questionId 问题ID
     * @return 签名
     */
    public static String getSignBasedOnUrl( final Context context,
        final String strInputContent, final int questionId )
    {
        // Filling the static fields is a side effect that requestValues depends on; a missing user
        // id or device id becomes an empty string rather than null.
        mStrUserId = CommonTool.getGlobal( "User", "userId", context );
        if ( mStrUserId == null )
        {
            mStrUserId = "";
        }
        mStrUUID = CommonTool.getUUID( context );
        if ( mStrUUID == null )
        {
            mStrUUID = "";
        }
        final StringBuffer sbURL = new StringBuffer( "" );
        sbURL.append( "http://api.example/api.php?" );
        
        // 按请求参数拼接URL，用于计算签名
        sbURL.append( "m=ask" );
        sbURL.append( "&a=answering" );
        
        // The two branches differ only in userid, which is included only for logged-in users; this
        // matches the key that requestValues adds under the same condition.
        if ( !CommonTool.isLogin( context ) )
        {
            sbURL.append( "&sid=" + mStrUUID );
            sbURL.append( "&product_code=3003" );
            // Content is appended as given, without URL encoding, so the hash covers the raw text;
            // for a logged-out user the string reads
            // ...?m=ask&a=answering&sid=S&product_code=...&content=C&questionid=7&datatype=json.
            sbURL.append( "&content=" + strInputContent );
            sbURL.append( "&questionid=" + questionId );
            sbURL.append( "&datatype=json" );
        }
        else
        {
            sbURL.append( "&userid=" + mStrUserId );
            sbURL.append( "&sid=" + mStrUUID );
            sbURL.append( "&product_code=3003" );
            sbURL.append( "&content=" + strInputContent );
            sbURL.append( "&questionid=" + questionId );
            sbURL.append( "&datatype=json" );
        }
        // The MD5 covers the whole string, including the base URL and question mark, with a fixed
        // suffix added after the query.
        final String sign = CommonTool.getMD5Str( sbURL.toString( )
            + "SIGN_SALT_PLACEHOLDER" );
        // Appending the sign only changes the logged string; the method returns just the hash.
        sbURL.append( "&sign=" + sign );
        Log.d( "sbURL", "" + sbURL );
        return sign;
    }
    
    /**
     * 赋值，内部方法，不建议外部调用
     */
    protected static Map<String, String> requestValues(
        final Context context, final String strInputContent,
        final String sign, final int questionId )
    {
        // Carries the same fields that were hashed, plus sign; a HashMap keeps no order, so field
        // order matters only in the signed string.
        final Map<String, String> requestMapValues = new HashMap<String, String>( );
        
        requestMapValues.put( "m", "ask" );
        requestMapValues.put( "a", "answering" );
        if ( CommonTool.isLogin( context ) )
        {
            // mStrUserId and mStrUUID hold the values from the last getSignBasedOnUrl call, and
            // they are null if no such call came first.
            requestMapValues.put( "userid", mStrUserId );
        }
        requestMapValues.put( "sid", mStrUUID );
        requestMapValues.put( "product_code", Constant.PRODUCT_CODE );
        requestMapValues.put( "content", strInputContent );
        requestMapValues.put( "questionid", String.valueOf( questionId ) );
        requestMapValues.put( "datatype", "json" );
        requestMapValues.put( "sign", sign );
        Log.d( "requestMapValues", "" + requestMapValues );
        
        return requestMapValues;
    }
    
    /**
     * 返回结果合理性判断
     * 
     * @param strRet
     * @return
     */
    private CommitModel getAnswerReturnString( final String strRet )
    {
        // Starts with default fields, which are returned unchanged when status is missing or null.
        CommitModel returnString = new CommitModel( );
        try
        {
            final JSONObject jsonobjSaveNoLogin = new JSONObject( strRet );
            if ( jsonobjSaveNoLogin != null )
            {
                if ( !jsonobjSaveNoLogin.isNull( "status" ) )
                {
                    // msg is read before status, so a response that has status but no msg throws,
                    // and the method returns null.
                    returnString.strMsg = jsonobjSaveNoLogin.getString( "msg" );
                    returnString.status = jsonobjSaveNoLogin.getInt( "status" );
                }
            }
        }
        catch ( final JSONException e )
        {
            // Unparsable JSON or a missing msg gives null instead of a model.
            returnString = null;
        }
        return returnString;
        
    }
    
    /**
     * 从服务器加载回答列表，解析失败时返回null
     */
    public static List<WendaAnswer> getAnswerListDataFromData( String jsonAnswerListData )
    {
        // Filled on success; it is returned only when no JSONException occurs, and otherwise list
        // stays null.
        final List<WendaAnswer> lstAnswer = new ArrayList<WendaAnswer>( );
        List<WendaAnswer> list = null;
        try
        {
            // 数据字符串转为JSON对象
            final JSONObject jsonAnswerListObj = new JSONObject(
                jsonAnswerListData );
            if ( jsonAnswerListObj != null )
            {
                if ( !jsonAnswerListObj.isNull( "status" ) )
                {
                    // 如果返回成功
                    final int status = jsonAnswerListObj.getInt( "status" );
                    // Any status other than 1, or a null value, leaves the list empty rather than
                    // null.
                    if ( status == 1 )
                    {
                        if ( !jsonAnswerListObj.isNull( "value" ) )
                        {
                            final JSONObject jsonValue = jsonAnswerListObj.getJSONObject( "value" );
                            if ( jsonValue != null )
                            {
                                // getJSONArray throws when answerlist is absent or is not an
                                // array, which makes the whole result null.
                                final JSONArray jaAnswerList = jsonValue.getJSONArray( "answerlist" );
                                // 如果返回结果不为空
                                if ( jaAnswerList != null )
                                {
                                    int answerCount = 0;
                                    if ( jaAnswerList == null )
                                    {
                                        answerCount = 0;
                                    }
                                    else
                                    {
                                        answerCount = jaAnswerList.length( );
                                    }
                                    
                                    if ( answerCount > 0 )
                                    {
                                        for ( int i = 0; i < answerCount; i++ )
                                        {
                                            final JSONObject jsonAnswerObj = jaAnswerList.getJSONObject( i );
                                            if ( jsonAnswerObj != null )
                                            {
                                                final WendaAnswer wa = new WendaAnswer( );
                                                // Every field is required: one answer that lacks a
                                                // key, or has a non-number in an int field, throws
                                                // and discards all answers, so null is returned.
                                                wa.answer_id = jsonAnswerObj.getInt( "answer_id" );
                                                wa.answer = jsonAnswerObj.getString( "answer" );
                                                wa.answer_nick = jsonAnswerObj.getString( "answer_nick" );
                                                wa.answer_time = jsonAnswerObj.getString( "answer_time" );
                                                wa.accept_state = jsonAnswerObj.getInt( "accept_state" );
                                                wa.vote_total = jsonAnswerObj.getInt( "vote_total" );
                                                wa.comment_total = jsonAnswerObj.getInt( "comment_total" );
                                                wa.referer = jsonAnswerObj.getString( "referer" );
                                                wa.sid = jsonAnswerObj.getString( "sid" );
                                                wa.isedit = jsonAnswerObj.getString( "isedit" );
                                                lstAnswer.add( wa );
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
            // Reached only when no exception occurs, including the case of zero answers, which
            // gives an empty list.
            list = lstAnswer;
        }
        catch ( final JSONException e )
        {
        }
        return list;
    }
    
    /**
     * 获取问题信息
     * 
     * @return 问题信息
     */
    private WendaQuestion dealAnswerTotal()
    {
        // Returned even on failure, holding whatever fields were set before the exception.
        WendaQuestion wendaQuestion = new WendaQuestion( );
        try
        {
            // 数据字符串转为JSON对象
            final JSONObject jsonAnswerListObj = new JSONObject( jsonData );
            // 如果返回成功
            if ( jsonAnswerListObj.getInt( "status" ) == 1 )
            {
                if ( jsonAnswerListObj.has( "value" ) )
                {
                    // 取JSON Object格式下的value值
                    final JSONObject jsonValueObj = jsonAnswerListObj.getJSONObject( "value" );
                    // 如果值不为空
                    if ( jsonValueObj != null )
                    {
                        // 设置问题信息
                        wendaQuestion.id = mQuestionId;
                        wendaQuestion.question = jsonValueObj.getString( "question" );
                        wendaQuestion.accept_total = jsonValueObj.getInt( "accept_total" );
                        wendaQuestion.reply_total = jsonValueObj.getInt( "reply_total" );
                        wendaQuestion.usernick = jsonValueObj.getString( "question_usernick" );
                        wendaQuestion.referer = jsonValueObj.getString( "referer" );
                        wendaQuestion.sid = jsonValueObj.getString( "sid" );
                        wendaQuestion.isedit = jsonValueObj.getString( "isedit" );
                        // 创建标签列表
                        final String[] tags = TextUtils.split(
                            jsonValueObj.getString( "tags" ), "," );
                        if ( tags.length > 0 )
                        {
                            final List<Map<String, String>> lstTags = new ArrayList<Map<String, String>>( );
                            for ( final String tag : tags )
                            {
                                final Map<String, String> m = new HashMap<String, String>( );
                                m.put( "TAG", tag.trim( ) );
                                lstTags.add( m );
                            }
                            wendaQuestion.tags = lstTags;
                        }
                        // question_time is optional, unlike the keys above, which all throw when
                        // absent.
                        if ( jsonValueObj.has( "question_time" ) )
                        {
                            wendaQuestion.question_time = jsonValueObj.getString( "question_time" );
                        }
                    }
                }
            }
            
        }
        catch ( final JSONException e )
        {
            // Failures are logged under DiscussAnswerUI's class name, and the partly filled
            // question is still returned.
            Log.e( DiscussAnswerUI.class.getName( ), e.getMessage( ), e );
        }
        
        Log.d( "WendaQuestion", "" + wendaQuestion );
        return wendaQuestion;
    }
    
}
