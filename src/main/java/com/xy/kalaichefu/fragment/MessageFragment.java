/*
 * Shows the user's messages as one summary row per category in a RecyclerView, with a button that
 * clears them all. On each resume it posts a "message" request to the stored interface URL on a
 * worker thread. The reply comes back through the handler to getMessageInfo. That method splits
 * the reply into six category lists and puts the first item of each non-empty category into mData,
 * the list the adapter shows. Tapping a row opens NewsActivity with that row's whole category.
 * Unread counts go out as a "CCB" broadcast, once after a successful load and again, set to zero,
 * after a successful clear.
 */
package com.xy.kalaichefu.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.xy.kalaichefu.CustomDialog;
import com.xy.kalaichefu.NewsActivity;
import com.xy.kalaichefu.R;
import com.xy.kalaichefu.Util.HttpUtil;
import com.xy.kalaichefu.Util.JsonUtil;
import com.xy.kalaichefu.bean.MessageBean;
import com.xy.kalaichefu.fragment.adapter.SwipeRefreshAdapter;
import com.xy.kalaichefu.fragment.bean.MessageDataBean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

/**
 * Also listens for clicks on the clear button; onClick picks the action by view id.
 */
public class MessageFragment extends Fragment implements View.OnClickListener{
    private View view;
    private RecyclerView mRecyclerView;
    private SwipeRefreshAdapter mAdapter;
    private List<MessageDataBean> mData;
    private LinearLayoutManager mLinearLayoutManager;
    private ImageView ffjl;
    private String interUrl;
    private static String TAG = " MessageFragment ";
    private String phone;
    /**
     * Raw reply of the list request. The worker thread writes it, and getMessageInfo reads it
     * after handler message 1.
     */
    private String messageJson;
    /**
     * Raw reply of the clear request, read by messageClearResult after handler message 2.
     */
    private String messageClearJson;
    private String subtitle;
    private String title;
    private String content;
    private String time;
    private String messageId = "";
    private String read;
    private Boolean isRead = true;
    /**
     * Unread total taken from the last successful reply and sent out in the "CCB" broadcast.
     */
    private int unread = 0;

    /**
     * Full message list for each category, kept so a tapped summary row can pass its whole
     * category to NewsActivity. initReq empties all of them before each fetch, so repeated resumes
     * do not duplicate entries.
     */
    private List<MessageDataBean> sysData = new ArrayList<>();
    private List<MessageDataBean> updata =  new ArrayList<>();
    private List<MessageDataBean> enddata = new ArrayList<>();
    private List<MessageDataBean> auctiondata = new ArrayList<>();
    private List<MessageDataBean> rechargedata = new ArrayList<>();
    private List<MessageDataBean> administrators = new ArrayList<>();
    /**
     * Holds the int retcode of the last clear reply; 1000 means success.
     */
    private int messageClearRetcode;

