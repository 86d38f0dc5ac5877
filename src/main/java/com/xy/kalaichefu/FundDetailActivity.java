/*
 * Loads the logged-in user's fund records and lists them. onCreate sets up the list, then initReq
 * reads the server address and phone from the "data" preferences and posts the request on a new
 * thread. That thread stores the reply in fundJson and sends message 1. The handler, on the main
 * thread, then calls getFundDetail, which turns the reply into rows or shows the empty view.
 * fundJson is the hand-off point between the two threads.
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

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.xy.kalaichefu.Util.HttpUtil;
import com.xy.kalaichefu.Util.JsonUtil;
import com.xy.kalaichefu.adapter.FundDetailAdapter;
import com.xy.kalaichefu.bean.FundDetailDataBean;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

// 资金明细界面
public class FundDetailActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * Fund detail screen: one "funddetail" POST for the logged-in phone, each item of data[]
     * ({paytype, time, count, transactionid}) one row.
     */
    private static String TAG = " FundDetailActivity ";
    private View ic_header;
    private ImageView iv_left_head;
    private TextView tv_title_head;
    private RecyclerView mRecyclerView;
    private LinearLayout ll_nocontent;
    /**
     * Refilled in place by getFundDetail and then announced through notifyDataSetChanged.
     */
    private List<FundDetailDataBean> mData = new ArrayList<>();
    private FundDetailAdapter mAdapter;

    private String phone;
    private String interUrl;
    private String fundJson;

    /**
     * Created during construction on the main thread, so with no looper given it handles messages
     * there and may touch views.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            // 1 is the value that initReq's thread sends once its reply is stored.
            if (msg.what == 1) {
                getFundDetail();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fund_detail);
        StatusBarUtil.setStatusBarMode(this, true, R.color.white);
        initView();
        initReq();
    }

    private void initView() {
        ic_header = findViewById(R.id.ic_header);
        iv_left_head = (ImageView) ic_header.findViewById(R.id.iv_left_head);
        tv_title_head = (TextView) ic_header.findViewById(R.id.tv_title_head);
        tv_title_head.setText("资金明细");
        iv_left_head.setOnClickListener(this);
        ll_nocontent = (LinearLayout) findViewById(R.id.ll_nocontent);
        mRecyclerView = (RecyclerView) findViewById(R.id.rv_main);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mAdapter = new FundDetailAdapter(this, mData);
        mRecyclerView.setAdapter(mAdapter);
    }

    private void initReq() {
        SharedPreferences pref = getSharedPreferences("data", MODE_PRIVATE);
        // Missing keys give "". An empty address makes HttpUtil.sendPost return "" at once, which
        // ends in the network toast.
        interUrl = pref.getString("interUrl", "");
        phone = pref.getString("phone", "");
        // Locals fix the address and body for the thread at the moment of the call.
        String url = interUrl;
        String params = "{\"request\":\"funddetail\",\"data\":{\"phone\":\"" + phone + "\"}}";
        new Thread(() -> {
            // Written on the worker thread and read only after the message arrives on the main
            // thread.
            fundJson = HttpUtil.sendPost(url, params);
            Log.i(TAG, TAG + " fundJson = " + fundJson);
            handler.sendEmptyMessage(1);
        }).start();
    }

    /* 获取资金明细 */
    private void getFundDetail() {
        // HttpUtil returns "" for every failure, so an empty reply is treated as no network and
        // the empty view is shown.
        if ((fundJson == null) || fundJson.isEmpty()) {
            Toast.makeText(this, "请检查你的网络连接", Toast.LENGTH_SHORT).show();
            ll_nocontent.setVisibility(View.VISIBLE);
            return;
        }
        // Cleared first so that a second reply replaces the rows instead of adding to them.
        mData.clear();
        JSONArray jsonArray = JsonUtil.getResultJSONArray("data", fundJson);
        if (jsonArray != null) {
            for (int i = 0; i < jsonArray.length(); i++) {
                // Non-object entries give null and are skipped. optString gives "" for a missing
                // field, so a partial item still makes a row.
                JSONObject item = jsonArray.optJSONObject(i);
                if (item != null) {
                    mData.add(new FundDetailDataBean(item.optString("paytype"), item.optString("time"),
                            item.optString("count"), item.optString("transactionid")));
                }
            }
        }
        mAdapter.notifyDataSetChanged();
        // The empty view also shows when the reply parses but has no data array or no usable rows.
        ll_nocontent.setVisibility(mData.isEmpty() ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_left_head) {
            finish();
        }
    }
}
