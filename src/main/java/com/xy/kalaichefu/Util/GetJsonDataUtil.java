/*
 * Reads a file from the app's assets into one string for the JSON helpers.
 */
package com.xy.kalaichefu.Util;

import android.content.Context;
import android.content.res.AssetManager;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

/**
 * 获取 JSON 字符串 (asset资产文件 ) 工具类
 */
public class GetJsonDataUtil {

    /**
     * 获取 assets本地文件 JSON文件的数据，并将其转换成 JSON 字符串。
     */
    public String getJson(Context context, String fileName) {
        StringBuilder stringBuilder = new StringBuilder();
        try {
            //获得assets资源管理器
            AssetManager assetManager = context.getAssets();
            //使用IO流读取json文件内容
            BufferedReader bufferedReader = new BufferedReader(
                    new InputStreamReader(assetManager.open(fileName)));
            String line;
            // Line breaks are dropped while joining, which JSON parsing does not need.
            while ((line = bufferedReader.readLine()) != null) {
                stringBuilder.append(line);
            }
        } catch (IOException e) {
            // If opening or reading fails, the text gathered so far, possibly empty, is returned
            // instead of an error.
            e.printStackTrace();
        }
        return stringBuilder.toString();
    }
}
