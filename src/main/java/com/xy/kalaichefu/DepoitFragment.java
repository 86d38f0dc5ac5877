/*
 * Lists the user's auction records in a RecyclerView and lets the user change a bid amount. On
 * creation it shows a loading dialog and posts a newmyauction request on a background thread. The
 * reply is kept in despoitJson and handed to the main-thread handler as message 1, which parses it
 * into mData and refreshes the adapter. Tapping a record opens its detail page in
 * CommonWebActivity. Tapping the status of a record with a running auction opens an amount dialog;
 * a validated amount is sent as changeauction, and a 1000 retcode triggers message 2. Message 2
 * reloads the list, shows a progress dialog and notifies the DepoitInterface.
 */
package com.xy.kalaichefu;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.ToastUtils;
import com.xy.kalaichefu.Util.HttpUtil;
import com.xy.kalaichefu.Util.JsonUtil;
import com.xy.kalaichefu.Util.TimeUtil;
import com.xy.kalaichefu.adapter.RecordAdapter_one;
import com.xy.kalaichefu.bean.RecordDataBean;
import com.xy.kalaichefu.dialog.CommonDialog_two;
import com.xy.kalaichefu.dialog.LoadingDialog;
import com.xy.kalaichefu.picture.DepoitInterface;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DepoitFragment extends Fragment {

    private View view;
    private RecyclerView mRecyclerView;
    private RecordAdapter_one mAdapter;
    /**
     * Shared with the adapter. getDespoitInfo clears and refills it on every list reply, and the
     * item callbacks index into it by adapter position.
     */
    private List<RecordDataBean> mData = new ArrayList<>();
    /**
     * Read from the arguments in initData and only logged.
     */
    private int state = 0;
    private LoadingDialog loadingDialog_connect;
    private LinearLayout ll_nocontent;
    private LinearLayoutManager mLinearLayoutManager;
    /**
     * Last server reply. Background threads write it and the handler reads it on the main thread;
     * the changeauction reply also lands here until the reload overwrites it.
     */
    private String despoitJson;
    /**
     * Reloaded, along with phone, from the "data" preferences on every initReq. phone also goes
     * into every detail URL and into the bid request.
     */
    private String interUrl;
    private String phone;
    /**
     * Must be set through setDepoitInterface before a bid change succeeds, because message 2 calls
     * it without a null check.
     */
    private DepoitInterface depoitInterface;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        view = inflater.inflate(R.layout.fragment_depoitlist,container, false);
        // Shown before the request starts, so message 1 has a dialog to cancel.
        loadingDialog_connect = new LoadingDialog(getActivity(), R.style.loading_dialog, "正在加载");
        loadingDialog_connect.showDialog();
        // initReq runs before initView, but its reply is handled on the main thread only after
        // onCreateView returns, so the adapter and the no-content view exist by then.
        initReq();
        initView();
        initData();
        return view;

    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
    }

    private void initView(){
        ll_nocontent=view.findViewById(R.id.ll_nocontent);
        mRecyclerView=view.findViewById(R.id.rv_recordlist);
        mLinearLayoutManager=new LinearLayoutManager(getActivity());

        mRecyclerView.setLayoutManager(mLinearLayoutManager);
        mAdapter=new RecordAdapter_one(getActivity(),mData);
        mAdapter.setOnItemClickListener(new RecordAdapter_one.OnItemClickListener() {
            @Override
            public void onClick(int position) {
                //点击到列表项
                Intent intent=new Intent(getActivity(),CommonWebActivity.class);
                Log.d(TAG, "onClick: " + TimeUtil.timeCompare(mData.get(position).getEnd()));
                // TimeUtil.timeCompare on the record's end time: a result of 1 sends isend=1 and
                // any other result sends isend=0. The two branches differ only in that flag.
                if (TimeUtil.timeCompare(mData.get(position).getEnd()) == 1) {
                    // For carnumber A1, serialnumber 9, phone P and batch B this yields
                    // "...details1.html?carnumber=A1&serialnumber=9&phone=P&isend=1&batch=B".
                    String url = "https://app.example/api/view/details1.html?carnumber=" +mData.get(position).getCarnumber()+"&serialnumber=" + mData.get(position).getSerialnumber() + "&phone=" + phone + "&isend=1&batch=" + mData.get(position).getBatch();
                    Log.d(TAG, "onClick: " + url);
                    intent.putExtra("url", url);
                    intent.putExtra("title", mData.get(position).getBatchName());
                    intent.putExtra("batch", mData.get(position).getBatch());
                    intent.putExtra("carnumber", mData.get(position).getCarnumber());
                    startActivity(intent);
                } else {
                    String url = "https://app.example/api/view/details1.html?carnumber=" + mData.get(position).getCarnumber() + "&serialnumber=" + mData.get(position).getSerialnumber() + "&phone=" + phone + "&isend=0&batch=" + mData.get(position).getBatch();
                    Log.d(TAG, "onClick: " + url);
                    intent.putExtra("url", url);
                    intent.putExtra("title", mData.get(position).getBatchName());
                    intent.putExtra("batch", mData.get(position).getBatch());
                    intent.putExtra("carnumber", mData.get(position).getCarnumber());
                    startActivity(intent);
                }
            }

            @Override
            public void onStatusClick(int position) {
                //点击到状态啊
                if (mData.get(position).getAuctionstatustype().contains("正在竞拍")) {
                    Log.d(TAG, "onStatusClick: "+mData.get(position).getAuctionstatus().contains("正在竞拍"));
                    CommonDialog_two dialog = new CommonDialog_two(getActivity());
                    dialog.setOnClickBottomListener(new CommonDialog_two.OnClickBottomListener() {
                        @Override
                        public void onPositiveClick() {
                            EditText editTextTextPersonName = dialog.findViewById(R.id.editTextTextPersonName);
                            String money = editTextTextPersonName.getText().toString();
                            // An invalid amount shows isMoney's toast and leaves the dialog open
                            // for another try.
                            if(isMoney(money)) {
                                // Body is {"request":"changeauction","data":{id, phone,
                                // serialnumber, auction}}, with auction kept as the typed text; a
                                // JSONException here is only printed.
                                JSONObject request = new JSONObject();
                                try {
                                    JSONObject data = new JSONObject();
                                    data.put("id", mData.get(position).getAuctionid());
                                    data.put("phone", phone);
                                    data.put("serialnumber", mData.get(position).getSerialnumber());
                                    data.put("auction", money);
                                    request.put("request", "changeauction");
                                    request.put("data", data);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                String requestJson = request.toString();
                                Log.d(TAG, "onPositiveClick: " + requestJson);
                                // The network call runs off the main thread. A retcode other than
                                // 1000 sends no message and leaves the dialog open.
                                new Thread(() -> {
                                    despoitJson = HttpUtil.sendPost(interUrl, requestJson);
                                    Log.d(TAG, "onPositiveClick: " + despoitJson);
                                    int result = JsonUtil.getResult("retcode", despoitJson);
                                    if (result == 1000) {
                                        dialog.dismiss();
                                        // Message 2 moves the reload and the host notification
                                        // onto the main thread.
                                        handler.sendEmptyMessage(2);
                                    }
                                }).start();
                            }
                        }
                        @Override
                        public void onNegtiveClick() {
                            dialog.dismiss();
                        }
                    });
                    dialog.show();
                    // Cleared after show so the dialog window can take focus and bring up the soft
                    // keyboard for the amount field.
                    dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
                } else {
                    Intent intent = new Intent(getActivity(), CommonWebActivity.class);
                    Log.d(TAG, "onClick: " + TimeUtil.timeCompare(mData.get(position).getEnd()));
                    if (TimeUtil.timeCompare(mData.get(position).getEnd()) == 1) {
                        String url = "https://app.example/api/view/details1.html?carnumber=" + mData.get(position).getCarnumber() + "&serialnumber=" + mData.get(position).getSerialnumber() + "&phone=" + phone + "&isend=1&batch=" + mData.get(position).getBatch();
                        Log.d(TAG, "onClick: " + url);
                        intent.putExtra("url", url);
                        intent.putExtra("title", mData.get(position).getBatchName());
                        intent.putExtra("batch", mData.get(position).getBatch());
                        intent.putExtra("carnumber", mData.get(position).getCarnumber());
                        startActivity(intent);
                    } else {
                        String url = "https://app.example/api/view/details1.html?carnumber=" + mData.get(position).getCarnumber() + "&serialnumber=" + mData.get(position).getSerialnumber() + "&phone=" + phone + "&isend=0&batch=" + mData.get(position).getBatch();
                        Log.d(TAG, "onClick: " + url);
                        intent.putExtra("url", url);
                        intent.putExtra("title", mData.get(position).getBatchName());
                        intent.putExtra("batch", mData.get(position).getBatch());
                        intent.putExtra("carnumber", mData.get(position).getCarnumber());
                        startActivity(intent);
                    }
                }
            }
        });
        mRecyclerView.setAdapter(mAdapter);
    }

    /**
     * Accepts an amount when the part before its first dot is a multiple of 100 and at least 100.
     * "300.75" passes as 300. "250" fails with the round-hundred toast, and so do "99" (under
     * three characters) and ".50" (an empty whole part that cannot be parsed). "050" parses to 50
     * and gets the minimum-100 toast.
     */
    private boolean isMoney(String s) {
        boolean money=false;
        if(s.length()>=3) {
            String substring;
            if (!TextUtils.isEmpty(s)){
                if(s.contains(".")){
                    substring = s.substring(0, s.indexOf("."));
                }else{
                    substring=s;
                }
                Integer i;
                try {
                    // Integer.valueOf accepts a sign and leading zeros, so "0300" becomes 300 and
                    // "-100" becomes -100. A value beyond the int range fails here like any
                    // non-number.
                    i=Integer.valueOf(substring);
                } catch (NumberFormatException e) {
                    ToastUtils.showLong("请输入整百金额");
                    return false;
                }
                // Zero and negatives match neither branch and fall through to false without a
                // toast, as "000" or "-100" do.
                if(i>=100){
                    if(i%100==0){
                        money=true;
                    }else{
                        ToastUtils.showLong("请输入整百金额");
                        money=false;
                    }
                }else if(i>0){
                    ToastUtils.showLong("金额不能少于100元");
                    money=false;
                }
            }else{
                ToastUtils.showLong("请输入整百金额");
                money=false;
            }
        }else{
            ToastUtils.showLong("请输入整百金额");
            money=false;
        }
        return money;
    }

    /**
     * Reads the optional "state" argument and keeps 0 when it is absent.
     */
    private void initData(){
        Bundle bundle = getArguments();
        if(bundle != null){
            if(bundle.containsKey("state")){
                state = bundle.getInt("state",0);
            }
        }
        Log.i(TAG, TAG + " state = " + state);
    }

    /**
     * Reloads interUrl and phone, then posts newmyauction with type "0" for that phone. Each call
     * starts a new thread, which sends message 1 once sendPost returns, whatever it returned.
     */
    private void initReq() {
        SharedPreferences share = getActivity().getSharedPreferences("data", Context.MODE_PRIVATE);
        interUrl = share.getString("interUrl", "");
        phone = share.getString("phone", "");
        String requestJson = "{\"request\":\"newmyauction\",\"data\":{\"phone\":\"" + phone + "\",\"type\":\"0\"}}";
        new Thread(() -> {
            despoitJson = HttpUtil.sendPost(interUrl, requestJson);
            Log.i(TAG, TAG + " despoitJson = " + despoitJson);
            handler.sendEmptyMessage(1);
        }).start();
    }

    public void setDepoitInterface(DepoitInterface depoitInterface){
        this.depoitInterface=depoitInterface;
    }

    /**
     * Built with the no-argument constructor, so it runs on the looper of the thread that
     * constructed the fragment and handles the two messages there one at a time.
     */
    Handler handler = new Handler() {
        // Progress dialog for a bid change; message 2 creates it and the following message 1
        // closes it.
        private LoadingDialog dialog_amount_modification;
        // Set to 1 while a bid change waits for its reload and back to 0 once message 1 reports
        // success.
        private int modification;

        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            // A reply that comes after the user left the screen finds the fragment detached.
            if (getActivity() == null) {
                return;
            }
            switch (msg.what) {
                case 1:
                    try {
                        loadingDialog_connect.cancelDialog();
                        // Both values are set while message 2 is handled, before the reload's
                        // message 1 can run, so this branch closes the dialog and shows the
                        // success toast once per change.
                        if (dialog_amount_modification != null && modification == 1) {
                            modification = 0;
                            dialog_amount_modification.cancelDialog();
                            Toast.makeText(getActivity(), "金额修改成功", Toast.LENGTH_SHORT).show();
                        }
                        getDespoitInfo();
                    } catch (JSONException e) {
                        e.printStackTrace();
                        mAdapter.notifyDataSetChanged();
                    }
                    break;
                case 2:
                    // Empties the shared list and starts a fresh newmyauction request, whose reply
                    // arrives later as message 1.
                    mData.clear();
                    initReq();
                    modification = 1;
                    dialog_amount_modification = new LoadingDialog(getActivity(), R.style.loading_dialog, "正在修改");
                    dialog_amount_modification.showDialog();
                    // Called without a null check; depoitInterface must be set by now.
                    depoitInterface.depoit();
                    break;
            }
        }
    };
    private static String TAG = " DespoitFragment";

    private void initRecycleView() {

    }

    /**
     * Rebuilds mData from the "data" array in despoitJson. Every record must hold a string under
     * each key read below: JSONObject.get throws JSONException for a missing key, and a non-string
     * value fails the cast.
     */
    private void getDespoitInfo() throws JSONException {
        mData.clear();
        // A null or empty reply is treated as a network failure: a toast and the no-content view,
        // with mData left empty.
        if (despoitJson != null && !despoitJson.isEmpty()) {
            JSONArray despoitArray = JsonUtil.getResultJSONArray("data", despoitJson);
            // The no-content view follows whether the array is absent or empty. With an absent
            // array the loop below runs zero times and the adapter is refreshed with an empty
            // list.
            if (despoitArray == null || despoitArray.length() == 0) {
                ll_nocontent.setVisibility(View.VISIBLE);
            } else {
                ll_nocontent.setVisibility(View.GONE);
            }
            for (int i = 0; despoitArray != null && i < despoitArray.length(); i++) {
                JSONObject jsonObject = (JSONObject) despoitArray.get(i);
                String id = (String) jsonObject.get("id");
                String serialNumber = (String) jsonObject.get("serialnumber");
                String auction = (String) jsonObject.get("auction");
                String time = (String) jsonObject.get("time");
                String carNumber = (String) jsonObject.get("carnumber");
                String auctionStatus = (String) jsonObject.get("auctionstatus");
                String batch = (String) jsonObject.get("batch");
                String auctionStatusType = (String) jsonObject.get("auctionstatustype");
                String end = (String) jsonObject.get("end");
                // The constructor takes eight values in this order; model, batch name and auction
                // id are set afterwards.
                RecordDataBean dataBean = new RecordDataBean(serialNumber, auctionStatus, time, carNumber, auction, batch, auctionStatusType, end);
                String model = (String) jsonObject.get("model");
                dataBean.setModel(model);
                String batchName = (String) jsonObject.get("batchname");
                dataBean.setBatchName(batchName);
                dataBean.setAuctionid(id);
                mData.add(dataBean);
            }
            // Handing mData back and notifying makes the adapter redraw from the refilled list.
            mAdapter.setData(mData);
            mAdapter.notifyDataSetChanged();
        } else {
            Toast.makeText(getActivity(), "请检查你的网络连接", Toast.LENGTH_SHORT).show();
            ll_nocontent.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Reruns the list request; as on first load, the reply replaces mData through message 1.
     */
    public void refreshData(){
        initReq();
    }

}
