/*
 * Submits a booking. buildParams takes the booking info, booking type id and shop id, normalises
 * empty fields, computes an MD5 sign and returns the form parameters for the save call.
 * parseRemaingInfo reads the reply's status and msg. getSign reads fields that buildParams sets,
 * so buildParams must run first.
 */
package com.vallavex.qiye.Module.Booking.Data;

import android.content.Context;
import android.text.TextUtils;

import com.vallavex.qiye.Base.AbstractRequest;
import com.vallavex.qiye.Base.ErrorMsg;
import com.vallavex.qiye.Base.Json;
import com.vallavex.qiye.Base.Model.BookQiyeInfo;
import com.vallavex.qiye.Base.Utils.CommonTool;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;

public class BookData extends AbstractRequest {

	/**
	 * Filled from the reply by parseRemaingInfo; the defaults remain until a reply is parsed.
	 */
	public int status = 0;

	public String msg = "";

	private BookQiyeInfo mBookQiyeInfo;
	private String mCurrentBookTypeId;
	private String mCurrentShopId;
	private String mStrUserId;
	private String mStrUUID;

	Context context;

	public BookData(Context context) {
		super("http://api.example/api.php");
		this.context = context;
	}

	@Override
	protected void parseRemaingInfo(String json) throws ErrorMsg, JSONException {
		Json jsonObject = new Json(json);

		status = jsonObject.getInt("status");
		msg = jsonObject.getString("msg");
	}

	/**
	 * The hash input is the parameter string from m through id followed by a fixed salt, so time,
	 * shopid, userid and uuid are not covered by the sign. Only the sign is returned.
	 */
	public String getSign() {

		StringBuffer sbURL = new StringBuffer("");
		sbURL.append("http://api.example/api.php?");
		sbURL.append("m=app_reserve");
		sbURL.append("&a=save");
		sbURL.append("&datatype=json");
		sbURL.append("&baikeid=" + String.valueOf(mBookQiyeInfo.baikeid));
		sbURL.append("&name=" + mBookQiyeInfo.name);
		sbURL.append("&telephone=" + mBookQiyeInfo.telephone);
		sbURL.append("&count=" + String.valueOf(mBookQiyeInfo.count));
		sbURL.append("&remark=" + mBookQiyeInfo.remark);
		sbURL.append("&id=" + mCurrentBookTypeId);

		// the sign covers the parameters up to id, salted
		String sign = CommonTool.getMD5Str(sbURL.toString() + "YOUR_SIGN_SALT");

		sbURL.append("&time=" + mBookQiyeInfo.time);

		if (!TextUtils.isEmpty(mCurrentShopId)) {
			sbURL.append("&shopid=" + mCurrentShopId);
		}
		sbURL.append("&userid=" + mStrUserId);
		sbURL.append("&uuid=" + mStrUUID);
		sbURL.append("&sign=" + sign);

		return sign;
	}


	public Map<String, String> buildParams(BookQiyeInfo bqi, String currentBookTypeId, String currentShopId) {
		Map<String, String> mapParams = new HashMap<String, String>();

		mBookQiyeInfo = bqi;
		mCurrentBookTypeId = currentBookTypeId;
		mCurrentShopId = currentShopId;

		// An empty remark becomes "" and a count of zero or less becomes 1, so the signed string
		// gets these values; for example, count -2 is sent as 1.
		if (TextUtils.isEmpty(mBookQiyeInfo.remark)) {
			mBookQiyeInfo.remark = "";
		}
		if (mBookQiyeInfo.count <= 0) {
			mBookQiyeInfo.count = 1;
		}

		if (TextUtils.isEmpty(mCurrentBookTypeId)) {
			mCurrentBookTypeId = "";
		}

		// The sign is computed before userid and uuid are read, since neither is part of the
		// hashed text.
		String sign = getSign();

		mStrUserId = CommonTool.getGlobal("User", "userId", context);
		if (mStrUserId == null) {
			mStrUserId = "";
		}
		mStrUUID = CommonTool.getUUID(context);
		if (mStrUUID == null) {
			mStrUUID = "";
		}

		// Keys and values are matched by position, so both arrays must keep the same order and
		// length. The values use the currentBookTypeId and currentShopId arguments exactly as
		// passed.
		String[] paramsKey = { "m", "a", "datatype", "baikeid", "name", "telephone", "count", "remark", "id", "time", "shopid",
				"userid", "uuid" };
		String[] paramsValue = { "app_reserve", "save", "json", String.valueOf(bqi.baikeid), bqi.name, bqi.telephone,
				String.valueOf(bqi.count), bqi.remark, currentBookTypeId, bqi.time, currentShopId, mStrUserId, mStrUUID };

		for (int i = 0; i < paramsKey.length; i++) {
			mapParams.put(paramsKey[i], paramsValue[i]);
		}

		// The sign is sent only when a booking type id was given.
		if (!TextUtils.isEmpty(currentBookTypeId)) {
			mapParams.put("sign", sign);
		}

		return mapParams;
	}

}
