/*
 * Loads the car-insurance calculator's settings as JSON and turns them into a Caculation object
 * held in Constant.caculation. The request targets CALCULATOR_CAR_URL through AbstractRequest, and
 * parseRemaingInfo handles the reply. A reply whose status is 1 is cached as a global string and
 * then parsed. cacheCaculation is the local path instead. It reads that cached string, or, when
 * nothing is cached, the bundled asset caculation.txt, which it also caches, and then parses it.
 * Parsing fills the Constant picker arrays for third-party and glass options as a side effect.
 */
package com.vallavex.qiye.Module.CarCalculator.Data;

import android.content.Context;
import android.util.Log;

import com.vallavex.qiye.Base.AbstractRequest;
import com.vallavex.qiye.Base.Constant;
import com.vallavex.qiye.Base.ErrorMsg;
import com.vallavex.qiye.Base.Json;
import com.vallavex.qiye.Base.Model.BodyScratches;
import com.vallavex.qiye.Base.Model.Caculation;
import com.vallavex.qiye.Base.Model.GlassBreakage;
import com.vallavex.qiye.Base.Model.Interval;
import com.vallavex.qiye.Base.Model.Loan;
import com.vallavex.qiye.Base.Model.ThridInsurace;
import com.vallavex.qiye.Base.Utils.CommonTool;
import com.vallavex.qiye.Base.Utils.IOUtils;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 说明:车险计算器的Request，主要功能是获取计算器需要的数据json，并解析起来
 */
public class CarCalculatorData extends AbstractRequest {
    /**
     * Set to 1 once a successful reply is parsed; nothing shown resets it to 0.
     */
    public int status = 0;
    /**
     * Used to open assets and to read and write the global cache.
     */
    private Context context;

    public CarCalculatorData(Context context) {
        super(CALCULATOR_CAR_URL);
        this.context = context;
    }

    /**
     * Acts only when the reply's status is 1; any other status leaves the cache,
     * Constant.caculation and the status field unchanged.
     */
    @Override
    protected void parseRemaingInfo(String strjson) throws ErrorMsg, JSONException {
        Json json = new Json(strjson);
        //先要判断返回的status
        if (json.getInt("status") == 1) {
            // The raw JSON is cached before parsing, so a reply that fails to parse still replaces
            // the cache while Constant.caculation becomes null.
            status = 1;

            //如果返回成功，缓存json
            CommonTool.setGlobal("Caculation", Constant.CACULATION_JSON, json.toString(), context);
            //解析出service类的缓存全局变量
            Constant.caculation = getCaculationFromJsonData(json.toString());
        }
    }

