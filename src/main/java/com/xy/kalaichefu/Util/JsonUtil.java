/*
 * Static helpers that parse a JSON string afresh on each call and return one value from it. Every
 * lookup catches JSONException, prints it and returns a default: -1 for int and double, null for
 * strings and arrays. Callers therefore cannot tell a failure from a stored -1. The ForImei groups
 * repeat the int, double and string lookups one level down, inside the object held under imei1 to
 * imei5.
 */
package com.xy.kalaichefu.Util;

import android.util.Log;

import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonUtil {

    /**
     * Cuts the text at its last comma and closes it with a brace before parsing, so for
     * {"a":1,"b":2} it parses {"a":1} and logs only a. The input must contain a comma.
     */
    public static void getResultKeys(String jsonData){
        try {
            int i = jsonData.lastIndexOf(',');
            String substring = jsonData.substring(0, i);
            substring+="}";
            JSONObject jsonObject = new JSONObject(substring);
            Iterator<String> keys = jsonObject.keys();
            while (keys.hasNext())
            {
                String key=keys.next();
                Log.i("asd", "keys:" + key);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        };
    }

    /**
     * A double such as 2.9 comes back truncated to 2; a missing key or a non-numeric value returns
     * -1.
     */
    public static int getResult(String key, String jsonData){
        int result = -1;
        try {
            JSONObject jsonObject = new JSONObject(jsonData);
            result = jsonObject.getInt(key);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Same contract as getResult but as a double, so an integer 5 comes back as 5.0.
     */
    public static double getResultDouble(String key, String jsonData){
        double result = -1;
        try {
            JSONObject jsonObject = new JSONObject(jsonData);
            result = jsonObject.getDouble(key);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Non-string values come back as their JSON text, so a nested object fetched here can be
     * passed back in as jsonData, as TopUpActivity does with data. A JSON null comes back as the
     * text null.
     */
    public static String getResultString(String key, String jsonData){
        String result = null;
        try {
            JSONObject jsonObject = new JSONObject(jsonData);
            result = jsonObject.getString(key);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Returns the array under key; a missing key or a non-array value gives null.
     */
    public static JSONArray getResultJSONArray(String key, String jsonData){
        JSONArray jsonArray = null;
        try {
            JSONObject jsonObject = new JSONObject(jsonData);
            jsonArray = jsonObject.getJSONArray(key);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonArray;
    }

    /**
     * For text whose top level is itself an array, unlike the keyed overload above.
     */
    public static JSONArray getResultJSONArray(String jsonData){
        JSONArray jsonArray = null;
        try {
            jsonArray = new JSONArray(jsonData);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonArray;
    }

    /**
     * Looks up key inside the object under imei1; if that wrapper is missing or not an object, the
     * result is -1 just as for a missing key.
     */
    public static int getResultForImei1(String key, String jsonData){
        int result = -1;
        try {
            JSONObject jsonObject = new JSONObject(jsonData);
            JSONObject js = jsonObject.getJSONObject("imei1");
            result = js.getInt(key);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Double lookup inside imei1, with -1 on any failure.
     */
    public static double getResultDoubleForImei1(String key, String jsonData){
        double result = -1;
        try {
            JSONObject jsonObject = new JSONObject(jsonData);
            JSONObject js = jsonObject.getJSONObject("imei1");
            result = js.getDouble(key);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * String lookup inside imei1, giving null on any failure and JSON text for non-string values.
     */
    public static String getResultStringForImei1(String key, String jsonData){
        String result = null;
        try {
            JSONObject jsonObject = new JSONObject(jsonData);
            JSONObject js = jsonObject.getJSONObject("imei1");
            result = js.getString(key);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * imei2 counterpart of getResultForImei1; only the wrapper key differs.
     */
    public static int getResultForImei2(String key, String jsonData){
        int result = -1;
        try {
            JSONObject jsonObject = new JSONObject(jsonData);
            JSONObject js = jsonObject.getJSONObject("imei2");
            result = js.getInt(key);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * imei2 counterpart of the double lookup.
     */
    public static double getResultDoubleForImei2(String key, String jsonData){
        double result = -1;
        try {
            JSONObject jsonObject = new JSONObject(jsonData);
            JSONObject js = jsonObject.getJSONObject("imei2");
            result = js.getDouble(key);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * imei2 counterpart of the string lookup.
     */
    public static String getResultStringForImei2(String key, String jsonData){
        String result = null;
        try {
            JSONObject jsonObject = new JSONObject(jsonData);
            JSONObject js = jsonObject.getJSONObject("imei2");
            result = js.getString(key);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Same int lookup inside imei3.
     */
    public static int getResultForImei3(String key, String jsonData){
        int result = -1;
        try {
            JSONObject jsonObject = new JSONObject(jsonData);
            JSONObject js = jsonObject.getJSONObject("imei3");
            result = js.getInt(key);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Same double lookup inside imei3.
     */
    public static double getResultDoubleForImei3(String key, String jsonData){
        double result = -1;
        try {
            JSONObject jsonObject = new JSONObject(jsonData);
            JSONObject js = jsonObject.getJSONObject("imei3");
            result = js.getDouble(key);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Same string lookup inside imei3.
     */
    public static String getResultStringForImei3(String key, String jsonData){
        String result = null;
        try {
            JSONObject jsonObject = new JSONObject(jsonData);
            JSONObject js = jsonObject.getJSONObject("imei3");
            result = js.getString(key);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Same int lookup inside imei4.
     */
    public static int getResultForImei4(String key, String jsonData){
        int result = -1;
        try {
            JSONObject jsonObject = new JSONObject(jsonData);
            JSONObject js = jsonObject.getJSONObject("imei4");
            result = js.getInt(key);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Same double lookup inside imei4.
     */
    public static double getResultDoubleForImei4(String key, String jsonData){
        double result = -1;
        try {
            JSONObject jsonObject = new JSONObject(jsonData);
            JSONObject js = jsonObject.getJSONObject("imei4");
            result = js.getDouble(key);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Same string lookup inside imei4.
     */
    public static String getResultStringForImei4(String key, String jsonData){
        String result = null;
        try {
            JSONObject jsonObject = new JSONObject(jsonData);
            JSONObject js = jsonObject.getJSONObject("imei4");
            result = js.getString(key);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Same int lookup inside imei5.
     */
    public static int getResultForImei5(String key, String jsonData){
        int result = -1;
        try {
            JSONObject jsonObject = new JSONObject(jsonData);
            JSONObject js = jsonObject.getJSONObject("imei5");
            result = js.getInt(key);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Same double lookup inside imei5.
     */
    public static double getResultDoubleForImei5(String key, String jsonData){
        double result = -1;
        try {
            JSONObject jsonObject = new JSONObject(jsonData);
            JSONObject js = jsonObject.getJSONObject("imei5");
            result = js.getDouble(key);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Same string lookup inside imei5.
     */
    public static String getResultStringForImei5(String key, String jsonData){
        String result = null;
        try {
            JSONObject jsonObject = new JSONObject(jsonData);
            JSONObject js = jsonObject.getJSONObject("imei5");
            result = js.getString(key);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }

}
