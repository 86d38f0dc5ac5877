/*
 * Loads the member's records from the server and lists them in a RecyclerView. onCreate shows a
 * loading dialog, takes the member phone from the launching intent and starts a background POST.
 * The worker stores the raw reply in depoitJson and posts message 1 to the handler. On the main
 * thread the handler parses the reply into mData, the list the adapter shows, and rebuilds the
 * RecyclerView over it. An empty layout appears when the reply is missing or holds no entries, and
 * the header's back image closes the screen.
 */
package com.xy.kalaichefu;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.xy.kalaichefu.Util.HttpUtil;
import com.xy.kalaichefu.Util.JsonUtil;
import com.xy.kalaichefu.adapter.DespoitRecordAdapter;
import com.xy.kalaichefu.bean.DespoitRecordDataBean;
import com.xy.kalaichefu.dialog.LoadingDialog;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DespoitRecordActivity extends AppCompatActivity implements View.OnClickListener{


    private RecyclerView mRecyclerView ;
    private LinearLayoutManager mLinearLayoutManager;
    private DespoitRecordAdapter mAdapter;
    /**
     * Starts empty in initData and is filled only by getDespoitInfo. Every adapter made by
     * initRecycleView is given this same list.
     */
    private List<DespoitRecordDataBean> mData;
    private LinearLayout ll_nocontent;
    private static String TAG = " DespoitRecordActivity ";
    private String interUrl;
    /**
     * Written by the worker thread in initReq and read by getDespoitInfo once message 1 arrives.
     */
    private String depoitJson;
    private String phone;
    private ImageView iv_left_head;
    private View ic_header;
    private LoadingDialog loadingDialog_connect;
    private String memberPhone;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_despoitrecord);
        StatusBarUtil.setStatusBarMode(this,true,R.color.white);
        loadingDialog_connect = new LoadingDialog(DespoitRecordActivity.this,R.style.loading_dialog,"正在加载");
        loadingDialog_connect.showDialog();
        // initData must run before initReq, which puts memberPhone into the request, and before
        // initRecycleView, which hands mData to the adapter. initView runs after the request has
        // started, but the reply is handled through the main-thread handler, so it is processed
        // only after onCreate returns and ll_nocontent is set.
        initData();
        initReq();
        initRecycleView();
        initView();
        initEvent();

    }

    private void initReq() {
        SharedPreferences shared = getSharedPreferences("data", MODE_PRIVATE);
        interUrl = shared.getString("interUrl","");
        phone = shared.getString("phone","");
        // The request names the myauction call and carries memberPhone from the intent. The target
        // interUrl comes from the data preferences and defaults to an empty string.
        String requestJson = "{'request':'myauction','data':{'phone':'"+memberPhone+"'}}";
        new Thread(() -> {
            depoitJson = HttpUtil.sendPost(interUrl, requestJson);
            Log.i(TAG, TAG + " depoitJson = " + depoitJson);
            // The reply is not parsed on this thread. Message 1 hands control to the handler,
            // which runs on the main thread, so all view updates happen there.
            handler.sendEmptyMessage(1);
        }).start();

    }

    /**
     * Created with no looper argument while the activity is constructed, so it is bound to the
     * main thread's looper.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1) {
                try {
                    getDespoitInfo();
                } catch (JSONException e) {
                    e.printStackTrace();
                    initRecycleView();
                }
            }
        }
    };

    /**
     * Every response dismisses the loading dialog. A null or empty response is treated as a
     * network failure: it shows the empty view and a toast. Only retcode "1000" fills mData.
     */
    private void getDespoitInfo() throws JSONException {

        loadingDialog_connect.cancelDialog();
        if (depoitJson == null || depoitJson.isEmpty()) {
            Toast.makeText(this,"请检查你的网络连接",Toast.LENGTH_SHORT).show();
            ll_nocontent.setVisibility(View.VISIBLE);
            initRecycleView();
            return;
        }

        String retcode = JsonUtil.getResultString("retcode", depoitJson);
        // Any other retcode adds nothing and leaves the empty view hidden, so the screen shows an
        // empty list with no message.
        if (retcode.equals("1000")) {
            //解析我的拍卖单
            JSONArray dataAy = JsonUtil.getResultJSONArray("data", depoitJson);
            Log.d(TAG, "getDespoitInfo: "+dataAy);
            if (dataAy !=null && dataAy.length() > 0){
                for (int i = 0; i < dataAy.length(); i++) {
                    // Each entry must hold all eight keys as strings. A missing key throws
                    // JSONException, and the handler catches it. That ends the loop, and the
                    // handler then rebuilds the list over the entries read so far.
                    JSONObject object = (JSONObject) dataAy.get(i);
                    String brand = (String) object.get("brand");
                    String carNumber = (String) object.get("carnumber");
                    String time = (String) object.get("time");
                    String end = (String) object.get("end");
                    String city = (String) object.get("city");
                    String model = (String) object.get("model");
                    String serialnumber = (String) object.get("serialnumber");
                    String auction = (String) object.get("auction");

                    // carousel is read with getJSONArray, so a missing key throws just like the
                    // fields above. Each element is cast to String and kept in server order.
                    JSONArray carousel = object.getJSONArray("carousel");
                    List<String> listString = new ArrayList<>();
                    for (int j = 0; j <carousel.length() ; j++) {
                        listString.add((String) carousel.get(j));
                    }
                    mData.add(new DespoitRecordDataBean(brand, carNumber, time, end, city, model,serialnumber,auction,listString));
                }
            } else {
                ll_nocontent.setVisibility(View.VISIBLE);
            }
        }

        // Reached for retcode 1000 and for any other retcode alike. It replaces the adapter
        // instead of notifying the old one.
        initRecycleView();

    }

    private void initData() {

        mData = new ArrayList<>();
        memberPhone = getIntent().getStringExtra("memberPhone");
    }


    /**
     * Each call finds rv_record again and sets a new layout manager and a new adapter over mData.
     * Calling it after mData changes is what makes the change visible.
     */
    private void initRecycleView() {
        //初始化
        mRecyclerView = (RecyclerView) findViewById(R.id.rv_record);
        //创建默认的线性LayoutManager
        mLinearLayoutManager = new LinearLayoutManager(this);
        mRecyclerView.setLayoutManager(mLinearLayoutManager);

        mAdapter = new DespoitRecordAdapter(this,mData);
        mRecyclerView.setAdapter(mAdapter);

    }


    private void initView() {

        ic_header = findViewById(R.id.ic_header);
        iv_left_head = ic_header.findViewById(R.id.iv_left_head);
        // Must be assigned before getDespoitInfo runs, because both the empty-reply branch and the
        // empty-data branch make it visible.
        ll_nocontent = (LinearLayout) findViewById(R.id.ll_nocontent);

        TextView tv_titleHead = ic_header.findViewById(R.id.tv_title_head);

        tv_titleHead.setText("询价记录");
    }

    private void initEvent() {
        iv_left_head.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            // Only the header's back image is registered in initEvent, so this is the only case
            // handled.
            case R.id.iv_left_head:
                finish();
                break;


        }
    }


}