    /**
     * 从服务器端获得的json数据获取caculation数据
     *
     * @param jsonData jsonData
     * @return Caculation
     */
    public Caculation getCaculationFromJsonData(String jsonData) {
        // Stays null when status is not 1; any missing key or wrong type throws JSONException,
        // which is caught below and also yields null.
        Caculation cacu = null;
        try {
            JSONObject jsonCaculationObj = new JSONObject(jsonData);
            if (jsonCaculationObj != null) {
                int status = jsonCaculationObj.getInt("status");
                if (status == 1) {
                    JSONObject jSONCaculationValue = jsonCaculationObj.getJSONObject("value");
                    if (jSONCaculationValue != null) {
                        cacu = new Caculation();
                        // getDouble and getInt throw when a key is absent, so every listed field
                        // must be present in the "value" object.
                        cacu.vat_rate = jSONCaculationValue.getDouble("vat_rate");// vat_rate:车辆增值税系数
                        cacu.purchase_rate = jSONCaculationValue.getDouble("purchase_rate"); // purchase_rate:车辆购置系数
                        cacu.license = jSONCaculationValue.getInt("license");             //license:车辆牌照费
                        cacu.vehicle = jSONCaculationValue.getInt("vehicle");        //vehicle:车辆船税
                        cacu.compulsory = jSONCaculationValue.getInt("compulsory");       //compulsory:交强险金额
                        cacu.loss = jSONCaculationValue.getDouble("loss");              //loss:损失险费率
                        cacu.pilfer = jSONCaculationValue.getDouble("pilfer");                 //pilfer:盗抢险费率
                        cacu.nature = jSONCaculationValue.getDouble("nature");                       //nature:自燃损失险费率
                        cacu.non_deductible = jSONCaculationValue.getDouble("non-deductible");  //non-deductible:不计获得险费率
                        cacu.iability = jSONCaculationValue.getDouble("iability");       //liability:责任险基础价，按座计算
                        cacu.person = jSONCaculationValue.getInt("person");           //person:司机、乘客险基础价
                        List<ThridInsurace> thrids = new ArrayList<>();
                        JSONArray jsonThrids = jSONCaculationValue.getJSONArray("third");
                        // Arrays get one extra slot, with index 0 as a zero entry. Three tiers,
                        // for example, give arrays of length 4 with tiers at indices 1 to 3, so
                        // picker index k matches thirds.get(k - 1).
                        Constant.mThridInsuranceData = new String[jsonThrids.length() + 1];
                        Constant.mIntThridInsuranceData = new int[jsonThrids.length() + 1];
                        Constant.mThridInsuranceData[0] = "0";
                        Constant.mIntThridInsuranceData[0] = 0;
                        for (int i = 0; i < jsonThrids.length(); i++) {//third数组
                            ThridInsurace third = new ThridInsurace();  //三者险种类列表
                            third.base = jsonThrids.getJSONObject(i).getString("base");
                            third.price = jsonThrids.getJSONObject(i).getInt("price");
                            // The Constant arrays are written during the loop. If a later key is
                            // missing, they keep the new data even though the method returns null.
                            Constant.mThridInsuranceData[i + 1] = third.base;
                            Constant.mIntThridInsuranceData[i + 1] = third.price;
                            thrids.add(third);
                        }
                        cacu.thirds = thrids;

                        List<GlassBreakage> glasses = new ArrayList<>();
                        JSONArray jsonGlasses = jSONCaculationValue.getJSONArray("glass_breakage");
                        // Same layout as the third-party arrays: slot 0 means no glass cover, with
                        // rate 0.00.
                        Constant.mGlassTypeData = new String[jsonGlasses.length() + 1];
                        Constant.mIntGlassTypeData =new double[jsonGlasses.length()+1];
                        Constant.mGlassTypeData[0] = "不选";
                        Constant.mIntGlassTypeData[0] = 0.00d;
                        for (int i = 0; i < jsonGlasses.length(); i++) {
                            GlassBreakage glass = new GlassBreakage();
                            glass.type = jsonGlasses.getJSONObject(i).getInt("type");
                            glass.rate = jsonGlasses.getJSONObject(i).getDouble("rate");
                            // Type 0 is labelled domestic, and any other type value is labelled
                            // imported.
                            Constant.mGlassTypeData[i + 1] = glass.type == 0 ? "国产" : "进口";
                            Constant.mIntGlassTypeData[i + 1] = glass.rate;
                            glasses.add(glass);
                        }
                        cacu.glass_breakages = glasses;

                        List<Loan> loans = new ArrayList<>();
                        JSONArray jsonLoans = jSONCaculationValue.getJSONArray("loan");
                        // Unlike the picker arrays, the loan arrays have no placeholder slot, so
                        // years[i] and month_rates[i] line up with loans.get(i).
                        cacu.years = new String[jsonLoans.length()];
                        cacu.month_rates = new double[jsonLoans.length()];
                        for (int i = 0; i < jsonLoans.length(); i++) {
                            Loan loan = new Loan();
                            loan.year = jsonLoans.getJSONObject(i).getString("year");
                            cacu.years[i] = loan.year;
                            loan.month_rate = jsonLoans.getJSONObject(i).getDouble("month_rate");
                            cacu.month_rates[i] = loan.month_rate;
                            loans.add(loan);
                        }
                        cacu.loans = loans;

                        List<BodyScratches> bodyScratches = new ArrayList<>();
                        JSONArray jsonScratches = jSONCaculationValue.getJSONArray("scratches");
                        // Each scratch entry has a payout amount and its own nested list of priced
                        // intervals.
                        for (int i = 0; i < jsonScratches.length(); i++) {
                            BodyScratches scratche = new BodyScratches();
                            scratche.payout_amount = jsonScratches.getJSONObject(i).getInt("payout_amount");

                            JSONArray jsonArrayInterval = jsonScratches.getJSONObject(i).getJSONArray("interval");
                            List<Interval> intervals = new ArrayList<>();

                            for (int j = 0; j < jsonArrayInterval.length(); j++) {
                                Interval interval = new Interval();
                                interval.type = jsonArrayInterval.getJSONObject(j).getString("type");
                                interval.price = jsonArrayInterval.getJSONObject(j).getInt("price");
                                intervals.add(interval);
                            }
                            scratche.intervals = intervals;
                            bodyScratches.add(scratche);
                        }
                        cacu.scratchesS = bodyScratches;
                    }
                }
            }
        } catch (JSONException e) {
            // Drops any partly built object, so callers get either a complete Caculation or null.
            cacu = null;
        }
        return cacu;
    }

    /**
     * 从txt里面获取数据
     */
    public String writeCaculationData() {
        // Reads the bundled asset, stores it as the cache and returns it. On any exception it
        // returns an empty string and stores nothing.
        String jsonCaculation;
        InputStream inputStream = null;
        try {
            inputStream = context.getAssets().open("caculation.txt");
            jsonCaculation = IOUtils.readInStream(inputStream);
            // After this write, later calls to cacheCaculation read the stored copy instead of the
            // asset.
            CommonTool.setGlobal("Caculation", Constant.CACULATION_JSON, jsonCaculation, context);
            Log.i("msg", jsonCaculation);
            return jsonCaculation;
        } catch (Exception e1) {
            e1.printStackTrace();
        } finally {
            // Runs on both the success and failure paths; the return value is already computed
            // before the stream is closed.
            if (inputStream != null)
                try {
                    inputStream.close();
                } catch (IOException e2) {
                    e2.printStackTrace();
                }
        }
        // Reached only after an exception.
        return "";
    }

    /**
     * Holds the JSON string most recently loaded by cacheCaculation.
     */
    private String jsonCaculation;

    /**
     * 获取caculation设置全局变量的方法
     */
    public void cacheCaculation() {
        // Checks the cache first and falls back to the asset only when the cache is empty. Once
        // the asset has been cached, later calls skip it.
        jsonCaculation = CommonTool.getGlobal("Caculation", Constant.CACULATION_JSON, context);
        if (CommonTool.isEmpty(jsonCaculation)) {                      //如果还没有缓存
            jsonCaculation = writeCaculationData();
        }

        // Overwrites the shared Constant.caculation, including with null when parsing fails.
        Constant.caculation = getCaculationFromJsonData(jsonCaculation);
    }
}
