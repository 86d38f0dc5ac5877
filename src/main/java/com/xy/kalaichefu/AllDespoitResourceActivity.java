/*
 * Lists auction sessions fetched from a server and opens one session's page after a confirming
 * dialog. onCreate reads the server address and phone from preferences and builds the list. It
 * then starts a worker thread that posts a request chosen by intent extras. Parsed sessions are
 * added to changciList on the main thread, and handler then refreshes the adapter. Tapping a row
 * shows a CommonDialog with its details, and confirming starts CommonWebActivity_one with that
 * session's values.
 */
package com.xy.kalaichefu;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.view.ContextThemeWrapper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.xy.kalaichefu.Util.HttpUtil;
import com.xy.kalaichefu.Util.JsonUtil;
import com.xy.kalaichefu.adapter.AllGoodsAdapter;
import com.xy.kalaichefu.dialog.CommonDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 竞拍场次列表(查看全部分为非活动查看全部和活动查看全部两种，非活动分为全部和具体某一分类)
 */

public class AllDespoitResourceActivity extends AppCompatActivity implements View.OnClickListener {
    private ImageView iv_left_head;
    private TextView tv_title_head;
    private View dialogView;
    private AlertDialog mAlertDialog;

    private String title;

    /**
     * Set from the "isrunning" extra in initReq. True selects the online-contests request over the
     * type-based one.
     */
    private boolean isrunning = false;
    private LinearLayoutManager mLinearLayoutManager;
    private RecyclerView mRecyclerView;
    public AllGoodsAdapter adapter;
    /**
     * Filled on the main thread with what initReq's worker thread reads. The adapter is refreshed
     * afterwards through handler, also on the main thread.
     */
    private List<changci> changciList = new ArrayList<>();
    private Boolean on_off;
    private String interUrl;
    private String phone;
    private String tempBatchtype = "";
    private final String TAG = AllDespoitResourceActivity.class.getSimpleName();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_alldepoit);
        StatusBarUtil.setStatusBarMode(this, true, R.color.white);

        // initRecycleView runs before initReq, so the adapter exists before any refresh message
        // arrives.
        initView();
        initData();
        initEvent();
        initRecycleView();
        initReq();
    }

    /**
     * Built during activity construction on the main thread, so it runs there. Messages other than
     * what == 1 are ignored.
     */
    Handler handler = new Handler() {       //刷新页面
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1) {
                adapter.notifyDataSetChanged(); //刷新数据
            }
        }
    };

    private void initView() {
        iv_left_head = (ImageView) findViewById(R.id.iv_left_head);
        tv_title_head = (TextView) findViewById(R.id.tv_title_head);

    }

    private void initEvent() {
        iv_left_head.setOnClickListener(this);
    }

    private void initData() {
        SharedPreferences preferences = getSharedPreferences("data", MODE_PRIVATE);
        // An empty string is stored when a key is missing.
        interUrl = preferences.getString("interUrl", "");
        phone = preferences.getString("phone", "");

        Intent intent = getIntent();
        title = intent.getStringExtra("title");
        tv_title_head.setText(title);
    }

    private void initRecycleView() {
        mRecyclerView = (RecyclerView) findViewById(R.id.rv_main);
        mLinearLayoutManager = new LinearLayoutManager(this);
        mRecyclerView.setLayoutManager(mLinearLayoutManager);
        // The adapter gets the same list instance, so items added later appear after
        // notifyDataSetChanged.
        adapter = new AllGoodsAdapter(AllDespoitResourceActivity.this, changciList);
        adapter.setOnItemClickListener(new AllGoodsAdapter.OnItemClickListener() {
            @Override
            public void onClick(View view, int position) {
                final CommonDialog dialog = new CommonDialog(AllDespoitResourceActivity.this);
                dialog.setTitle(changciList.get(position).getTitle());
                // Html.fromHtml parses the markup and String.valueOf takes the resulting text, so
                // setType receives "场次: " followed by the session value.
                dialog.setType(String.valueOf(Html.fromHtml("场次: <font color='#aaaaaa'>" + changciList.get(position).getChangci() + "</font>")));
                dialog.setNum(String.valueOf(Html.fromHtml("台数: <font color='#aaaaaa'>" + changciList.get(position).getNum() + "</font>")));

                // Content lines are separated by the literal text "&#10;". Each piece becomes one
                // line in the dialog.
                List<String> list = Arrays.asList(changciList.get(position).getContent().split("&#10;"));


                dialog.setContent(list);
                Log.d("asdgasdgarweg", "list:" + list);
                dialog.setOnClickBottomListener(new CommonDialog.OnClickBottomListener() {
                    @Override
                    public void onPositiveClick() {
                        dialog.dismiss();
                        // Values are read by position at click time and passed to the session page
                        // (CommonWebActivity_one) as the "batch", "time" and "title" extras.
                        String changci = changciList.get(position).getChangci();
                        String time = changciList.get(position).getTime();
                        String title = changciList.get(position).getTitle();
                        Intent intent = new Intent(AllDespoitResourceActivity.this, CommonWebActivity_one.class);
                        intent.putExtra("batch", changci);
                        intent.putExtra("time", time);
                        intent.putExtra("title", title);
                        intent.putExtra("phone", phone);
                        // The page address carries the session's batch, end time and the stored
                        // phone as query parameters.
                        intent.putExtra("url", "https://app.example/api/view/search.html?batch=" + changci + "&endtime=" + time + "&phone=" + phone);
                        startActivity(intent);
                    }

                    @Override
                    public void onNegtiveClick() {
                        dialog.dismiss();
                    }
                });
                dialog.show();
            }
        });
        mRecyclerView.setAdapter(adapter);
    }

    /**
     * Picks one of three request bodies. isrunning true asks for online contests. A typeid of 0,
     * or no typeid extra, asks for all contests. Any other typeid filters by type, so 5 gives
     * "{'data':{'type':'5'},...}".
     */
    private void initReq() {
        String params = "";
        isrunning = getIntent().getBooleanExtra("isrunning", false);
        if (isrunning) {
            params = "{'request':'contestsonline'}";
        } else {
            int typeid = getIntent().getIntExtra("typeid", 0);
            if (typeid == 0) {
                params = "{'request':'contests'}";
            } else {
                params = "{'data':{'type':'" + typeid + "'},'request':'contests','tokenid':'','way':'1'}";
            }
        }
        Log.i(TAG, TAG + " params = " + params);
        // params is reassigned above, so the thread needs this final copy to capture it.
        final String requestParams = params;
        new Thread(new Runnable() {
            public void run() {
                try {
                    // Waits 400 ms before posting. An interrupt abandons the request, so no
                    // refresh is sent.
                    Thread.sleep(400);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                    return;
                }
                String jsonArrayString = HttpUtil.sendPost(interUrl, requestParams);
                int retcode = JsonUtil.getResult("retcode", jsonArrayString);
                // Only retcode 1000 is parsed. Any other code leaves the list unchanged and sends
                // no refresh message.
                if (retcode == 1000) {
                    JSONArray jsonArray = JsonUtil.getResultJSONArray("data", jsonArrayString);
                    try {
                        // A missing field throws JSONException and ends the loop. Items added
                        // before it stay in the list, and the refresh message is still sent.
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jsonobj = (JSONObject) jsonArray.get(i);
                            String content = jsonobj.getString("content");
                            String batch = jsonobj.getString("batch");
                            // The value is discarded, but getString still throws if "batchtype" is
                            // absent, which ends the loop at that record.
                            jsonobj.getString("batchtype");
                            String number = jsonobj.getString("number");
                            String title = jsonobj.getString("title");
                            // For example, number "12" becomes "12台".
                            String num = number + "台";
                            String time = jsonobj.getString("end");
                            changci changci = new changci(batch, title, content, time, num);
                            tempBatchtype = getIntent().getStringExtra("batchtype");
                            // Adding on the main thread keeps the adapter's list off the worker
                            // thread. These queued adds are ahead of the later handler message in
                            // the same main-thread queue, so they land before the refresh.
                            runOnUiThread(() -> changciList.add(changci));
                        }
                        handler.sendEmptyMessage(1);
                    } catch (JSONException e) {
                        e.printStackTrace();
                        // Refreshing here shows the records parsed before the failing one.
                        handler.sendEmptyMessage(1);
                    }
                }
            }
        }).start();
    }

    @Override
    public void onClick(View view) {
        // Only the back icon is handled, and it closes the screen.
        switch (view.getId()) {
            case R.id.iv_left_head:
                finish();
                break;
        }
    }

    /**
     * Builds the close-confirmation dialog once and reuses it. "再逛逛" only dismisses, and "确定"
     * dismisses and then finishes the activity.
     */
    private void showDialog() {
        if (mAlertDialog == null) {
            mAlertDialog = new AlertDialog.Builder(
                    new ContextThemeWrapper(this, R.style.ListRow_one))
                    .setMessage("您确定要关闭该页面吗?")
                    .setNegativeButton("再逛逛", new DialogInterface.OnClickListener() {

                        public void onClick(DialogInterface dialog, int which) {
                            if (mAlertDialog != null) {
                                mAlertDialog.dismiss();
                            }
                        }
                    }).setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            if (mAlertDialog != null) {
                                mAlertDialog.dismiss();
                            }
                            finish();
                        }
                    }).create();
        }
        mAlertDialog.show();

    }
}
