/*
 * Loads a page of questions for a baike id from the remote API, and builds requests that add a new
 * question. One constructor queries the list by page, one builds a submission map through
 * requestValues, and one sends a map the caller supplies, which getMap can build by pairing names
 * with values. A submission requires getSignBasedOnUrl first, because it sets the static user id
 * and device id that requestValues copies. When a response arrives, parseRemaingInfo turns it into
 * WendaQuestion objects and a model holding status and message.
 */
package com.vallavex.qiye.Module.Discussion.Data;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.vallavex.qiye.Base.AbstractRequest;
import com.vallavex.qiye.Base.Constant;
import com.vallavex.qiye.Base.ErrorMsg;
import com.vallavex.qiye.Base.Model.CommitModel;
import com.vallavex.qiye.Base.Model.WendaQuestion;
import com.vallavex.qiye.Base.Utils.CommonTool;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 问题列表数据
 */
public class DiscussQuestionData extends AbstractRequest
{
	/**
	 * Starts empty, but parseRemaingInfo replaces it, and it becomes null when parsing fails.
	 */
	public List<WendaQuestion> wendaData = new ArrayList<WendaQuestion>();
	/**
	 * Status and msg of the response; null when the JSON can't be parsed, or when it has a status
	 * but no msg.
	 */
	public CommitModel          commintReturnString;
	Context                     context;
	/**
	 * Together with mStrUUID, this is static and shared by all instances: getSignBasedOnUrl writes
	 * it and requestValues reads it.
	 */
	private static String       mStrUserId;
	private static String       mStrUUID;

	public DiscussQuestionData(final Context context, final int pageNow,
			final int page_per_count, final int baikeId)
	{
		// For example, baikeId 5, count 20 and page 1 give ...baikeid=5&count=20&page=1.
		super( "http://api.example/api.php?m=ask&a=question_list&datatype=json&baikeid=" + baikeId
				+ "&count=" + page_per_count + "&page=" + pageNow );
		this.context = context;
	}

	public DiscussQuestionData(final Context context, final String strInputContent,
			final String sign, final int baikeId, final String baikeName)
	{
		// requestValues runs before super and uses the static ids left by the last
		// getSignBasedOnUrl call.
		super( "http://api.example/api.php", requestValues( context, strInputContent, sign, baikeId, baikeName ) );
		this.context = context;
	}

	public DiscussQuestionData(final Context context, final Map<String, String> requestMapValues)
	{
		super( "http://api.example/api.php", requestMapValues );
		this.context = context;
	}

	@Override
	protected void parseRemaingInfo( final String json ) throws ErrorMsg, JSONException
	{
		// Both methods parse the same string independently, so a submission reply without a list
		// still yields a return model.
		wendaData = getWendaQuestionListData( json );
		commintReturnString = getCommitReturnString(json);
	}

	protected static Map<String, String> requestValues(
			final Context context,
			final String strInputContent, final String sign,
			final int baikeId, final String baikeName) {
		final Map<String, String> requestMapValues = new HashMap<String, String>();

		requestMapValues.put("m", "ask");
		requestMapValues.put("a", "question_add");

		requestMapValues.put("question", strInputContent);
		// baikeName is sent as the tags value, the same as in the signed string.
		requestMapValues.put("tags", baikeName);
		requestMapValues.put("baikeid", String.valueOf(baikeId));
		if (CommonTool.isLogin(context)) {
			// Added only when logged in, matching the userid term that getSignBasedOnUrl includes
			// under the same condition; it is null if no signing call came first.
			requestMapValues.put("userid", mStrUserId);
		}

		requestMapValues.put("sid", mStrUUID);
		requestMapValues.put("product_code", Constant.PRODUCT_CODE);
		requestMapValues.put("datatype", "json");
		requestMapValues.put("sign", sign);

		Log.d("requestMapValues", "" + requestMapValues);

		return requestMapValues;
	}

	// 将参数名与值一一对应组成Map
	public static Map<String, String> getMap( final String[] params, final String[] values )
	{
		final Map<String, String> map = new HashMap<String, String>( );
		// 如果参数或值为空或两者长度不一致，则返回空Map
		if ( params == null || values == null )
		{
			return map;
		}
		final int len = params.length;
		// Mismatched lengths give an empty map rather than a partial one; for example, 3 names
		// with 2 values produce nothing.
		if ( len == 0 || len != values.length )
		{
			return map;
		}
		// 将参数和值填入Map
		for ( int i = 0; i < len; i++ )
		{
			// If a name repeats, the last value is kept.
			map.put( params[i], values[i] );
		}
		return map;
	}

