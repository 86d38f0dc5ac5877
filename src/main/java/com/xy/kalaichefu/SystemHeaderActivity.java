/*
 * Lets the user pick one of eight avatars and uploads the choice along with the stored profile.
 * initData reads the profile fields and the "mainList" vehicle categories from the "data"
 * preferences, and takes the starting avatar index from the intent. initView highlights that
 * entry, and taps on the grid move the highlight and update selectIndex. Save posts a personupdate
 * request on a worker thread; the main-thread handler then passes the reply to getHeaderResult,
 * which stores the index under "header" and closes the screen on success. isClick stops a second
 * save from starting while one is pending.
 */
package com.xy.kalaichefu;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.GridLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.google.gson.Gson;
import com.xy.kalaichefu.Util.HttpUtil;
import com.xy.kalaichefu.Util.JsonUtil;
import com.xy.kalaichefu.bean.UserDataBean;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SystemHeaderActivity extends AppCompatActivity implements View.OnClickListener{

    private static String TAG=" SystemHeaderActivity";

    private TextView tv_save;
    private ImageView iv_mainhead, iv_finish;
    private LinearLayout ll_head1,ll_head2,ll_head3,ll_head4,ll_head5,ll_head6,
            ll_head7,ll_head8;
    private GridLayout gl_header;
    private String headerJson;

    private String interUrl, phone, name;
    private String province, city, area,list;
    private String header;
    /**
     * Category names paired with the numeric ids that are sent to the server as the list field.
     */
    private List<carData> carList ;
    private boolean isClick = false;
    /**
     * The order here matches llHeaderList, so position i names the same avatar in both lists. For
     * example, index 1 is head7.
     */
    private List<Integer> drawableList = new ArrayList<>(Arrays.asList(
            R.drawable.head8, R.drawable.head7, R.drawable.head3, R.drawable.head2,R.drawable.head1,
            R.drawable.head4, R.drawable.head5, R.drawable.head6
    ));
    /**
     * Starting avatar position, from 0 to 7. It defaults to 1.
     */
    private int imgIndex = 1;
    /**
     * Grid position currently highlighted. The next tap clears the tile at this position.
     */
    private final int[] oldIndex = {1};
    // 记录当前选中头部
    private int selectIndex = 0;
    private List<LinearLayout> llHeaderList;
    private List<UserDataBean> lists;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_headselect);
        StatusBarUtil.setStatusBarMode(this,true, R.color.white);


        initData();
        initView();
        initEvent();
    }

    private void initData() {

        SharedPreferences sharedPreferences = getSharedPreferences("data", Context.MODE_PRIVATE);
        interUrl = sharedPreferences.getString("interUrl","");
        phone = sharedPreferences.getString("phone","");
        name=sharedPreferences.getString("name","");
        province = sharedPreferences.getString("province","");
        city = sharedPreferences.getString("city", "");
        area = sharedPreferences.getString("area", "");
        list=sharedPreferences.getString("mainList", "");
        Log.i(TAG, TAG  + "123456" + list);

        // Each stored name maps to an id from 1 to 5, and an unknown name keeps id 1. For
        // ["债权车","商用车"] the list becomes ids 2 and 5.
        carList = new ArrayList<>();
        // The default empty string is not a valid JSON array. With no stored list the parse
        // throws, the exception is caught, and carList stays empty.
        try {
            JSONArray lists;
            if(list != null){
                  lists = new JSONArray(list);
                for(int i=0;i < lists.length(); i++){
                    String carname = (String) lists.get(i);
                    int carId =1;
                    if(carname.equals("过户车")){
                        carId = 1;
                    }else if(carname.equals("债权车")){
                        carId = 2;
                    }else if(carname.equals("打包过户车")){
                        carId = 3;
                    }else if(carname.equals("打包债权车")){
                        carId = 4;
                    }else if(carname.equals("商用车")){
                        carId = 5;
                    }
                    carList.add(new carData(carId, carname));
                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

        // 获取头像索引
        imgIndex = getIntent().getIntExtra("imgIndex", 1);
        Log.i(TAG, TAG  + " imgIndex = " + imgIndex);
    }

    private void initView() {

        gl_header = findViewById(R.id.gl_header);
        iv_finish = findViewById(R.id.iv_finish);
        iv_mainhead = findViewById(R.id.iv_mainhead);
        tv_save = findViewById(R.id.tv_save);

        ll_head1 = findViewById(R.id.ll_head1);
        ll_head2 = findViewById(R.id.ll_head2);
        ll_head3 = findViewById(R.id.ll_head3);
        ll_head4 = findViewById(R.id.ll_head4);
        ll_head5 = findViewById(R.id.ll_head5);
        ll_head6 = findViewById(R.id.ll_head6);
        ll_head7 = findViewById(R.id.ll_head7);
        ll_head8 = findViewById(R.id.ll_head8);

        // Uses the same order as drawableList, so one index selects both the avatar image and its
        // tile.
        llHeaderList = new ArrayList<>(Arrays.asList(
                ll_head8, ll_head7, ll_head3, ll_head2, ll_head1,
                ll_head4, ll_head5, ll_head6
        ));


        // imgIndex must lie between 0 and 7, or these lookups throw.
        iv_mainhead.setBackground(ContextCompat.getDrawable(this, drawableList.get(imgIndex)));
        // ll_head7 is set to white before the chosen tile is highlighted. With the default index
        // 1, the next line highlights ll_head7 again.
        ll_head7.setBackgroundColor(Color.parseColor("#FFFFFF"));
        llHeaderList.get(imgIndex).setBackgroundColor(Color.parseColor("#CDEAD2"));
        // The highlight, the previous position and the value to save all start at imgIndex.
        oldIndex[0] = selectIndex = imgIndex;

    }



    private void initEvent() {

        iv_finish.setOnClickListener(this);

        tv_save.setOnClickListener(this);

        // Indexes here are grid child positions. A tap copies the tapped tile's first child
        // background into the large preview and makes that position the value that is uploaded and
        // saved.
        int count = gl_header.getChildCount();
        for (int i = 0; i < count; i++) {
            int index = i;
            View view = gl_header.getChildAt(i);
            view.setOnClickListener(v -> {
               // Clears the previous tile first, so tapping the tile that is already selected
               // clears it and then highlights it again.
               gl_header.getChildAt(oldIndex[0]).setBackgroundColor(Color.parseColor("#FFFFFF"));
               LinearLayout child = (LinearLayout) gl_header.getChildAt(index) ;
               child.setBackgroundColor(Color.parseColor("#CDEAD2"));
               iv_mainhead.setBackground(child.getChildAt(0).getBackground());
               oldIndex[0] = index;
               selectIndex = index;

            });
        }



    }

    private void saveHeaderInfo() {

        // Single quotes delimit the keys and the phone and index values, while the other text
        // fields go through JSONObject.quote. Gson turns carList into objects such as
        // [{"id":2,"name":"债权车"}], and selectIndex is sent as a quoted string under imgUrl.
        String data = "{'phone':'"+ phone +"','name':"+JSONObject.quote(name)+",'province':"+JSONObject.quote(province)+"," +
                "'city':"+JSONObject.quote(city)+",'area':"+JSONObject.quote(area)+",'list':"+new Gson().toJson(carList)+",'imgUrl':'"+selectIndex +"'}";

        String params = "{'request':'personupdate','data':"+data+"}";
        Log.i(TAG, TAG + " params = " + params);

        // The reply is stored before the message is sent, so the handler sees it.
        new Thread(()->{
            headerJson = HttpUtil.sendPost(interUrl, params);
            Log.i(TAG,TAG + " headerJson = " + headerJson);
            handler.sendEmptyMessage(1);
        }).start();
    }

    /**
     * Only retcode "1000" saves the index under "header" and closes the screen. Any reply
     * re-enables the save button.
     */
    private void getHeaderResult() {
        if(headerJson != null && !headerJson.isEmpty()){

            String retcode = JsonUtil.getResultString("retcode", headerJson);
            Log.i(TAG, TAG + " retcode = " + retcode);
            // Any non-empty reply releases isClick before the code is checked, so a rejected save
            // can be retried.
            isClick = false;
            // Any other code leaves the screen open and shows no message.
            if(retcode.equals("1000")){
                SharedPreferences sharedPreferences = getSharedPreferences("data", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = sharedPreferences.edit();
                // The index is saved as text, so position 3 is stored as "3".
                editor.putString("header", selectIndex + "");
                editor.apply();
                Toast.makeText(this, "头像已保存", Toast.LENGTH_SHORT).show();
                finish();
            }
        }else{
            Toast.makeText(this, "请检查你的网络连接",Toast.LENGTH_SHORT).show();
            isClick = false;
        }
    }

    /**
     * Built on the main thread during construction, so the reply is handled where toasts and
     * finish may be called.
     */
    Handler handler = new Handler(){
        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);

            switch (msg.what){
                case 1: // 返回头像设置
                    getHeaderResult();
                    break;
            }
        }
    };

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.iv_finish:
                finish();
                break;
            case R.id.tv_save:

                // isClick blocks repeat uploads while a request is in flight. It is reset when
                // the reply arrives.
                if(!isClick){
                    isClick = true;
                    // 记录最新索引，并且保存--》上传服务器
                    saveHeaderInfo();

                }

                break;
        }
    }



    /**
     * Gson serializes the id and name fields of each entry for the upload.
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
