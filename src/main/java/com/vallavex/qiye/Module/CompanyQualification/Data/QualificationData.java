/*
 * Requests the same company intro API as IntroData for one baikeId and parses the reply into
 * contactInfo. QualificationUI uses that reply for the docidcn that completes the qualification
 * page URL. parseRemaingInfo hands the text to getQiyeContactInfo, which returns null on a status
 * other than 1 or on any missing field. On success, it stores the phone and docidcn under
 * "qiye"/"tel" and "qiye"/"doc". QualificationUI reads "doc" back so that later loads can skip
 * this request.
 */
package com.vallavex.qiye.Module.CompanyQualification.Data;

import android.content.Context;
import android.text.TextUtils;

import com.vallavex.qiye.Base.AbstractRequest;
import com.vallavex.qiye.Base.ErrorMsg;
import com.vallavex.qiye.Base.Model.ContactInfo;
import com.vallavex.qiye.Base.Utils.CommonTool;

import org.json.JSONException;
import org.json.JSONObject;

/*************************************************************************
 *
 * 封装的数据类
 *
 * docidcn： 独立访问就不需判断了，通过自己的docidcn直接拼装就Ok了。
 *********************************/
public class QualificationData extends AbstractRequest {

    /**
     * Null after any failed parse; QualificationUI.processNetResult then shows the network empty
     * layout.
     */
    public ContactInfo contactInfo;
    private Context context;
    //传递过来的页面赋值参数
    public QualificationData(Context context,int baikeId){
        super("http://api.company-wiki.example/api.php?m=business&a=intro&datatype=json&baikeid=" + baikeId);
        // Kept only for writing phone and docidcn to the global store.
        this.context=context;
    }

    @Override
    protected void parseRemaingInfo(String jsonData) throws ErrorMsg,
            JSONException {
        // 解析联系人信息
        contactInfo = getQiyeContactInfo(jsonData);
    }

    public ContactInfo getQiyeContactInfo(String jsonData) {

        // Any JSONException, such as getString on an absent key, falls through to the catch and
        // returns null, so every listed field must be present.
        try {
            // 1. jsonData为空或者不能转成JSONObject，返回空联系人信息
            JSONObject jsonDataObj = new JSONObject(jsonData);
            // 2. status不为1，返回空联系人信息
            if (jsonDataObj == null || jsonDataObj.getInt("status") != 1) {
                return null;
            }
            // 3. json["value"]为null，返回空联系人信息
            JSONObject jsonValueDataObj = jsonDataObj.getJSONObject("value");
            if (jsonValueDataObj == null) {
                return null;
            }
            ContactInfo ci = new ContactInfo();

            ci.name = jsonValueDataObj.getString("name");
            ci.intro = jsonValueDataObj.getString("about");
            ci.address = jsonValueDataObj.getString("address");
            ci.logo = jsonValueDataObj.getString("logo");
            ci.phone = jsonValueDataObj.getString("phone");
            ci.docidcn = jsonValueDataObj.getString("docidcn");

            // Expected as "longitude,latitude". For example, "121.5,31.2" gives lon 121.5 and lat
            // 31.2, and an unparsable half becomes 0. Input without exactly two comma-separated
            // parts leaves lon and lat unchanged.
            String location = jsonValueDataObj.getString("location");

            // 判断location是否有效
            if (!TextUtils.isEmpty(location)) {
                // 如果有效，则以逗号（","）为依据分割为经度和纬度
                String[] locations = TextUtils.split(location, ",");
                // 如果分割成功，解析纬度和经度，失败，设置经纬度为(lat:0, lon:0)
                if (locations != null && locations.length == 2) {
                    try {
                        ci.lon = Double.parseDouble(locations[0]);
                    } catch (NumberFormatException e) {
                        ci.lon = 0;
                    }
                    try {
                        ci.lat = Double.parseDouble(locations[1]);
                    } catch (NumberFormatException e) {
                        ci.lat = 0;
                    }
                }
            }
            //保存联系人的docidcn and phone
            CommonTool.setGlobal("qiye", "tel", ci.phone, context);// 此处电话号码为本地保存
            // Runs only when all fields parsed, so stored values change only on a good reply.
            CommonTool.setGlobal("qiye", "doc", ci.docidcn, context);//此处docidcn为本地保存
            return ci;
        } catch (JSONException e) {
            return null;
        }
    }
}
