/*
 * Shows a list of contest sessions fetched from the server and opens a detail dialog for a tapped
 * session. onCreate binds views, reads the stored server address and the title extra, then starts
 * a background request whose reply is kept in resultJson and handed to the main thread through the
 * handler. Message 1 parses the reply into changciList, and message 2, sent only when the reply's
 * retcode is 1000, builds the adapter over that list. Confirming the dialog opens a web page for
 * the chosen session with its batch, end time and the saved phone number.
 */
package com.xy.kalaichefu;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.xy.kalaichefu.Util.HttpUtil;
import com.xy.kalaichefu.Util.JsonUtil;
import com.xy.kalaichefu.adapter.AllGoodsAdapter;
import com.xy.kalaichefu.dialog.CommonDialog;
import com.xy.kalaichefu.view.OmitTextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LnOptionsActivity extends AppCompatActivity {
    private RelativeLayout viewHead;
    private ImageView ivLeftHead;
    private OmitTextView tvTitleHead;
    private TextView tvIdRight;
    private ImageView ivRightHead;
    private RecyclerView mRecyclerView;
    public AllGoodsAdapter adapter;
    private RecyclerView rvMain;
    private String interUrl;
    private LinearLayoutManager mLinearLayoutManager;
    private LinearLayout rl_search;
    private String resultJson;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ln_options);
        // find() must run before initEvent(), which sets text on tvTitleHead, and initEvent() must
        // run before getContests(), whose thread reads interUrl.
        find();
        initEvent();
        getContests();
        StatusBarUtil.setStatusBarMode(LnOptionsActivity.this, true, R.color.white);
    }

    private void find() {
        viewHead = (RelativeLayout) findViewById(R.id.view_head);
        ivLeftHead = (ImageView) findViewById(R.id.iv_left_head);
        tvTitleHead = (OmitTextView) findViewById(R.id.tv_title_head);
        tvIdRight = (TextView) findViewById(R.id.tv_id_right);
        ivRightHead = (ImageView) findViewById(R.id.iv_right_head);
        mRecyclerView = (RecyclerView) findViewById(R.id.rv_main);
        //跳转搜索页面的跳转界面
        rl_search = findViewById(R.id.rl_search);
        rl_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(LnOptionsActivity.this, SearchDespoitActivity.class));
            }
        });
    }

    /**
     * Posts the contests request off the main thread after a 400 ms pause, then signals message 1
     * whatever the reply holds, leaving the retcode check to parseContests.
     */
    private void getContests() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Thread.sleep(400);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                //传命令
                resultJson = HttpUtil.sendPost(interUrl, "{'request':'contests'}");
                // resultJson is assigned before the message is sent, so the handler reads the
                // finished reply.
                handler.sendEmptyMessage(1);
                Log.d("resultJson", "run: "+resultJson);
            }
        }).start();
    }

    /**
     * Runs on the main thread from message 1. For retcode 1000 it rebuilds changciList from the
     * data array and sends message 2, and any other code leaves the list and screen unchanged. A
     * missing key in an entry throws JSONException, which the handler only prints, so the loop
     * stops and message 2 is not sent.
     */
    private void parseContests() throws JSONException {
        int retcode = JsonUtil.getResult("retcode", resultJson);
        if (retcode == 1000) {
            JSONArray jsonArray = JsonUtil.getResultJSONArray("data", resultJson);
            changciList=new ArrayList<changci>();
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonData = (JSONObject) jsonArray.get(i);
                //场次信息
                String content = jsonData.getString("content");
                //参赛台数
                String number = jsonData.getString("number") + "台";
                //结束时间
                String end = jsonData.getString("end");
                // Each entry maps batch, title, content, end and number in that order; for example
                // number 12 reaches the list as "12台".
                changci cgc = new changci(jsonData.getString("batch"), jsonData.getString("title"), content, end, number);
                changciList.add(cgc);
            }
            handler.sendEmptyMessage(2);
        }
    }

    /**
     * Called on every message 2; it creates a fresh layout manager and adapter over the current
     * changciList, so a new reply replaces what was shown.
     */
    private void initView() {
        mLinearLayoutManager = new LinearLayoutManager(this);
        mRecyclerView.setLayoutManager(mLinearLayoutManager);
        adapter = new AllGoodsAdapter(this, changciList);
        adapter.setOnItemClickListener(new AllGoodsAdapter.OnItemClickListener() {
            @Override
            public void onClick(View view, final int position) {
                final CommonDialog dialog = new CommonDialog(LnOptionsActivity.this);
                //标题
                String sessionTitle = changciList.get(position).getTitle();
                dialog.setTitle(sessionTitle);
                //场次
                String session = changciList.get(position).getChangci();
                // Html.fromHtml returns styled text and String.valueOf keeps only its characters,
                // so for batch 3 the dialog receives "场次: 3".
                dialog.setType(String.valueOf(Html.fromHtml("场次: <font color='#aaaaaa'>" + session + "</font>")));
                //台数
                String carCount = changciList.get(position).getNum();
                dialog.setNum(String.valueOf(Html.fromHtml("台数: <font color='#aaaaaa'>" + carCount + "</font>")));
                //场次内容
                String sessionContent = changciList.get(position).getContent();
                // The content is cut at each literal "&#10;" sequence, one dialog line per piece;
                // content without it becomes a single line.
                List<String> list = Arrays.asList(sessionContent.split("&#10;"));
                dialog.setContent(list);
                Log.d("asdgasdgarweg", "list:" + list);

                dialog.setOnClickBottomListener(new CommonDialog.OnClickBottomListener() {
                    @Override
                    public void onPositiveClick() {
                        dialog.dismiss();
                        // Values are read from changciList again at click time, using the position
                        // captured when the dialog was opened.
                        String changci = changciList.get(position).getChangci();
                        String time = changciList.get(position).getTime();
                        String title = changciList.get(position).getTitle();
                        // An unsaved phone reads as the empty string, so the URL then ends with
                        // phone=.
                        String phone = getSharedPreferences("data", MODE_PRIVATE).getString("phone", "");
                        Intent intent = new Intent(LnOptionsActivity.this, CommonWebActivity_one.class);
                        intent.putExtra("batch", changci);
                        intent.putExtra("time",time);
                        intent.putExtra("title",title);
                        intent.putExtra("phone", phone);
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
     * Created with no Looper argument, so it is bound to the thread that constructs the activity,
     * the main thread, and both messages run their parsing and view work there.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    try {
                        parseContests();
                    } catch (JSONException jsonException) {
                        jsonException.printStackTrace();
                    }
                    break;
                    // Message 2 comes only from parseContests after a full successful parse.
                    case 2:
                        initView();
                        adapter.notifyDataSetChanged();
                    break;
            }
        }
    };

    /**
     * Starts empty so the list exists before any reply; parseContests replaces it with a new list
     * object, and initView then builds an adapter over that object.
     */
    private List<changci> changciList = new ArrayList<>();

    private void initEvent() {
        // Empty when no address was saved; getContests posts to whatever value is read here.
        interUrl = getSharedPreferences("data", MODE_PRIVATE).getString("interUrl", "");
        Intent intent = getIntent();
        String title = intent.getStringExtra("title");
        tvTitleHead.setText(title);
        ivLeftHead.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });




    }

}
