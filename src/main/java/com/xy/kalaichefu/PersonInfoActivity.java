/*
 * Shows and edits the user's profile: name, phone, avatar, region and main business types.
 * onCreate loads cached values from the "data" preferences into fields and views and builds the
 * province, city and area picker lists. onResume then reloads the avatar and posts a profile
 * request on a worker thread. Each network reply is stored in a field and handed back to the main
 * thread through handler. There, getPersonInfoResult fills views and preferences, or
 * getPersonResult closes the screen after a save. carDataList is the shared business list:
 * initData, the choice dialog and the fetched profile each rebuild it, and saveUserInfo sends
 * whatever it holds at that moment.
 */
package com.xy.kalaichefu;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.view.ContextThemeWrapper;

import com.bigkoo.pickerview.OptionsPickerView;
import com.github.gzuliyujiang.wheelpicker.contract.OnOptionPickedListener;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.xy.kalaichefu.Util.GetJsonDataUtil;
import com.xy.kalaichefu.Util.HttpUtil;
import com.xy.kalaichefu.Util.JsonUtil;
import com.xy.kalaichefu.bean.JsonBean;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the click listener for the back icon, region row, business row, avatar and confirm
 * button. It is also the wheel-picker callback that shows a label from carList.
 */
public class PersonInfoActivity extends AppCompatActivity implements View.OnClickListener , OnOptionPickedListener {

    private static String TAG = " PersonInfoActivity ";
    private LinearLayout ll_cityselect,ll_main;
    private ImageView iv_header, iv_left_head;
    private TextView tv_citycontent, tv_maincontent, tv_sure, tv_phone,tv_title_head;
    private EditText et_name;
    private View ic_header;
    /**
     * Eight labels indexed by onOptionPicked; a position outside 0 to 7 throws.
     */
    private String[] carList;
    /**
     * Business types as id and label pairs. saveUserInfo serializes this list, and getPersonResult
     * stores its labels back as mainList after a successful save.
     */
    private List<carData> carDataList;
    private String address;
    /**
     * Starts empty and is only appended to in initData, which joins the stored labels with 、 to
     * build the business text shown at start.
     */
    private String mainTask = "";
    private String interUrl;
    private String name;
    private String phone;
    /**
     * province, city and area hold the region sent on save; both the profile fetch and the region
     * picker overwrite them.
     */
    private String province;
    private String list;

    private String city;

    private String area;
    /**
     * Raw reply of the save request, written on the worker thread and read in getPersonResult
     * after message 1.
     */
    private String personJson;
    private String inputname;
    /**
     * Raw reply of the profile request, written on the worker thread and read in
     * getPersonInfoResult after message 2.
     */
    private String personInfoJson;

    //城市选择
    private  List<String> options0Items = new ArrayList<>();
    /**
     * Province beans from the region data; options2Items and options3Items are parallel to it,
     * indexed by province and then by city.
     */
    private  List<JsonBean> options1Items = new ArrayList<>();
    private  ArrayList<ArrayList<String>> options2Items = new ArrayList<>();
    private  ArrayList<ArrayList<ArrayList<String>>> options3Items = new ArrayList<>();

    //头像
    private ArrayList<Integer> drawableList = new ArrayList<>(Arrays.asList(
            R.drawable.head8,
            R.drawable.head7,
            R.drawable.head3,
            R.drawable.head2,
            R.drawable.head1,
            R.drawable.head4,
            R.drawable.head5,
            R.drawable.head6
    ));

    /**
     * Position in drawableList, parsed from the stored header preference; a value outside 0 to 7
     * makes the get in initHeader and initView throw.
     */
    private int imgIndex;
    private String mainStr;
    private List<String> mainList;

    /**
     * Created on the main thread while the activity is constructed, so handleMessage runs there
     * and may touch views. Message 1 follows the save request and 2 the profile request; a
     * JSONException while reading the profile is only printed.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    getPersonResult();
                    break;
                case 2:
                    try {
                        getPersonInfoResult();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
            }

        }
    };

    /**
     * Labels ticked in the business dialog, or loaded from preferences in initData;
     * showMainTaskDialog starts it empty on each opening.
     */
    private List<String> result = new ArrayList<>();