    /**
     * Brings worker-thread replies back to the main thread, where toasts and views may be touched.
     * what 1 means the message list reply has arrived, and what 2 means the clear reply has
     * arrived. A reply that comes after the fragment has left its activity is dropped.
     */
    Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (getActivity() == null) {
                return;
            }
            switch (msg.what){
                case 1:
                    try {
                        getMessageInfo();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
                case 2:
                    messageClearResult();
                    break;
            }
        }
    };



    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        view = inflater.inflate(R.layout.activity_message,container,false);
        // The order matters: initData creates mData, which initView wraps in the adapter, and
        // initEvent needs ffjl, which initView looks up.
        initData();
        initView();
        initEvent();
        IntentFilter filter = new IntentFilter("CCB");
        // Registered here and unregistered in onDestroyView, so the registration lasts exactly as
        // long as the view.
        getActivity().registerReceiver(mUpdateReceiver,filter);
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        getActivity().unregisterReceiver(mUpdateReceiver);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so the list is fetched again each time the user comes back, for
        // example from NewsActivity.
        initReq();
    }

    private void initReq() {
        // Empties the shown rows and every category list before the new reply arrives, so stale
        // rows do not stay on screen while the request is pending.
        mData.clear();
        sysData.clear();
        updata.clear();
        enddata.clear();
        auctiondata.clear();
        rechargedata.clear();
        administrators.clear();
        mAdapter.notifyDataSetChanged();
        // The stored phone is inserted into the JSON body by plain string concatenation.
        String json = "{\"request\":\"message\",\"data\":{\"phone\":\""+phone+"\"}}";
        // The network call runs off the main thread, and handler message 1 hands the reply back to
        // the main thread.
        new Thread(()->{
            messageJson = HttpUtil.sendPost(interUrl,json);
            Log.i(TAG,TAG+" messageJson = "+messageJson);
            handler.sendEmptyMessage(1);
        }).start();
    }

    /**
     * A null or empty reply is treated as a network failure and shows the already cleared list. A
     * retcode other than "1000" leaves the lists, and so the shown list, empty.
     */
    private void getMessageInfo() throws JSONException {
        Log.i(TAG,TAG+" messageJson = "+messageJson);
        if(null == messageJson || messageJson.isEmpty()){
            Toast.makeText(getActivity(), "请检查你的网络连接", Toast.LENGTH_SHORT).show();
            initView();
            return;
        }
        // Gson maps the whole reply, including its category arrays, onto MessageBean.
        MessageBean mb = new Gson().fromJson(messageJson,MessageBean.class);
        if(mb.getRetcode().equals("1000")){
            // Parsed with Integer.parseInt, then broadcast under the "unread" extra.
            unread = Integer.parseInt(mb.getData().getUnread());
            Intent intent = new Intent("CCB");
            intent.putExtra("unread",unread);
            getActivity().sendBroadcast(intent);
            // If the newest item of a category is unread ("0"), its number is set to the
            // category's size. For example, 3 system messages with the first one unread give that
            // row a number of 3. The first item alone becomes the summary row.
            if(mb.getData().getSystemdata().size()!=0){
                if(mb.getData().getSystemdata().get(0).getRead().equals("0")){
                    mb.getData().getSystemdata().get(0).setNumber(mb.getData().getSystemdata().size());
                }
                mData.add(mb.getData().getSystemdata().get(0));
                sysData.addAll(mb.getData().getSystemdata());
            }
            if(mb.getData().getUpdata().size()!=0){
                if(mb.getData().getUpdata().get(0).getRead().equals("0")){
                    mb.getData().getUpdata().get(0).setNumber(mb.getData().getUpdata().size());
                }
                mData.add(mb.getData().getUpdata().get(0));
                updata.addAll(mb.getData().getUpdata());
            }
            if(mb.getData().getEnddata().size()!=0){
                if(mb.getData().getEnddata().get(0).getRead().equals("0")){
                    mb.getData().getEnddata().get(0).setNumber(mb.getData().getEnddata().size());
                }
                mData.add(mb.getData().getEnddata().get(0));
                enddata.addAll(mb.getData().getEnddata());
            }
            if(mb.getData().getAuctiondata().size()!=0){
                if(mb.getData().getAuctiondata().get(0).getRead().equals("0")){
                    mb.getData().getAuctiondata().get(0).setNumber(mb.getData().getAuctiondata().size());
                }
                mData.add(mb.getData().getAuctiondata().get(0));
                auctiondata.addAll(mb.getData().getAuctiondata());
            }
            if(mb.getData().getRechargedata().size()!=0){
                if(mb.getData().getRechargedata().get(0).getRead().equals("0")){
                    mb.getData().getRechargedata().get(0).setNumber(mb.getData().getRechargedata().size());
                }
                // Items titled "充值提醒" are renamed "资金动态" so the row's title matches the click
                // switch case that opens the recharge list.
                for (MessageDataBean mddb:mb.getData().getRechargedata()) {
                    if(mddb.getTitle().equals("充值提醒")){
                        mddb.setTitle("资金动态");
                    }
                }
                mData.add(mb.getData().getRechargedata().get(0));
                rechargedata.addAll(mb.getData().getRechargedata());
            }
            // Unlike the other categories, the administrators list may be null in the reply, and
            // it is then skipped.
            if(mb.getData().getAdministrators()!=null&&mb.getData().getAdministrators().size()!=0){
                if(mb.getData().getAdministrators().get(0).getRead().equals("0")){
                    mb.getData().getAdministrators().get(0).setNumber(mb.getData().getAdministrators().size());
                }
                mData.add(mb.getData().getAdministrators().get(0));
                administrators.addAll(mb.getData().getAdministrators());
            }
            // Rebuilds the adapter over the refilled mData so the new rows appear.
            initView();
        }
    }

    private void initData() {
        // Reads the interface URL and phone from the "data" preferences; each falls back to ""
        // when unset.
        SharedPreferences sharedPreferences = getActivity().getSharedPreferences("data", Context.MODE_PRIVATE);
        interUrl = sharedPreferences.getString("interUrl","");
        phone = sharedPreferences.getString("phone","");
        Log.i(TAG,TAG+" interUrl = "+interUrl);
        mData = new ArrayList<>();
    }

    /**
     * Listens for the same "CCB" action this fragment broadcasts; onReceive takes no action.
     */
    private BroadcastReceiver mUpdateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

        }
    };

    private void initView() {
        ffjl = view.findViewById(R.id.ffjl);
        mRecyclerView = view.findViewById(R.id.rv_message);
        // 创建默认的线性LayoutManager
        mLinearLayoutManager = new LinearLayoutManager(getActivity());
        mRecyclerView.setLayoutManager(mLinearLayoutManager);
        // 创建并设置Adapter
        mAdapter = new SwipeRefreshAdapter(getActivity(),mData);
        // A new listener is attached each time initView rebuilds the adapter.
        mAdapter.setOnItemClickListener(new SwipeRefreshAdapter.OnItemClickListener() {

            @Override
            public void onClick(int position) {
                Intent intent = new Intent(getActivity(),NewsActivity.class);
                // The row's title decides which category list and which index string ("0" to "6")
                // NewsActivity gets. "收集报价" and "竞拍场次" both pass the administrators list, with
                // different indexes. A title that matches no case still starts NewsActivity, but
                // with no extras.
                String title = mData.get(position).getTitle();
                switch (title){
                    case "APP更新":
                        intent.putExtra("messageList",(Serializable)sysData);
                        intent.putExtra("index","0");
                        break;
                    case "发拍更新":
                        intent.putExtra("messageList",(Serializable)updata);
                        intent.putExtra("index","1");
                        break;
                    case "截止提醒":
                        intent.putExtra("messageList",(Serializable)enddata);
                        intent.putExtra("index","2");
                        break;
                    case "竞拍动态":
                        intent.putExtra("messageList",(Serializable)auctiondata);
                        intent.putExtra("index","3");
                        break;
                    case "资金动态":
                        intent.putExtra("messageList",(Serializable)rechargedata);
                        intent.putExtra("index","4");
                        break;
                    case "收集报价":
                        intent.putExtra("messageList",(Serializable)administrators);
                        intent.putExtra("index","5");
                        break;
                    case "竞拍场次":
                        intent.putExtra("messageList",(Serializable)administrators);
                        intent.putExtra("index","6");
                        break;
                }
                startActivity(intent);
            }
        });
        mRecyclerView.setAdapter(mAdapter);
    }

    private void initEvent() {
        ffjl.setOnClickListener(this);
    }

    /**
     * 清除消息
     */
    private void clearMessage() {
        CustomDialog.Builder builder = new CustomDialog.Builder(getActivity());
        builder.setMessage("确认要清空消息列表吗?");
        builder.setTitle("温馨提示");
        // Confirming on an empty list only closes the dialog, so no delete request is sent for
        // nothing.
        builder.setPositiveButton("确定",
                new android.content.DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        if(null == mData || mData.isEmpty()){
                            dialog.dismiss();
                            return;
                        }
                        dialog.dismiss();
                        reqClearMessage();
                    }
                });
        builder.setNegativeButton("取消",
                new android.content.DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
        builder.create().show();
    }

    private void reqClearMessage() {
        // Sends a "messagedelete" request with "all" set to "1"; the body is built by
        // concatenation like the list request.
        String json = "{\"request\":\"messagedelete\",\"data\":{\"phone\":\""+phone+"\",\"id\":\"1627888278\",\"all\":\"1\"}}";
        // Same threading pattern as initReq: the worker posts, then handler message 2 brings the
        // result to the main thread.
        new Thread(()->{
            messageClearJson = HttpUtil.sendPost(interUrl,json);
            Log.i(TAG,TAG+" messageClearJson = "+messageClearJson);
            handler.sendEmptyMessage(2);
        }).start();
    }

    private void messageClearResult() {
        // A null or empty reply is treated as a network failure and leaves the list unchanged.
        if(null == messageClearJson || messageClearJson.isEmpty()){
            Toast.makeText(getActivity(), "请检查你的网络连接", Toast.LENGTH_SHORT).show();
            return;
        }
        // Here retcode is read as an int through JsonUtil and compared with 1000, while the list
        // reply compares the string "1000".
        messageClearRetcode = JsonUtil.getResult("retcode",messageClearJson);
        String msg = JsonUtil.getResultString("msg",messageClearJson);
        // On success only mData is emptied, which hides every row; the category lists stay until
        // the next initReq. The zero unread broadcast lets receivers reset their count.
        if(messageClearRetcode == 1000){
            Toast.makeText(getActivity(), "消息已清空", Toast.LENGTH_SHORT).show();
            mData.clear();
            mAdapter.notifyDataSetChanged();
            Intent intent = new Intent("CCB");
            intent.putExtra("unread",0);
            getActivity().sendBroadcast(intent);
        }else{
            // On failure the server's own msg text is shown.
            Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.ffjl) {    //清空
            clearMessage();
        }
    }
}
