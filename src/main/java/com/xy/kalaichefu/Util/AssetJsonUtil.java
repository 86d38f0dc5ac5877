/*
 * Turns a JSON asset into a list of InfomationBean items. GetJsonDataUtil reads the file as one
 * string and JsonUtil pulls its data array. Each element's title, url array, comment and scan then
 * become one bean, in array order.
 */
package com.xy.kalaichefu.Util;

import android.content.Context;
import android.util.Log;

import com.xy.kalaichefu.bean.InfomationBean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AssetJsonUtil {
    public static List<InfomationBean> initInfoData(Context context, String filename){
        List<InfomationBean> infoList = new ArrayList<>();

        GetJsonDataUtil getJsonDataUtil = new GetJsonDataUtil();
        String json = getJsonDataUtil.getJson(context, filename);
        JSONArray jsonArray = JsonUtil.getResultJSONArray("data", json);
        // The asset's top level must hold an array under the key data.
        Log.i(" jsonArray size = ", jsonArray.length()+"");
        for (int i = 0; i < jsonArray.length(); i++){
            // An element missing any of the four keys, or holding the wrong type, is skipped after
            // its stack trace is printed, so the list can be shorter than the array.
            try {
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                String title = jsonObject.getString("title");
                JSONArray array = jsonObject.getJSONArray("url");
                int comment = jsonObject.getInt("comment");
                int scan = jsonObject.getInt("scan");
                List<String> list = new ArrayList<>();
                Log.i(" array size = ", array.length()+"");
                for (int j = 0; j < array.length(); j++) {
                    String str = array.getString(j);
                    Log.i("AssetJsonUtil", " url = "+str);
                    list.add(str);
                }
                InfomationBean infomationBean = new InfomationBean(title, list, comment, scan);
                infoList.add(infomationBean);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // Only logs each bean's urls; the returned list is not changed.
        for (int i = 0; i < infoList.size(); i++) {
            List<String> url = infoList.get(i).getUrls();
            Log.i(" list size = ", url.size()+"");
            for (int j = 0; j < url.size(); j++) {
                Log.i("InfomationAdapter", " url = "+url.get(j));
            }
        }
        return infoList;
    }
}
