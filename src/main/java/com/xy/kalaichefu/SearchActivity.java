/*
 * Searches auction sessions on the server and lists them; tapping one opens a confirm dialog and
 * then a web page for that session. interUrl and phone come from the "data" shared preferences.
 * reqSearch posts the request on a background thread, stores the reply in searchJson and sends
 * message 1 to handler. On the main thread, the handler parses the reply in getSearchData and
 * rebuilds the list with initRecycleView. mData holds the parsed results, mDataList is what the
 * adapter shows, and tempList is scratch space for filtering.
 */
package com.xy.kalaichefu;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.xy.kalaichefu.Util.HttpUtil;
import com.xy.kalaichefu.Util.JsonUtil;
import com.xy.kalaichefu.adapter.AllGoodsAdapter;
import com.xy.kalaichefu.dialog.CommonDialog;
import com.xy.kalaichefu.listen.EndLessOnScrollListener;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SearchActivity extends AppCompatActivity implements View.OnClickListener {


    private static String TAG = " SearchActivity ";

    private EditText et_search;
    private TextView tv_search;
    private List<changci> mData;
    private List<changci> mDataList;
    private List<changci> tempList;
    private RecyclerView mRecyclerView;
    private AllGoodsAdapter mAdapter;
    private LinearLayoutManager mLinearLayoutManager;

    private String phone;
    private String interUrl;
    private String url = "https://carauction.example/paiche/houtai/";
    private View dialogView;
    private int endIndex = 0;
    private String searchJson;
    private Toast searchToast;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtil.setStatusBarMode(this, true, R.color.white);
        setContentView(R.layout.activity_search);
        // initData must run before reqSearch, because the request reads interUrl and phone and the
        // parser fills the lists created there. The reply is handled through handler on the main
        // thread, so it is processed only after onCreate returns.
        initData();//设置请求拍车数据信息
        reqSearch();//发送请求，获取搜索数据
        initView();// 初始化空间
        initEvent();// 相应点击事件
    }

    private void reqSearch() {//  {"request":"search","data":{"phone":"...","searchstr":"..."}}
        // 发送搜索请求
        StringBuilder sb = new StringBuilder();
        sb.append("{" + "\"request\":\"search\",\"data\":" + "{\"phone\":");
        // JSONObject.quote escapes each value and wraps it in quotes, so typed text that contains
        // quotes or backslashes still produces valid JSON.
        sb.append(JSONObject.quote(phone) + "," + "\"searchstr\":" + JSONObject.quote(searchText) + "}}");
        String params = sb.toString();

        new Thread(() -> {
            // The network call runs off the main thread. searchJson is written here and read later
            // by getSearchData on the main thread.
            searchJson = HttpUtil.sendPost(interUrl, params);
            // 1 is the only message code that handleMessage acts on.
            handler.sendEmptyMessage(1);
        }).start();
    }

    private void getSearchData() throws JSONException {

        Log.i(TAG, TAG + " searachJson = " + searchJson);
        // A null or empty reply is treated as a connection problem: a toast warns, and the list is
        // rebuilt from whatever mData already holds.
        if (searchJson != null && !searchJson.isEmpty()) {// 有搜索结果
            // Cleared before parsing, so results from an earlier search are not mixed with this
            // one.
            mData.clear();
            JSONArray result = JsonUtil.getResultJSONArray("data", searchJson);
            Log.i(TAG, TAG + " length = " + (result == null ? 0 : result.length()));

            if (result != null) {
                for (int i = 0; i < result.length(); i++) {
                    // Each element needs the keys content, batch, number, title and end. A missing
                    // key throws JSONException, which the handler catches; it then shows the items
                    // read so far.
                    JSONObject jsonObject = (JSONObject) result.get(i);
                    String contentTemp = jsonObject.getString("content");
                    String batch = jsonObject.getString("batch");
                    String numTemp = jsonObject.getString("number") + "台";//台数
                    String title = jsonObject.getString("title");
                    String end = jsonObject.getString("end");
                    changci mCBean = new changci(batch, title, contentTemp, end, numTemp);
                    mData.add(mCBean);
                }
            }

            // initRecycleView ends with getSearchResult, which clears mDataList and refills it
            // from mData; what is finally shown comes from that call.
            tempList.addAll(mData);
            mDataList.addAll(tempList);
            initRecycleView();// 搜索结果显示
            // Cancels the previous toast, such as the searching toast from goSearch, so messages
            // do not queue up; the field always holds the latest toast.
            if (searchToast != null) {
                searchToast.cancel();
                searchToast = null;
            }
            searchToast = Toast.makeText(SearchActivity.this, "搜索完成", Toast.LENGTH_SHORT);
            searchToast.show();

        } else {
            Toast.makeText(SearchActivity.this, "请检查你的网络连接", Toast.LENGTH_SHORT).show();
            initRecycleView();
        }


    }

    /**
     * A no-argument Handler binds to the creating thread's looper, here the main thread, so
     * getSearchData and its view work run there.
     */
    Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1) {
                try {
                    getSearchData();
                } catch (JSONException e) {
                    e.printStackTrace();
                    // Rebuilding here sets up the list, adapter and click handling even when
                    // parsing stops part way.
                    initRecycleView();
                }
            }

        }

        ;
    };


    /**
     * Starts empty, so the request sent from onCreate uses an empty search string and
     * getSearchResult then shows every parsed item.
     */
    private String searchText = "";

    private void getSearchResult(){
        Log.i(TAG, TAG + " searchText = " + searchText);
        if (searchText.isEmpty()) { // 搜索框中的信息为空 直接返回没有筛选过的 内容
            mDataList.clear();
            mDataList.addAll(mData);
            endIndex = 0;
            mAdapter.notifyDataSetChanged();
        } else { // 搜索框中的信息不为空 ，返回筛选后的 内容
            // A new tempList drops earlier filter results. The filter is a plain substring test on
            // the title. Example: titles A1, B2 and A3 with search text A keep the first and third
            // items.
            tempList = new ArrayList<>();
            for (int i = 0; i < mData.size(); i++) {
                if (mData.get(i).getTitle().contains(searchText)) {// 使用contain查询
                    tempList.add(mData.get(i));
                }
            }
            mDataList.clear();
            mDataList.addAll(tempList);
            mAdapter.notifyDataSetChanged();
        }
    }


    /**
     * 初始化数据
     */
    private void initData() {

        mData = new ArrayList<>();
        mDataList = new ArrayList<>();
        tempList = new ArrayList<>();
        SharedPreferences sharedPreferences = getSharedPreferences("data", Context.MODE_PRIVATE);
        // Both values default to empty strings when the keys are absent.
        interUrl = sharedPreferences.getString("interUrl", "");
        phone = sharedPreferences.getString("phone", "");
    }

    private void initRecycleView() {


        // Each call creates a new layout manager and adapter and adds a scroll listener to the
        // same RecyclerView; mAdapter must be set before getSearchResult, which notifies it.
        mRecyclerView = (RecyclerView) findViewById(R.id.rv_main);
        mLinearLayoutManager = new LinearLayoutManager(this);
        mRecyclerView.setLayoutManager(mLinearLayoutManager);
        Log.i(TAG, TAG + " mData = "+ mData);
        mAdapter = new AllGoodsAdapter(SearchActivity.this, mDataList);
        mAdapter.setOnItemClickListener(new AllGoodsAdapter.OnItemClickListener() {
            @Override
            public void onClick(View view, int position) {//先加一个dialog对竞时的信息进行一次界面显示
                final CommonDialog dialog = new CommonDialog(SearchActivity.this);
                // position indexes mDataList, the list on screen, so the dialog matches the tapped
                // row even after filtering.
                dialog.setTitle(mDataList.get(position).getTitle());
                // String.valueOf turns the Spanned from Html.fromHtml back into plain text, so the
                // grey font markup is dropped and only the label and value reach the dialog.
                dialog.setType(String.valueOf(Html.fromHtml("场次: " + "<font color='#aaaaaa'>" + mDataList.get(position).getChangci() + "</font>")));
                dialog.setNum(String.valueOf(Html.fromHtml("台数: " + "<font color='#aaaaaa'>" + mDataList.get(position).getNum() + "</font>")));
                // Content lines are separated by the literal text "&#10;", and each piece is shown
                // as one line in the dialog.
                List<String> list = Arrays.asList(mDataList.get(position).getContent().split("&#10;"));
                dialog.setContent(list);
                Log.d("asdgasdgarweg", "list:" + list);
                dialog.setOnClickBottomListener(new CommonDialog.OnClickBottomListener() {
                    @Override
                    public void onPositiveClick() {
                        dialog.dismiss();

                        String changci = mDataList.get(position).getChangci();
                        String time = mDataList.get(position).getTime();
                        String title = mDataList.get(position).getTitle();
                        // The session page (CommonWebActivity_one) receives the extras "batch", "time"
                        // and "title" taken from the clicked item.
                        Intent intent = new Intent(SearchActivity.this, CommonWebActivity_one.class);
                        intent.putExtra("batch", changci);
                        intent.putExtra("time", time);
                        intent.putExtra("title", title);
                        intent.putExtra("phone", phone);
                        // The page URL carries the same batch, end time and phone as query
                        // parameters.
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
        mRecyclerView.setAdapter(mAdapter);
        // 添加滚动监听
        mRecyclerView.addOnScrollListener(new EndLessOnScrollListener(mLinearLayoutManager) {
            @Override
            public void onLoadMore(int currentPage) {
                loadMoreData();
            }
        });
        getSearchResult(); //显示搜索结果
    }

    private void loadMoreData() {

    }

    /**
     * 初始化控件
     */
    private void initView() {
        tv_search = (TextView) findViewById(R.id.tv_search);
        et_search = (EditText) findViewById(R.id.et_search);
    }

    private void initEvent() {
        tv_search.setOnClickListener(this);
        et_search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });
    }

    private void goSearch() {

        if (searchToast != null) {
            searchToast.cancel();
            searchToast = null;
        }
        searchToast = Toast.makeText(SearchActivity.this, "搜索中...", Toast.LENGTH_SHORT);
        searchToast.show();

        // The text is read only when the search button is clicked; typing alone starts no request.
        // Each click sends a new request, and its reply rebuilds the list.
        searchText = et_search.getText().toString();
        reqSearch();

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_search:
                goSearch();
                break;

        }

    }
}