	/**
	 * 生成提交问题所需的签名
	 * @param strInputContent
	 * @param baikeId
	 * @param baikeName
	 * @return 签名
	 */
	public static String getSignBasedOnUrl( final Context context,
			final String strInputContent, final int baikeId, final String baikeName )
	{
		// Stores the ids in the static fields for the later requestValues call, turning null
		// lookups into empty strings.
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
		sbURL.append( "&a=question_add" );

		// Question text and tag name are appended raw, without URL encoding, ahead of the part
		// that depends on login.
		sbURL.append( "&question=" + strInputContent );
		sbURL.append( "&tags=" + baikeName );
		sbURL.append( "&baikeid=" + baikeId );

		if ( !CommonTool.isLogin( context ) )
		{
			sbURL.append( "&sid=" + mStrUUID );
			sbURL.append( "&product_code=3003" );
			sbURL.append( "&datatype=json" );

		}
		else
		{
			sbURL.append( "&userid=" + mStrUserId );
			sbURL.append( "&sid=" + mStrUUID );
			sbURL.append( "&product_code=3003" );
			sbURL.append( "&datatype=json" );
		}

		// MD5 of the full URL, base included, plus a fixed suffix; appending the sign afterwards
		// only changes the logged line.
		final String sign = CommonTool.getMD5Str( sbURL.toString( )
				+ "SIGN_SALT_PLACEHOLDER" );
		sbURL.append( "&sign=" + sign );
		Log.d( "sbURL", "" + sbURL );
		return sign;
	}

	/**
	 * 返回结果合理性判断
	 *
	 * @param strRet
	 * @return
	 */
	private CommitModel getCommitReturnString(final String strRet)
	{
		CommitModel returnString = new CommitModel( );
		try
		{
			final JSONObject jsonobjSaveNoLogin = new JSONObject( strRet );
			if ( jsonobjSaveNoLogin != null )
			{
				if ( !jsonobjSaveNoLogin.isNull( "status" ) )
				{
					// msg is read before status, so a response that has status but no msg throws,
					// and null is returned.
					returnString.strMsg = jsonobjSaveNoLogin.getString( "msg" );
					returnString.status = jsonobjSaveNoLogin.getInt( "status" );
				}
			}
		}
		catch ( final JSONException e )
		{
			returnString = null;
		}
		return returnString;

	}

	/**
	 * 从服务器加载最新问答列表，解析失败时返回null
	 */
	private List<WendaQuestion> getWendaQuestionListData(final String jsonQuestionListData)
	{
		final List<WendaQuestion> lstQuestion = new ArrayList<WendaQuestion>( );
		List<WendaQuestion> list = null;
		try
		{
			// 数据字符串转为JSON对象
			final JSONObject jsonQuestionListObj = new JSONObject( jsonQuestionListData );
			if ( jsonQuestionListObj != null )
			{
				if ( !jsonQuestionListObj.isNull( "status" ) )
				{
					// 如果返回成功
					final int status = jsonQuestionListObj.getInt( "status" );
					if ( status == 1 )
					{
						if ( !jsonQuestionListObj.isNull( "value" ) )
						{
							final JSONObject jsonValue = jsonQuestionListObj.getJSONObject( "value" );
							if ( jsonValue != null )
							{
								// getJSONArray throws when list is missing, which makes the whole
								// result null.
								final JSONArray jaQuestionList = jsonValue.getJSONArray( "list" );
								// 如果返回结果不为空
								int jaQuestionListLength = 0;
								if ( jaQuestionList == null )
								{
									jaQuestionListLength = 0;
								}
								else
								{
									jaQuestionListLength = jaQuestionList.length( );
								}

								if ( jaQuestionListLength > 0 )
								{
									for ( int i = 0; i < jaQuestionListLength; i++ )
									{
										final JSONObject jsonQuestionObj = jaQuestionList.getJSONObject( i );
										if ( jsonQuestionObj != null )
										{
											final WendaQuestion wq = new WendaQuestion( );
											// Each field is required: one entry with a missing key
											// or a non-number int throws and discards the whole
											// page.
											wq.id = jsonQuestionObj.getInt( "id" );
											wq.question = jsonQuestionObj.getString( "question" );
											wq.usernick = jsonQuestionObj.getString( "usernick" );
											wq.question_time = jsonQuestionObj.getString( "question_time" );

											wq.reply_total = jsonQuestionObj.getInt( "reply_total" );
											wq.referer = jsonQuestionObj.getString( "referer" );
											wq.sid = jsonQuestionObj.getString( "sid" );
											wq.isedit = jsonQuestionObj.getString( "isedit" );

											// 创建标签列表
											if ( !TextUtils.isEmpty( jsonQuestionObj.getString( "tags" ) ) )
											{
												// Reached only for non-empty tags; for example, "x,y
												// " yields {TAG=x} and {TAG=y}, and an empty string
												// leaves tags unset.
												final String[] tags = TextUtils.split(
														jsonQuestionObj.getString( "tags" ), "," );
												if ( tags.length > 0 )
												{
													final List<Map<String, String>> lstTags = new ArrayList<Map<String, String>>( );
													for ( final String tag : tags )
													{
														final Map<String, String> m = new HashMap<String, String>( );
														m.put( "TAG", tag.trim( ) );
														lstTags.add( m );
													}
													wq.tags = lstTags;
												}
											}
											lstQuestion.add( wq );
										}
									}
								}
							}
						}
					}
				}
			}
			// Reached only when no exception occurs; an empty page and a status other than 1 both
			// give an empty list.
			list = lstQuestion;
		}
		catch ( final JSONException e )
		{
		}
		return list;
	}
}
