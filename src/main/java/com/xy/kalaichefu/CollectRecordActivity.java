/*
 * Shows the collected auction vehicles for the phone number stored in preferences. From each row
 * the user can open its detail page, send the collect request for it (success is shown as
 * removal), or change its bid amount. Each network call runs on a new thread that only stores the
 * reply string in a field and posts a message. The handler then parses that string on the main
 * thread: message 1 for the list, 2 for the collect reply and 3 for the amount change. A
 * successful collect or amount change calls initReq, which clears mData and reloads the whole
 * list.
 */
package com.xy.kalaichefu;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.ToastUtils;
import com.xy.kalaichefu.Util.HttpUtil;
import com.xy.kalaichefu.Util.JsonUtil;
import com.xy.kalaichefu.adapter.CollectRecordAdapter;
import com.xy.kalaichefu.bean.CollectRecordData;
import com.xy.kalaichefu.dialog.CommonDialog_two;
import com.xy.kalaichefu.dialog.LoadingDialog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的收藏
 */
public class CollectRecordActivity extends AppCompatActivity implements View.OnClickListener {

    private static String TAG = " CollectRecordActivity ";

    private RecyclerView mRecyclerView;
    /**
     * Rows shown by the adapter; only the main thread changes this list, because the worker
     * threads store raw reply strings instead of touching it.
     */
    private List<CollectRecordData> mData = new ArrayList();
    private ImageView iv_left_head, iv_collect;
    private TextView tv_title_head;
    /**
     * interUrl and phone are set in initData; collectJson and cancelCollectJson hold the latest
     * raw replies, written on worker threads and read by the handler.
     */
    private String phone, collectJson, cancelCollectJson, interUrl;
    public CollectRecordAdapter adapter;
    /**
     * Loading dialog shown in onCreate and closed by getCollectionResult whenever a list reply
     * arrives, whatever its content.
     */
    private LoadingDialog dialog;
    private LinearLayout ll_nocontent;
    /**
     * Exists only after a successful amount change; message 1 closes it once the reload has
     * answered.
     */
    private LoadingDialog dialogCollect;
    private CommonDialog_two commonDialog_two;
    private LinearLayoutManager mLinearLayoutManager;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_collectrecord);
        StatusBarUtil.setStatusBarMode(this, true, R.color.white);
        dialog = new LoadingDialog(CollectRecordActivity.this, R.style.loading_dialog, "正在加载");
        dialog.showDialog();
        // initData must run before initReq, which reads phone and interUrl, and initView before
        // any reply, because getCollectionResult uses ll_nocontent.
        initData();
        initView();
        initEvent();
        initReq();
    }

    private void initReq() {
        // Clearing and notifying first removes the old rows while the reload is in flight, so the
        // reply fills an empty list instead of adding duplicates.
        mData.clear();
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
        // The id field is sent empty, and phone is placed into the JSON text as it is.
        String params = "{\"request\":\"mycollect\",\"data\":{\"phone\":\"" + phone + "\",\"id\":\"\"}}";
        Log.d(TAG, "initReq: " + params);
        // The thread only stores the reply; parsing waits for message 1 on the main thread, where
        // views may be touched.
        new Thread(() -> {
            collectJson = HttpUtil.sendPost(interUrl, params);
            handler.sendEmptyMessage(1);
        }).start();
    }

    @SuppressLint("HandlerLeak")
    Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    try {
                        getCollectionResult();
                        // Closes the saving dialog from a successful amount change once the reload
                        // has been handled.
                        if (dialogCollect != null) {
                            dialogCollect.cancelDialog();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
                case 2:
                    checkCancelCollection();
                    break;
                case 3: {
                    // A retcode of "1000" counts as success, the same code the list and collect
                    // replies use.
                    String retcode = JsonUtil.getResultString("retcode", submitDataJson);
                    String resultMsg = JsonUtil.getResultString("msg", submitDataJson);
                    if (retcode.equals("1000")) {
                        // 修改成功
                        dialogCollect = new LoadingDialog(CollectRecordActivity.this, R.style.loading_dialog, "正在修改");
                        dialogCollect.showDialog();
                        if (commonDialog_two != null) {
                            commonDialog_two.dismiss();
                        }
                        initReq();
                    } else {
                        // On any other code the amount dialog stays open and the server's msg text
                        // is shown.
                        ToastUtils.showLong(resultMsg);
                    }
                    break;
                }

            }
        }
    };

    /**
     * Set to the row whose collect icon was last tapped.
     */
    private int position = 0;

    /**
     * Every reply closes the loading dialog. A non-empty reply whose retcode is not "1000" changes
     * nothing else. An empty or null reply shows the network hint and the empty view.
     */
    private void getCollectionResult() throws JSONException {
        if (dialog != null) {
            dialog.cancelDialog();
        }
        if (collectJson != null && !collectJson.isEmpty()) {
            String s = JsonUtil.getResultString("retcode", collectJson);
            if (s.equals("1000")) {
                JSONArray jsonArray = JsonUtil.getResultJSONArray("data", collectJson);
                Log.d(TAG, "getCollectionResult: " + jsonArray);
                if (jsonArray == null || jsonArray.length() == 0) {
                    ll_nocontent.setVisibility(View.VISIBLE);
                }

                // Fields are read with get, so a missing key throws JSONException, which ends the
                // loop and reaches the handler's catch before initRecycleView runs.
                if (jsonArray != null && jsonArray.length() > 0) {
                    for (int i = 0; i < jsonArray.length(); i++) {

                        JSONObject obj = (JSONObject) jsonArray.get(i);
                        if (obj != null) {
                            String brand = (String) obj.get("brand");
                            String carnumber = (String) obj.get("carnumber");
                            String endtime = (String) obj.get("endtime");
                            String cardtime = (String) obj.get("cardtime");
                            String city = (String) obj.get("city");
                            String model = (String) obj.get("model");
                            String serialnumber = (String) obj.get("serialnumber");
                            JSONArray carousel = (JSONArray) obj.get("carousel");
                            String auction = (String) obj.get("auction");
                            String auctionid = (String) obj.get("auctionid");
                            String batch = (String) obj.get("batch");
                            String carreport = (String) obj.get("carreport");
                            String carstart = (String) obj.get("carstart");
                            String evaluationUrl = (String) obj.get("evaluationUrl");
                            // Carousel entries are relative names; each becomes a full image URL
                            // by prefixing a fixed host path, so a one-entry array gives a
                            // one-entry list.
                            List<String> list = new ArrayList<>();
                            if (carousel.length() > 0) {
                                for (int j = 0; j < carousel.length(); j++) {
                                    list.add("https://auction.example/paiche/houtai/" + (String) carousel.get(j));
                                }
                            }
                            CollectRecordData collectdata = new CollectRecordData(brand, carnumber, cardtime,
                                    endtime, city, model, serialnumber, list, auction, auctionid, batch, carreport, carstart,evaluationUrl);
                            // batchname is set apart from the constructor and later becomes the
                            // detail page's header title.
                            collectdata.setBatchName((String) obj.get("batchname"));
                            mData.add(collectdata);
                        }

                    }
                }
                // The adapter is rebuilt on every successful reply, including when no rows were
                // added.
                initRecycleView();
            }
        } else {
            Toast.makeText(this, "请检擦你的网络连接", Toast.LENGTH_SHORT).show();
            ll_nocontent.setVisibility(View.VISIBLE);
            // Draws the list from mData as it stands, which is empty after the clear in initReq.
            initRecycleView();
        }
    }

    private void initData() {
        mData = new ArrayList();
        SharedPreferences sp = getSharedPreferences("data", MODE_PRIVATE);
        interUrl = sp.getString("interUrl", "");
        phone = sp.getString("phone", "");
    }


    private void initRecycleView() {
        // Each call creates a new layout manager and adapter over the same mData, replacing the
        // previous adapter and its click listener.
        mRecyclerView = (RecyclerView) this.findViewById(R.id.rv_main);
        mLinearLayoutManager = new LinearLayoutManager(this);
        mRecyclerView.setLayoutManager(mLinearLayoutManager);
        adapter = new CollectRecordAdapter(this, mData);
        adapter.setOnItemClickListener(new CollectRecordAdapter.OnItemClickListener() {
            @Override
            public void onClick(View view, int position) {
                if (view.getId() != R.id.iv_collect) {
                    // 竞拍是否已结束：1 已结束，0 未结束
                    int isend = timeCompare(mData.get(position).getEndtime()) != 3 && timeCompare(mData.get(position).getEndtime()) != 2 ? 1 : 0;
                    // The query carries car number, serial number, end flag, phone and batch;
                    // CommonWebActivity shows its share button for this page address.
                    String url = "https://auction.example/api/view/details1.html?carnumber=" + mData
                            .get(position).getCarnumber() + "&serialnumber=" + mData.get(position).getSerialnumber() +
                            "&isend=" + isend + "&phone=" + phone + "&batch=" + mData.get(position).getBatch();
                    Intent intent = new Intent(CollectRecordActivity.this, CommonWebActivity.class);
                    // The batch name becomes the web page's header title, and the car number is
                    // used in that page's share text.
                    intent.putExtra("title", mData.get(position).getBatchName());
                    intent.putExtra("carnumber", mData.get(position).getCarnumber());
                    intent.putExtra("url", url);
                    intent.putExtra("batch",mData.get(position).getBatch());
                    // 跳转 详情页面
                    startActivity(intent);
                } else {
                    // 点击收藏按钮
                    iv_collect = (ImageView) view;
                    // The tapped view is held in iv_collect so checkCancelCollection can switch it
                    // to the unselected drawable after a success.
                    CollectRecordActivity.this.position = position;
                    cancelCollect(position);
                }

            }

            @Override
            public void onTextClick(int position) {
                // 修改金额
                commonDialog_two = new CommonDialog_two(CollectRecordActivity.this);
                // The listener captures this row's position, so submit edits the row whose amount
                // text was tapped.
                commonDialog_two.setOnClickBottomListener(new CommonDialog_two.OnClickBottomListener() {
                    private EditText editTextTextPersonName;
                    private int result;

                    @Override
                    public void onPositiveClick() {
                        // 点击提交了的时候
                        editTextTextPersonName = commonDialog_two.findViewById(R.id.editTextTextPersonName);
                        String amount = editTextTextPersonName.getText().toString();
                        // Accepted amounts are above 100 and a whole multiple of 100: 300 passes,
                        // while 250 and 100 are rejected, and so is text that is not a whole number.
                        try {
                            Integer.valueOf(amount);
                        } catch (NumberFormatException e) {
                            ToastUtils.showLong("请输入整百金额");
                            return;
                        }
                        if (Integer.valueOf(amount) > 100) {
                            if (Integer.valueOf(amount) % 100 != 0) {
                                ToastUtils.showLong("请输入整百金额");
                                return;
                            }
                        } else {
                            ToastUtils.showLong("金额不能少于100元");
                            return;
                        }
                        // The amount is written into the row first because submitJson reads it
                        // back from the row when building the request.
                        mData.get(position).setAuction(amount);
                        submitJson(mData.get(position));
                    }

                    @Override
                    public void onNegtiveClick() {
                        commonDialog_two.dismiss();
                    }
                });
                commonDialog_two.show();
                // Clearing these flags after show lets the dialog's text field take focus and
                // bring up the soft keyboard.
                commonDialog_two.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
            }
        });
        mRecyclerView.setAdapter(adapter);
    }

    /**
     * Raw reply to the amount change, written by the submit thread and read when message 3 is
     * handled.
     */
    String submitDataJson;

    private void cancelCollect(int position) {
        // The row is identified by its serial number.
        String serialnumber = mData.get(position).getSerialnumber();
        // The collect request sends only phone and serial number; its reply is handled through
        // message 2.
        String params = "{\"request\":\"collect\",\"data\":{\"phone\":\"" + phone + "\",\"serialnumber\":\"" + serialnumber + "\"}}";

        new Thread(() -> {
            // 提交取消收藏请求
            cancelCollectJson = HttpUtil.sendPost(interUrl, params);
            Log.i(TAG, TAG + " cancelCollectJson = " + cancelCollectJson);
            handler.sendEmptyMessage(2);
        }).start();
    }

    private void checkCancelCollection() {
        if (cancelCollectJson != null && !cancelCollectJson.isEmpty()) {
            String s = JsonUtil.getResultString("retcode", cancelCollectJson);
            if (s.equals("1000")) {
                Toast.makeText(CollectRecordActivity.this, "取消收藏", Toast.LENGTH_SHORT).show();
                // The saved icon is restyled at once, although initReq then rebuilds every row
                // from the reloaded data.
                iv_collect.setBackground(getResources().getDrawable(R.drawable.collect_unselect));
                initReq();
            } else {
                Toast.makeText(CollectRecordActivity.this, "请求失败", Toast.LENGTH_SHORT).show();
            }
        } else {
            Toast.makeText(this, "请检擦你的网络连接", Toast.LENGTH_SHORT).show();
            // No reload is started here, so the list is redrawn from mData unchanged.
            initRecycleView();
        }

    }

    private void initView() {
        iv_left_head = findViewById(R.id.iv_left_head);
        tv_title_head = findViewById(R.id.tv_title_head);
        ll_nocontent = findViewById(R.id.ll_nocontent);
        tv_title_head.setText("竞拍收藏");
    }

    private void initEvent() {
        // Only the back arrow is wired here; row and icon taps come through the adapter listener
        // set in initRecycleView.
        iv_left_head.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_left_head:
                // 返回事件
                finish();
                break;
        }
    }

    /*
     * 提交修改后的金额
     */
    private void submitJson(CollectRecordData dataDTO) {
        // Only an end time in the current minute or later passes: 2 and 3 continue, while 1
        // (ended) and 0 (unparseable) stop with a toast.
        if (timeCompare(dataDTO.getEndtime()) != 3
                && timeCompare(dataDTO.getEndtime()) != 2) {
            ToastUtils.showShort("不在提交");
            return;
        }
        SharedPreferences sp = getSharedPreferences("data", MODE_PRIVATE);
        String url = sp.getString("interUrl", "");
        String sphone = sp.getString("phone", "");
        // Endpoint and phone are read again from the same preference keys initData uses, and
        // auctionid is sent as id.
        String params = "{\"request\":\"changeauction\",\"data\":{\"phone\":\"" + sphone + "\",\"serialnumber\":\""
                + dataDTO.getSerialnumber() + "\",\"auction\":\"" + dataDTO.getAuction() + "\",\"id\":\""+dataDTO.getAuctionid()+"\" }}";
        new Thread(() -> {
            submitDataJson = HttpUtil.sendPost(url, params);
            Log.i("TAG", " submitDataJson = " + submitDataJson);
            // submitDataJson is set before the message is posted, so case 3 always sees this
            // reply.
            handler.sendEmptyMessage(3);
        }).start();
    }

    public static int timeCompare(String time_2) {
        // Now is formatted with seconds, but fm parses only up to the minute and ignores the
        // trailing text, so both times are compared at minute precision.
        String time_1 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(new Date());
        SimpleDateFormat fm = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        // The end time must look like yyyy-MM-ddTHH:mm; any other text, or null, throws inside the
        // try and leaves result at 0.
        SimpleDateFormat fm_2 = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm");
        int result = 0;
        try {
            String endTime = fm.format(fm_2.parse(time_2));
            Date dt1 = fm.parse(time_1);
            Date dt2 = fm.parse(endTime);
            // For example an end of T10:05 when now is 10:05:40 gives equal minutes and returns 2;
            // at 10:06:00 the same end returns 1.
            if (dt2.getTime() < dt1.getTime()) {
                // 已结束
                result = 1;
            } else if (dt2.getTime() == dt1.getTime()) {
                // 当前分钟结束
                result = 2;
            } else if (dt2.getTime() > dt1.getTime()) {
                // 没有结束
                result = 3;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }


}