    /**
     * Runs after onCreate and again on every return to this screen, so an avatar chosen in
     * SystemHeaderActivity and the server profile are reloaded each time.
     */
    @Override
    protected void onResume() {
        super.onResume();
        //头像
        initHeader();
        //请求个人资料
        initPersonInfo();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_person);
        StatusBarUtil.setStatusBarMode(PersonInfoActivity.this,true, R.color.white);
        // Order matters: initData fills the fields that initView puts into the views, and
        // initEvent needs the views that initView finds.
        initData();
        initView();
        initEvent();
    }

    /**
     * Builds the request from the phone cached in initData. The post runs off the main thread, and
     * its reply reaches getPersonInfoResult through message 2.
     */
    private void initPersonInfo() {
        String json = "{'request':'person','data':{'phone':'" + phone + "'}}";
        new Thread(() -> {
            personInfoJson = HttpUtil.sendPost(interUrl, json);
            Log.i(TAG,TAG + " personInfoJson = " + personInfoJson);
            handler.sendEmptyMessage(2);
        }).start();
    }

    private void initHeader() {
        SharedPreferences sp = getSharedPreferences("data", MODE_PRIVATE);
        // The stored header is an index kept as text, default "1" for the second avatar; parseInt
        // throws on a non-numeric value.
        String header = sp.getString("header", "1");
        imgIndex = Integer.parseInt(header);
        iv_header.setBackground(getResources().getDrawable(drawableList.get(imgIndex)));
    }

    private void initData() {
        // Missing keys fall back to an empty string, so list and mainStr are never null here.
        SharedPreferences sp = getSharedPreferences("data", MODE_PRIVATE);
        interUrl = sp.getString("interUrl", "");
        name = sp.getString("name", "");
        phone = sp.getString("phone", "");
        province = sp.getString("province", "");
        city = sp.getString("city", "");
        area = sp.getString("area", "");
        list = sp.getString("mainList","");
        Log.i(TAG,TAG + " list list = " + list);
        address = sp.getString("address", "");
        String imgStr = sp.getString("header", "1");
        imgIndex = Integer.parseInt(imgStr);
        Log.i(TAG,TAG + " address = " + address);

        mainStr = sp.getString("mainList","");
        Log.i(TAG,TAG + " mainStr mainStr = " + mainStr);

        Log.i(TAG,TAG + " initData name = " + name);

        carDataList = new ArrayList<>();
        result = new ArrayList<>();
        try {
            if (list!=null){
                // The stored mainList is a JSON array of label strings. An empty stored value
                // makes this constructor throw; that is caught, and carDataList and result stay
                // empty.
                JSONArray jsonArray = new JSONArray(list);
                for (int i = 0; i < jsonArray.length(); i++) {
                    // Labels map to ids 1 to 5 in the same order as the dialog items, and an
                    // unknown label falls back to id 1. For example, ["债权车","商用车"] gives (2,债权车)
                    // and (5,商用车).
                    String tmp = (String) jsonArray.get(i);
                    int num;
                    if (tmp.equals("过户车")){
                        num = 1;
                    }else if (tmp.equals("债权车")){
                        num = 2;
                    }else if (tmp.equals("打包过户车")){
                        num = 3;
                    }else if (tmp.equals("打包债权车")){
                        num = 4;
                    }else if (tmp.equals("商用车")){
                        num = 5;
                    }else {
                        num = 1;
                    }
                    carDataList.add(new carData(num,tmp));
                    result.add(tmp);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if(!mainStr.isEmpty()){
            // Gson parses the same stored list a second time, here only to build the display text.
            Type type = new TypeToken<List<String>>(){}.getType();
            mainList = new Gson().fromJson(mainStr, type);
            if(mainList!=null && !mainList.isEmpty()){
                for (int i = 0; i < mainList.size(); i++) {
                    mainTask += mainList.get(i) + "、";
                }
            }
        }
        // Drops the trailing separator, so "债权车、商用车、" becomes "债权车、商用车".
        if (mainTask.length()>0){
            mainTask = mainTask.substring(0,mainTask.length()-1);
        }
        Log.i(TAG,TAG + " mainTask = " + mainTask);
        // Fills the region picker lists. initData runs only from onCreate, and initJsonData
        // appends, so a second call would duplicate every province.
        initJsonData();
        carList = new String[]{"二手车", "债权车", "打包二手车", "商用车", "打包债权车", "新车直供", "事故车", "新能源"};
    }

    private void showMainTaskDialog() {
        result = new ArrayList<>();
        // Same labels and order as the id mapping in initData, ids 1 to 5.
        final String[] items = {"过户车", "债权车", "打包过户车", "打包债权车", "商用车"};
        AlertDialog.Builder businessDialog = new AlertDialog.Builder(
                new ContextThemeWrapper(PersonInfoActivity.this, R.style.ListRow));
        // Passing null for the checked items opens the dialog with nothing ticked, whatever was
        // chosen before.
        businessDialog.setTitle("主要业务").setMultiChoiceItems(items, null, new DialogInterface.OnMultiChoiceClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which, boolean isChecked) {
                if (isChecked) {
                    // result follows tick order, and unticking removes that label.
                    result.add(items[which]);
                } else {
                    result.remove(items[which]);
                }
            }
        });
        businessDialog.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                String mainStr = "";
                // With nothing ticked, carDataList and the shown text keep their previous values.
                if (result.size() > 0) {
                    // Rebuilt in tick order. Ticking 商用车 and then 债权车 gives [(5,商用车),(2,债权车)] and
                    // shows "商用车、债权车".
                    carDataList.clear();
                    for (int i = 0; i < result.size(); i++) {
                        mainStr += result.get(i) + "、";
                        String str1 = result.get(i);
                        if (str1.equals("过户车")) {
                            carDataList.add(new carData(1, "过户车"));
                        }
                        if (str1.equals("债权车")) {
                            carDataList.add(new carData(2, "债权车"));
                        }
                        if (str1.equals("打包过户车")) {
                            carDataList.add(new carData(3, "打包过户车"));
                        }
                        if (str1.equals("打包债权车")) {
                            carDataList.add(new carData(4, "打包债权车"));
                        }
                        if (str1.equals("商用车")) {
                            carDataList.add(new carData(5, "商用车"));
                        }
                    }
                }
                if (mainStr.length() > 0) {
                    tv_maincontent.setText(mainStr.substring(0,mainStr.length()-1));
                }
                dialog.dismiss();
            }
        }).show();
    }

    /**
     * Fills the views from fields set in initData, so it must run after initData.
     */
    private void initView() {
        ic_header = findViewById(R.id.ic_header);
        ll_cityselect = findViewById(R.id.ll_cityselect);
        ll_main = findViewById(R.id.ll_main);
        iv_header = findViewById(R.id.iv_header);
        tv_citycontent = findViewById(R.id.tv_citycontent);
        tv_maincontent = findViewById(R.id.tv_maincontent);
        tv_sure = findViewById(R.id.tv_sure);
        et_name = findViewById(R.id.et_name);
        tv_phone = findViewById(R.id.tv_phone);
        iv_left_head=ic_header.findViewById(R.id.iv_left_head);
        tv_title_head=ic_header.findViewById(R.id.tv_title_head);
        et_name.setText(name);
        tv_phone.setText(phone);
        tv_citycontent.setText(address);
        tv_maincontent.setText(mainTask);
        tv_title_head.setText("个人资料");
        iv_header.setBackground(getResources().getDrawable(drawableList.get(imgIndex)));
    }

    private void initEvent() {
        iv_left_head.setOnClickListener(this);
        ll_cityselect.setOnClickListener(this);
        ll_main.setOnClickListener(this);
        iv_header.setOnClickListener(this);
        tv_sure.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Dispatches by view id. The avatar tap passes the current index as the imgIndex extra,
        // and the new choice is read back in onResume.
        switch (v.getId()) {
            case R.id.iv_left_head:
                finish();
                break;
            case R.id.ll_cityselect:
                showPickerView();
                break;
            case R.id.iv_header:
                Intent intent = new Intent(PersonInfoActivity.this, SystemHeaderActivity.class);
                intent.putExtra("imgIndex",imgIndex);
                startActivity(intent);
                break;
            case R.id.tv_sure:
                saveUserInfo();
                break;
            case R.id.ll_main:
                showMainTaskDialog();
                break;
        }
    }

    /**
     * Name and phone come from the views, the region from the province, city and area fields, and
     * the business types from carDataList. The post runs on a worker thread, and its reply reaches
     * getPersonResult through message 1.
     */
    private void saveUserInfo() {
        inputname = et_name.getText().toString();
        String phone = tv_phone.getText().toString();
        String addr = tv_citycontent.getText().toString();
        String taskStr = tv_maincontent.getText().toString();
        Log.i(TAG,TAG + " inputname = " + inputname);
        Log.i(TAG,TAG + " phone = " + phone);
        Log.i(TAG,TAG + " address = " + addr);
        Log.i(TAG,TAG + " task = " + taskStr);
        for (int i = 0; i < carDataList.size(); i++) {
            Log.i(TAG,TAG + " id = " + carDataList.get(i).getId());
            Log.i(TAG,TAG + " name = " + carDataList.get(i).getName());
        }

        // JSONObject.quote escapes and quotes each string. list serializes carData through Gson,
        // for example [{"id":2,"name":"债权车"}]. imgUrl is the avatar index sent as a string such as
        // "3". province, city and area come from the profile fetch unless the picker changed them.
        String json = "{" +
                "\"request\":\"personupdate\"," +
                "\"data\":{" +
                "\"phone\":" + JSONObject.quote(phone) + "," +
                "\"name\":" + JSONObject.quote(inputname) + "," +
                "\"province\":" + JSONObject.quote(province) + "," +
                "\"city\":" + JSONObject.quote(city) + "," +
                "\"area\":" + JSONObject.quote(area) + "," +
                "\"list\":"+ new Gson().toJson(carDataList) +"," +
                "\"imgUrl\":\"" + imgIndex + "\"" +
                "}}";
        Log.i(TAG,TAG + " params = " + json);
        new Thread(() -> {
            personJson = HttpUtil.sendPost(interUrl, json);
            Log.i(TAG,TAG + " personJson = " + personJson);
            handler.sendEmptyMessage(1);
        }).start();
    }

    /**
     * Runs on the main thread from message 2. Only retcode 1000 with non-empty data changes
     * anything; any other code is ignored silently, and a null or empty reply shows a network
     * toast.
     */
    private void getPersonInfoResult() throws JSONException {
        if (personInfoJson != null && !personInfoJson.isEmpty()) {
            String retcode = JsonUtil.getResultString("retcode", personInfoJson);
            if (retcode.equals("1000")) {
                SharedPreferences sp = getSharedPreferences("data", MODE_PRIVATE);
                SharedPreferences.Editor editor = sp.edit();
                String data = JsonUtil.getResultString("data", personInfoJson);
                if (data != null && !data.isEmpty()) {
                    JSONObject person = new JSONObject(data);
                    // A missing key makes get throw JSONException, which the handler catches.
                    // Fields assigned before that point keep their new values, but no view or
                    // preference is written.
                    String name = (String) person.get("name");
                    Log.i(TAG,TAG + "前 请求个人资料接口获得name为 " + name);
                    String imgUrl = (String) person.get("imgUrl");
                    String phone = (String) person.get("phone");
                    province = (String) person.get("province");
                    city = (String) person.get("city");
                    area = (String) person.get("area");

                    // The stored mainList and the list a save sends are replaced only when the
                    // server sends a non-null list; otherwise the earlier value is kept.
                    if (!person.isNull("list")){
                        String mainStatements = "";
                        // Each entry is an object with id and name, the same shape saveUserInfo
                        // sends. carDataList is rebuilt here, so a later save sends this list.
                        JSONArray jsonArray = person.getJSONArray("list");
                        List<String> mainList = new ArrayList<>();
                        carDataList.clear();
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject listObject = (JSONObject) jsonArray.get(i);
                            String listName = (String) listObject.get("name");
                            mainList.add(listName);
                            carDataList.add(new carData(listObject.getInt("id"), listName));
                            mainStatements += listName + "、";
                        }
                        if (mainStatements.length()>0){
                            mainStatements = mainStatements.substring(0,mainStatements.length()-1);
                        }
                        editor.putString("mainList", new Gson().toJson(mainList));
                        tv_maincontent.setText(mainStatements);
                    }

                    et_name.setText(name);
                    tv_phone.setText(phone);
                    // The region is shown as the three names joined with no separator, the same
                    // form the picker produces.
                    tv_citycontent.setText(province + city + area);
                    Log.i(TAG,TAG + "后 请求个人资料接口获得name为 " + name);
                    editor.putString("name", name);
                    editor.putString("phone", phone);
                    editor.putString("province", province);
                    editor.putString("city", city);
                    editor.putString("area", area);
                    // The business list stored above is written by this same apply.
                    editor.apply();
                }
            }
        } else {
            Toast.makeText(PersonInfoActivity.this,"请检查你的网络连接",Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Runs on the main thread from message 1. finish only schedules the close, so the preference
     * writes below still run.
     */
    private void getPersonResult() {
        if (personJson != null && !personJson.isEmpty()) {
            String retcode = JsonUtil.getResultString("retcode", personJson);
            Log.i(TAG,TAG + " retcode = " + retcode);
            if (retcode.equals("1000")) {
                finish();
                SharedPreferences sp = getSharedPreferences("data", MODE_PRIVATE);
                SharedPreferences.Editor editor = sp.edit();
                Log.i(TAG,TAG + " 保存个人资料时的name值为 " + inputname);

                // Only the name and the business labels are cached here. Region and avatar are not
                // written by this method.
                editor.putString("name", inputname);
                //保存主要业务 (what was sent)
                List<String> sent = new ArrayList<>();
                // Stores labels only, as the JSON string array that initData reads back.
                for (carData c : carDataList) sent.add(c.getName());
                editor.putString("mainList", new Gson().toJson(sent));

                editor.apply();
                Toast.makeText(PersonInfoActivity.this, "保存成功", Toast.LENGTH_SHORT).show();
            }
        } else {
            Toast.makeText(PersonInfoActivity.this,"请检查你的网络连接",Toast.LENGTH_SHORT).show();
        }
    }

    private void showPickerView() {// 弹出选择器

        // Rebuilt on each opening from options1Items, so opening the picker again does not
        // duplicate the first column.
        options0Items.clear();
        for (int i = 0; i < options1Items.size(); i++) {
            options0Items.add(options1Items.get(i).getPickerViewText());
        }

        OptionsPickerView pvOptions = new OptionsPickerView.Builder(PersonInfoActivity.this, new OptionsPickerView.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3, View v) {
                //返回的分别是三个级别的选中位置
                String tx = "";
                // Each level falls back to an empty string when its list is empty; for example, a
                // province with no cities gives just the province name.
                String txOne = options1Items.size()>0 ? options1Items.get(options1)
                        .getPickerViewText() : "";
                String txTwo = options2Items.size()>0 && options2Items.get(options1).size() > 0
                        ? options2Items.get(options1).get(option2) : "";
                // options2Items and options3Items get one entry per province in the same loop, so
                // the size check on options2Items also guards options3Items.
                String txThree = options2Items.size()>0 && options3Items.get(options1).size() > 0
                        && options3Items.get(options1).get(option2).size() > 0 ?
                        options3Items.get(options1).get(option2).get(options3) : "";

                tx = txOne + txTwo + txThree;

                System.out.println(tx);
                // Only the fields and the text change here; nothing is sent until the confirm
                // button is pressed.
                province = txOne;
                city = txTwo;
                area = txThree;
                tv_citycontent.setText(tx);
            }
        }).setTitleText("城市选择").setDividerColor(Color.BLACK).setTextColorCenter(Color.BLACK).setContentTextSize(20).build();
        pvOptions.setPicker(options0Items,options2Items,options3Items);
        pvOptions.show();
    }

    /**
     * Turns the region file into three parallel levels: options2Items[i] holds the city names of
     * province i, and options3Items[i][c] the areas of city c.
     */
    private void initJsonData() {//解析数据
        String JsonData = new GetJsonDataUtil().getJson(this, "province.json");
        ArrayList<JsonBean> jsonBean = parseData(JsonData);//用Gson 转成实体
        /**
         * 添加省份数据
         */
        options1Items = jsonBean;
            /**
             * 添加城市数据
             */
        for (int i=0;i<jsonBean.size();i++){//遍历省份
            ArrayList<String> cityList = new ArrayList<>();//该省的城市列表（第二级）
            ArrayList<ArrayList<String>> province_AreaList = new ArrayList<>();//该省的所有地区列表（第三级）

            for (int c = 0; c<jsonBean.get(i).getCityList().size();c++){//遍历该省份的所有城市
                String cityName = jsonBean.get(i).getCityList().get(c).getName();
                cityList.add(cityName);//添加城市
                ArrayList<String> city_AreaList = new ArrayList<>();//该城市的所有地区列表

                // Copied into a new list, so the picker data does not share the bean's area list.
                city_AreaList.addAll(jsonBean.get(i).getCityList().get(c).getArea());

                province_AreaList.add(city_AreaList);//添加该省所有地区数据
            }
            options2Items.add(cityList);
            options3Items.add(province_AreaList);
        }

    }
    /**
     * Parses the JSON array one object at a time. Any exception ends the loop and returns the
     * provinces parsed so far, so invalid or empty input yields an empty list.
     */
    public ArrayList<JsonBean> parseData(String result) {//Gson 解析
        ArrayList<JsonBean> detail = new ArrayList<>();
        try {
            JSONArray data = new JSONArray(result);
            Gson gson = new Gson();
            for (int i = 0; i < data.length(); i++) {
                // optJSONObject returns null for an element that is not an object, and the
                // toString call then throws, ending the parse at that element.
                JsonBean entity = gson.fromJson(data.optJSONObject(i).toString(), JsonBean.class);
                detail.add(entity);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return detail;
    }

    @Override
    public void onOptionPicked(int position, Object item) {
        // position indexes carList directly and replaces the whole business text with that single
        // label.
        tv_maincontent.setText(carList[position]);
    }


    /**
     * Id and label pair for one business type, with ids 1 to 5 matching the dialog labels; Gson
     * writes its id and name fields.
     */
    private class carData{
        int id;
        String name;

        public carData(int id, String name) {
            this.id = id;
            this.name = name;
        }

        public int getId() {
            return id;
        }

        public String getName() {
            return name;
        }
    }
}
