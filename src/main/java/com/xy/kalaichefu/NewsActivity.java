/*
 * Shows a list of messages passed in by the starting screen, titled with the first message's
 * title, and reports a message read to the server. initView takes the list and the index from the
 * intent. reqMessageRead then posts a messageread2 request with the stored phone and that index on
 * a worker thread, stores and logs the reply, and sends what == 1 to handler.
 */
package com.xy.kalaichefu;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.xy.kalaichefu.Util.HttpUtil;
import com.xy.kalaichefu.adapter.MessageAdapter;
import com.xy.kalaichefu.fragment.bean.MessageDataBean;

import java.util.ArrayList;
import java.util.List;

// 消息详情界面
public class NewsActivity extends AppCompatActivity implements View.OnClickListener {
    private static String TAG = " NewsActivity ";

    private ImageView iv_finish;

    private TextView title_text;

    private RecyclerView message_recyclerview;

    /**
     * Replaced in initView by the intent's messageList extra, so this initial empty list is not
     * what the adapter shows.
     */
    private List<MessageDataBean> myData=new ArrayList<>();

    private String phone;
    private String interUrl;
    /**
     * Reply to the messageread2 request, written on the worker thread.
     */
    private String messageReadJson;
    private String title;
    private String content;
    private String time;
    private String subtitle;
    private String messageId;
    /**
     * Taken from the intent's index extra and sent as a string in the request.
     */
    private String index;

    private TextView tv_title;
    private TextView tv_content;
    private TextView tv_time;

    Handler handler = new Handler() {
        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
        switch (msg.what){

        }

        }

    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_news);
        /* 状态栏设置 */
        StatusBarUtil.setStatusBarMode(this, true, R.color.white);

        // initView must run first: it sets index, which reqMessageRead puts into the request body.
        initView();

        reqMessageRead();
        initEvent();
        }

        /* 消息详情接口 */
    private void reqMessageRead() { //消息详情接口调取
        SharedPreferences pref = getSharedPreferences("data", MODE_PRIVATE);
        interUrl = pref.getString("interUrl", "");
        phone = pref.getString("phone", "");
        String url = interUrl;

        // E.g. phone 123 and index 5 give
        // {"request":"messageread2","data":{"phone":"123","index":"5"}}; by Java string
        // concatenation a null index becomes the text null.
        String params = "{\"request\":\"messageread2\",\"data\":{\"phone\":\""+ phone +"\",\"index\":\"" + index +"\"}}";
        Log.d(TAG, "reqMessageRead: "+params);
        new Thread(() -> {
            messageReadJson = HttpUtil.sendPost(url, params);
            Log.i(TAG, TAG + " messageReadJson = " + messageReadJson);
            handler.sendEmptyMessage(1);
        }).start();
    }

    private void initView() {
        // The extra must be a serialized List of MessageDataBean; the cast is unchecked.
        myData =(List<MessageDataBean>) getIntent().getSerializableExtra("messageList");
        Log.d(TAG, "initView: "+myData);
        index =getIntent().getStringExtra("index");
        // The title comes from the first item, so the list must hold at least one message.
        title=myData.get(0).getTitle();
        iv_finish = (ImageView) findViewById(R.id.iv_finish);
        message_recyclerview =  (RecyclerView)findViewById(R.id.message_recyclerview);
        tv_title = (TextView) findViewById(R.id.tv_title);
        title_text = (TextView)findViewById(R.id.title_text);

        title_text.setText(title);
        message_recyclerview.setLayoutManager(new LinearLayoutManager(this));
        MessageAdapter adapter = new MessageAdapter(this,myData);
        message_recyclerview.setAdapter(adapter);

    }

    private void initEvent() {
        iv_finish.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_finish:
                finish();
                break;
        }
    }
}
