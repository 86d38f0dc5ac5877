/*
 * Runs a search over deposit records for the signed-in phone and lists the results. initData reads
 * the endpoint and phone from the "data" preferences. A tap on the search text or an Enter key
 * release calls goSearch, which posts a JSON request on a worker thread. The reply is stored in
 * searchJson, and a message to the main-thread handler makes getSearchData refill mData and
 * rebuild the list. Tapping a result opens a web page when its type is "1"; any other type first
 * shows a summary dialog whose confirm button opens a query page.
 */
package com.xy.kalaichefu;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.xy.kalaichefu.Util.HttpUtil;
import com.xy.kalaichefu.Util.JsonUtil;
import com.xy.kalaichefu.adapter.SearchDespoitAdapter;
import com.xy.kalaichefu.bean.SearchContentDataBean;
import com.xy.kalaichefu.dialog.CommonDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SearchDespoitActivity extends AppCompatActivity implements View.OnClickListener {


    private static String TAG=" SearchDespoitActivity ";
    private EditText et_search;
    private TextView tv_search;
    private ImageView iv_finish;

    private RecyclerView mRecyclerView;

    private SearchDespoitAdapter mAdapter;

    //获取搜索内容
    private  String searchText = "";

    /**
     * Backing list handed to every adapter built in initRecycleView. It is cleared and refilled in
     * place on each reply, so the same list object serves every search.
     */
    private List<SearchContentDataBean> mData;

    private LinearLayoutManager mLinearLayoutManager;

    // 申明弹窗内容
    private View dialogView;
    /**
     * Read from the "data" preferences in initData. Both default to an empty string when nothing
     * is stored.
     */
    private  String interUrl;
    private String searchJson;
    private String phone;
    private int endIndex=0;
    /**
     * Current toast, kept so the next message can cancel it instead of queuing behind it.
     */
    private Toast searchToast;

    private TextView tv_no_data;
    private ImageView iv_no_data;
    private String serialnumber;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        StatusBarUtil.setStatusBarMode(this,true, R.color.white);

        setContentView(R.layout.activity_search);
        initData();
        // initView has to run before initEvent, because initEvent attaches listeners to the views
        // that initView looks up.
        initView();
        initEvent();
    }

    /**
     * Built while the activity is constructed on the main thread. Messages sent from the worker
     * thread are therefore handled on the main thread, where views may be touched.
     */
    Handler handler = new Handler(){
        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            switch (msg.what){

                case 1: // 搜索

                    try {
                        getSearchData();
                    } catch (JSONException e) {
                        e.printStackTrace();
                        initRecycleView();
                    }

                    break;

            }

        }
    };

    private void reqSearch() {

        searchText = et_search.getText().toString();

        Log.i(TAG, TAG + " searchText =  " + phone  + searchText);

        // JSONObject.quote escapes the search text and adds the surrounding quotes, so the input
        // a"b is sent as "a\"b" and the body stays valid JSON. The phone is placed between literal
        // quotes as it was read.
        String params = "{\"request\":\"search\",\"data\":{\"phone\":\""+phone+"\",\"searchstr\":"+JSONObject.quote(searchText)+"}}";
        // The post runs off the main thread. searchJson is assigned before the message is sent, so
        // the handler reads the finished reply.
        new Thread(()->{
          searchJson = HttpUtil.sendPost(interUrl,params);
            Log.d(TAG, "reqSearch: "+searchJson);
            handler.sendEmptyMessage(1);
        }).start();

    }

    /**
     * A null or empty response counts as a network failure. Otherwise every item in the "data"
     * array must carry all nine keys, or getString throws. The handler catches that and shows the
     * items read so far.
     */
    private void getSearchData() throws JSONException {
        Log.i(TAG, TAG + " searachJson = " + searchJson);

        if(searchJson != null && !searchJson.isEmpty()){

            // The list is cleared and the adapter notified before parsing. A parse failure
            // therefore shows no stale results.
            mData.clear();

            if(mAdapter != null){
                mAdapter.notifyDataSetChanged();
            }

            // Reads the "data" array from the reply. A null array is handled below the same way as
            // an empty one.
            JSONArray jsonArray = JsonUtil.getResultJSONArray("data", searchJson);
            Log.d(TAG, "getSearchData: "+jsonArray);
            Log.i(TAG, TAG + " length = " + (jsonArray == null ? 0 : jsonArray.length()));
            JSONObject object;
            if(jsonArray != null && jsonArray.length() > 0){
                for(int i=0;i<jsonArray.length(); i++){
                    object = (JSONObject) jsonArray.get(i);;
                    String batchname =  object.getString("batchname");
                    String title =  object.getString("title");
                    String content =  object.getString("content");
                    String batch =  object.getString("batch");
                    String number =  object.getString("number");
                    String time =  object.getString("time");
                    String type =  object.getString("type");
                    String gourl =  object.getString("gourl");
                    String city =  object.getString("city");

                    SearchContentDataBean searchContentDataBean = new SearchContentDataBean(batchname, title, content, batch, number, time, type,
                            gourl,serialnumber,city);

                    mData.add(searchContentDataBean);
                }

                // Safe to read index 0 here, because the loop ran at least once and any failed
                // item throws before this line.
                Log.d(TAG, "getTitle: "+ mData.get(0).getTitle());
                iv_no_data.setVisibility(View.GONE);
                tv_no_data.setVisibility(View.GONE);

            }else {
                // An absent or empty array shows the no-data image and text, and leaves the list
                // empty.
                iv_no_data.setVisibility(View.VISIBLE);
                tv_no_data.setVisibility(View.VISIBLE);

            }

            // Builds a fresh adapter over mData on every reply, which also installs the item click
            // listener again.
            initRecycleView();
            // Replaces the "searching" toast from goSearch with the done message.
            if(searchToast != null) {
                searchToast.cancel();
                searchToast = null;
            }
            searchToast =  Toast.makeText(this,"搜索完成",Toast.LENGTH_SHORT);
            searchToast.show();


        }else{
            Toast.makeText(this,"请检查你的网络连接",Toast.LENGTH_SHORT).show();
            initRecycleView();
        }

    }

    private void initData() {
      //  仓单类型batchname，仓单标题title，仓单内容content，最新批次batch，总台数number，上传时间time，仓单类型ID:1
        mData = new ArrayList<>();
        // Both values are empty strings until another screen stores them.
        SharedPreferences sharedPreferences = getSharedPreferences("data", Context.MODE_PRIVATE);
        interUrl = sharedPreferences.getString("interUrl", "");
        phone = sharedPreferences.getString("phone", "");
    }

    private void initRecycleView() {
        mRecyclerView = findViewById(R.id.rv_main);
        mLinearLayoutManager = new LinearLayoutManager(this);
        mRecyclerView.setLayoutManager(mLinearLayoutManager);
        mAdapter = new SearchDespoitAdapter(this,mData);
        mAdapter.setOnItemClickListener(new SearchDespoitAdapter.OnItemClickListener() {
            @Override
            public void onClick(View v, int pos) {
                // Type "1" opens the record's link directly. Every other type goes through a
                // confirm dialog first.
                if(mData.get(pos).getType().equals("1")){
                    handlerBatch(pos);
                }else{
                    handlerPiCi(pos);
                }
            }
        });
        mRecyclerView.setAdapter(mAdapter);

    }

    private void handlerBatch(int pos) {
        // Opens the item's own link. It passes the title, the subtitle as carnumber, and the
        // batch, time and phone to the web screen.
        String url = mData.get(pos).getGourl();

        Intent intent = new Intent(this, CommonWebActivity_one.class);
        intent.putExtra("title",mData.get(pos).getTitle());
        intent.putExtra("carnumber",mData.get(pos).getSubtitle());
        intent.putExtra("url", url);
        intent.putExtra("batch", mData.get(pos).getBatch());
        intent.putExtra("phone", phone);
        intent.putExtra("time", mData.get(pos).getTime());

        startActivity(intent);
    }


    private void handlerPiCi(final int pos) {

        CommonDialog dialog=new CommonDialog(this);
        dialog.setTitle(mData.get(pos).getTitle());
        // Html.fromHtml parses the label markup around the batch value, and String.valueOf hands
        // the dialog the resulting text.
        dialog.setType(String.valueOf(Html.fromHtml("场次: <font color='#aaaaaa'>"+mData.get(pos).getBatch()+"</font>")));
            dialog.setNum(String.valueOf(Html.fromHtml("台数: <font color='#aaaaaa'>"+mData.get(pos).getNumber()+"</font>")));
            // The content text marks line breaks with the literal "&#10;", and each piece becomes
            // one line. Arrays.asList gives a fixed-size list.
            List<String> list = Arrays.asList(mData.get(pos).getContent().split("&#10;"));
            dialog.setContent(list);
        Log.d("asdgasdgarweg", "list:"+list);
            dialog.setOnClickBottomListener(new CommonDialog.OnClickBottomListener() {
                @Override
                public void onPositiveClick() {
                    // On confirm, the page link is built from the item's batch, its time as
                    // endtime, and the stored phone, rather than taken from the item's gourl.
                    dialog.dismiss();
                    String batch = mData.get(pos).getBatch();
                    String time = mData.get(pos).getTime();
                    String title = mData.get(pos).getTitle();
                    Intent intent = new Intent(SearchDespoitActivity.this, CommonWebActivity_one.class);
                    intent.putExtra("batch",batch);
                    intent.putExtra("time",time);
                    intent.putExtra("title",title);
                    intent.putExtra("phone", phone);
                    intent.putExtra("url", "https://app.example/api/view/search.html?batch=" + batch + "&endtime=" + time + "&phone=" + phone);
                    startActivity(intent);
                }

                @Override
                public void onNegtiveClick() {
                    dialog.dismiss();

                }
            });
            dialog.show();


    }

    private void initView() {
        tv_search = findViewById(R.id.tv_search);
        et_search = findViewById(R.id.et_search);
        iv_finish = findViewById(R.id.iv_finish);

        iv_no_data = findViewById(R.id.iv_no_data);
        tv_no_data = findViewById(R.id.tv_no_data);
    }

    // 初始化事件
    private void initEvent() {
        tv_search.setOnClickListener(this);

        iv_finish.setOnClickListener(this);

        // This listener replaces the one set just above it, so a tap on iv_finish closes the
        // screen.
        iv_finish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        et_search.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View view, int keyCode, KeyEvent keyEvent) {
                // Only the key release counts, so one Enter press starts one search instead of
                // two. Returning true consumes that event.
                if (keyCode == KeyEvent.KEYCODE_ENTER && keyEvent.getAction() == KeyEvent.ACTION_UP){

                  goSearch();

                    return true;
                }
                return false;
            }
        });



    }



    @Override
    public void onClick(View view) {
        switch (view.getId()){

            case R.id.tv_search:

                goSearch();

                break;

        }
    }

    private void goSearch() {
        // Cancels any toast still showing so "searching" appears at once.
        if(searchToast != null) {
            searchToast.cancel();
            searchToast = null;
        }
        searchToast =  Toast.makeText(this,"搜索中...",Toast.LENGTH_SHORT);
        searchToast.show();

        reqSearch();
    }


}
