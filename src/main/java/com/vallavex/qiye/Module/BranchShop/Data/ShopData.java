/*
 * Parses a branch-store list reply into BranchStoreInfo objects. It sets each store's distance
 * from Constant.currentLocation when one is known, then sorts the stores nearest first.
 * parseRemaingInfo rebuilds branchStoreInfoList on every call, and getBranchStoreInfoList returns
 * it. The list is null after a null reply or malformed JSON, and empty when the status is not 1.
 */
package com.vallavex.qiye.Module.BranchShop.Data;

import android.location.Location;

import com.vallavex.qiye.Base.AbstractRequest;
import com.vallavex.qiye.Base.Constant;
import com.vallavex.qiye.Base.ErrorMsg;
import com.vallavex.qiye.Base.Model.BranchStoreInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ShopData extends AbstractRequest {	
		
	ArrayList<BranchStoreInfo> branchStoreInfoList = null;
	
	public ArrayList<BranchStoreInfo> getBranchStoreInfoList() {
		return branchStoreInfoList;
	}
	
	@Override
	protected void parseRemaingInfo(String strjson) throws ErrorMsg,
			JSONException {
		if (strjson != null) {
			
			// Reusing and clearing the list means a status other than 1 yields an empty list, not
			// null.
			if(branchStoreInfoList ==null){
				branchStoreInfoList  = new ArrayList<BranchStoreInfo>();		
			}else{
				branchStoreInfoList.clear();
			}
			try {

				JSONObject jsonObject = new JSONObject(strjson);

				int status = jsonObject.getInt("status");
				if (status == 1) {
					JSONArray array = jsonObject.getJSONArray("value");
					int len = array.length();
					for (int i = 0; i < len; i++) {
						JSONObject json = array.getJSONObject(i);
						
						BranchStoreInfo info = new BranchStoreInfo();						
						info.setId(json.getString("id"));
						info.setName(json.getString("name"));
						info.setCity(json.getString("cityname"));
						info.setAddress(json.getString("address"));
						
						// isNull is true both for an absent key and for a JSON null, so either
						// case becomes a Java null here.
						String longitude = json.isNull("longitude") ? null : json.getString("longitude");
						String latitude = json.isNull("latitude") ? null : json.getString("latitude");
						// Missing, null or empty coordinates leave the info's default latitude and
						// longitude.
						if (longitude != null && latitude != null && longitude.length() > 0 && latitude.length() > 0) {

							// Coordinate text that is not a number makes parseDouble throw
							// NumberFormatException, which is not a JSONException and so leaves
							// this method uncaught.
							info.setLongitude(Double.parseDouble(longitude));
							info.setLatitude(Double.parseDouble(latitude));
						} 
						//当前位置与公司距离
						if (info.getLatitude() >= -90 && info.getLatitude() <= 90) {
							if(Constant.currentLocation!=null){
								// The current location is the start point and the store is the end
								// point.
								float dis = distanceBetween(Constant.currentLocation.latitude,
										 Constant.currentLocation.longitude, info.getLatitude(), info.getLongitude());
								info.setDistance(dis);	
							}
						}
						
						JSONArray telArray = json.getJSONArray("telephone");
						int telLen = telArray.length();
						String[] tel = new String[telLen];
						String[] telDes = new String[telLen];
						// Entry j of tel and of telDes describe the same number.
						for(int j=0; j<telArray.length();j++){
							tel[j] = telArray.getJSONObject(j).getString("telephone");
							telDes[j] = telArray.getJSONObject(j).getString("telephonetype");
						}
						info.setBranchTel(tel);
						info.setBranchTel_des(telDes);
						
						branchStoreInfoList.add(info);						
					}	
					//距离排序
					Collections.sort(branchStoreInfoList,new DistanceComparator());
				} 			
			} catch (JSONException e) {
				e.printStackTrace();
				// Malformed JSON discards the stores parsed so far, and callers see null as the
				// failure signal.
				branchStoreInfoList = null;
			}
		} else {
			branchStoreInfoList = null;
		}
	}
	
	//两点的距离
	private float distanceBetween(double startLatitude, double startLongitude,
	        double endLatitude, double endLongitude){
		// Location.distanceBetween writes the distance in metres into element 0, and bearings only
		// into longer arrays, so one element is enough.
		float distance[] = new float[1];
		   Location.distanceBetween(startLatitude, startLongitude, endLatitude,
		       endLongitude, distance);
		           
		   return distance[0];   
	} 
	
	//距离比较 :升序
	private final class DistanceComparator implements Comparator<BranchStoreInfo>{

		@Override
		public int compare(BranchStoreInfo a1, BranchStoreInfo a2) {
			float a1Distance = a1.getDistance();
			float a2Distance = a2.getDistance();
			// Float.compare gives ascending order and a consistent place for NaN, which plain
			// subtraction would not.
			return Float.compare(a1Distance, a2Distance);
		}
		
	}
}
