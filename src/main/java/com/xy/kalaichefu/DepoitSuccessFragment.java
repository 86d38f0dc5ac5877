/*
 * Shows the phone user's auction records whose status type contains the marker checked in
 * getDespoitInfo, and lets the user change the amount on one. onCreateView starts initReq, which
 * posts a "newmyauction" request of type 1 on a worker thread, stores the reply in despoitJson and
 * sends message 1 to handler. On the main thread, handler parses the reply through getDespoitInfo,
 * which refills mData and rebuilds the list. An accepted amount change sends message 2, which
 * shows a loading dialog, tells depoitInterface, and reloads. The message 1 that follows closes
 * that dialog.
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

public class DepoitSuccessFragment extends Fragment {

    private View view;
    private RecyclerView mRecyclerView;
    private LinearLayoutManager mLinearLayoutManager;
    private List<RecordDataBean> mData = new ArrayList<>();
    private RecordAdapter_one mAdapter;

    private String interUrl;
    private String phone;
    private int state = 0;
    /**
     * Set to 1 by handler case 2 and cleared by the next case 1, so the success toast follows only
     * a reload triggered by an amount change.
     */
    private int modification;
    /**
     * Last raw reply. Worker threads write it, and the main thread reads it only after the
     * matching handler message.
     */
    private String despoitJson;
    /**
     * Overwritten by every parsed entry, so after a parse it holds the batch of the last entry in
     * the reply.
     */
    private String batch;
    private static String TAG =" DepoitSuccessFragment ";
    private LinearLayout ll_nocontent;
    private DepoitInterface depoitInterface;
    /**
     * Must be called before an amount change succeeds, because handler case 2 calls depoitSuccess
     * on this field directly.
     */
    public void setDepoitInterface(DepoitInterface depoitInterface){
        this.depoitInterface=depoitInterface;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        view = inflater.inflate(R.layout.fragment_depoitlist,container, false);
        // The request starts before ll_nocontent is bound. This works because its handler message
        // is queued on the main thread and runs only after onCreateView has returned.
        initReq();
        initView();
        initData();
        return view;
    }

    private void initView() {
        ll_nocontent=(LinearLayout) view.findViewById(R.id.ll_nocontent);
    }

    private void initData() {
        // Replaces the list before any adapter exists. getDespoitInfo later clears and refills
        // this same instance.
        mData = new ArrayList<>();
        Bundle bundle = getArguments();
        if (bundle != null) {
            if (bundle.containsKey("state")){
                state = bundle.getInt("state", 0);
            }
        }
    }

    /**
     * Called after every parse. It binds a new adapter over mData each time instead of notifying
     * an existing one.
     */
    private void initRecycleView() {
        mRecyclerView=(RecyclerView) view.findViewById(R.id.rv_recordlist);
        mLinearLayoutManager = new LinearLayoutManager(getActivity());
        mRecyclerView.setLayoutManager(mLinearLayoutManager);
        mAdapter = new RecordAdapter_one(getActivity(),mData);

        mAdapter.setOnItemClickListener(new RecordAdapter_one.OnItemClickListener() {
            @Override
            public void onClick(int position) {
                Intent intent=new Intent(getActivity(), CommonWebActivity.class);
                String url;
                // When TimeUtil.timeCompare returns 1 for the entry's end value, the URL carries
                // isend=1, otherwise isend=0. Both branches pass the same extras.
                if (TimeUtil.timeCompare(mData.get(position).getEnd())==1){
                    url="https://auction.example/api/view/details1.html?carnumber="+mData.get(position).getCarnumber()+
                            "&serialnumber="+mData.get(position).getSerialnumber()+
                            "&phone="+phone+"&isend=1"+"&batch="+mData.get(position).getBatch();
                    Log.d(TAG, "onClick: "+url);
                    intent.putExtra("url",url);
                    intent.putExtra("title",mData.get(position).getBatchName());
                    intent.putExtra("batch",mData.get(position).getBatch());
                    intent.putExtra("carnumber",mData.get(position).getCarnumber());
                    startActivity(intent);
                }
                else {
                    url="https://auction.example/api/view/details1.html?carnumber="+mData.get(position).getCarnumber()+
                            "&serialnumber="+mData.get(position).getSerialnumber()+ "&phone="+phone+"&isend=0"+"&batch="+mData.get(position).getBatch();
                    Log.d(TAG, "onClick: "+url);
                    intent.putExtra("url",url);
                    intent.putExtra("batch",mData.get(position).getBatch());
                    intent.putExtra("title",mData.get(position).getBatchName());
                    intent.putExtra("carnumber",mData.get(position).getCarnumber());
                    startActivity(intent);
                }

            }

            @Override
            public void onStatusClick(int position) {
                CommonDialog_two dialog = new CommonDialog_two(getActivity());
                dialog.setOnClickBottomListener(new CommonDialog_two.OnClickBottomListener() {

                    @Override
                    public void onPositiveClick() {
                        EditText editTextTextPersonName;
                        // The input is read from the dialog's own view when the user confirms, so
                        // it holds whatever was typed at that moment.
                        editTextTextPersonName = dialog.findViewById(R.id.editTextTextPersonName);
                        String content = editTextTextPersonName.getText().toString();
                        if (isMoney(content)){
                            // The JSON is built with single quotes, the user's text quoted as a
                            // JSON string. Posting happens off the main thread.
                            String request = "{'request':'changeauction','data':"
                                    + "{'id':'"+mData.get(position).getAuctionid()+"','phone':'"+phone+"','serialnumber':'"+mData.get(position).getSerialnumber()+"','auction':"+JSONObject.quote(content)+"}"+
                                    "}";
                            Log.d(TAG, "onPositiveClick: "+request);
                            new Thread(() -> {
                                despoitJson = HttpUtil.sendPost(interUrl, request);
                                Log.d(TAG, "onPositiveClick: "+despoitJson);
                                int result = JsonUtil.getResult("retcode", despoitJson);
                                // Only retcode 1000 closes the dialog and triggers the reload. Any
                                // other reply leaves the dialog open and sends no message.
                                if (result == 1000) {
                                    dialog.dismiss();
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
                // let the dialog's input field receive focus and the soft keyboard
                dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);

            }
        });

        mRecyclerView.setAdapter(mAdapter);
    }

    /**
     * Accepts only amounts whose integer part is at least 100 and a multiple of 100. Any fraction
     * after the first "." is ignored. For example, "300.9" passes, "250" shows the whole-hundreds
     * toast, "099" shows the minimum-100 toast, and "000" fails with no toast. An integer part
     * that is not a decimal number, such as "" from ".50", shows the whole-hundreds toast, as in
     * DepoitFragment.
     */
    private boolean isMoney(String amounts) {
        boolean valid=false;
        // Inputs shorter than three characters, such as "50" or "99", are rejected here before any
        // parsing.
        if (amounts.length() >= 3){
            if (!TextUtils.isEmpty(amounts) ) {
                String amount = "";
                if (amounts.contains(".")) {
                    amount = amounts.substring(0,amounts.indexOf("."));
                }
                else {
                    amount = amounts;
                }
                try {
                    // A parse done only to detect bad input. An integer part too large for int,
                    // such as "99999999999", also throws here and shows the whole-hundreds toast.
                    Integer.valueOf(amount);
                } catch (NumberFormatException e) {
                    ToastUtils.showLong("请输入整百金额");
                    return false;
                }
                if (Integer.valueOf(amount) >= 100) {
                    if (Integer.valueOf(amount) % 100 == 0){
                        valid = true;
                    }else {
                        ToastUtils.showLong("请输入整百金额");
                        valid = false;
                    }
                } else {
                    if (Integer.valueOf(amount) > 0) {
                        ToastUtils.showLong("金额不能少于100元");
                    }
                    valid = false;
                }
            }  else {
                valid = false;
                ToastUtils.showLong("请输入整百金额");
            }
        }else {
            valid = false;
            ToastUtils.showLong("请输入整百金额");
        }
        return valid;
    }



    Handler handler = new Handler(){
        // Kept in the handler so that case 1 can close the dialog that case 2 opened.
        private  LoadingDialog dialog_amount_modification;
        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            // A reply that comes after the user left the screen finds the fragment detached.
            if (getActivity() == null) {
                return;
            }
            switch (msg.what){
                case 1: try {
                    // Both checks must hold: the reload after a change toasts once and resets the
                    // flag, while an ordinary refresh skips this block.
                    if (dialog_amount_modification != null && modification == 1) {
                        //修改保证金回调
                        modification = 0;
                        dialog_amount_modification.cancelDialog();
                        Toast.makeText(getActivity(), "金额修改成功", Toast.LENGTH_SHORT).show();

                    }
                    getDespoitInfo();
                } catch (JSONException e) {
                    e.printStackTrace();
                    // On a parse error the list is still rebuilt, showing the entries added before
                    // the exception.
                    initRecycleView();
                }
                    break;
                // The order matters. The dialog and flag are set before initReq, so the reply's
                // message 1 finds them and closes the dialog.
                case 2: dialog_amount_modification = new LoadingDialog(getActivity(), R.style.loading_dialog,"正在修改");
                    dialog_amount_modification.showDialog();
                    modification = 1;
                    depoitInterface.depoitSuccess();
                    mData.clear();
                    initReq();

                    break;
            }
        }
    };
    /**
     * Rereads the server address and phone from the "data" preferences on every call, defaulting
     * both to empty strings. getActivity() must be non-null when this runs.
     */
    private void initReq() {
        SharedPreferences sp=getActivity().getSharedPreferences("data",Context.MODE_PRIVATE);
        interUrl=sp.getString("interUrl","");
        phone=sp.getString("phone","");
        String request="{\"request\":\"newmyauction\",\"data\":{\"phone\":\""+phone+"\",\"type\":\"1\"}}";

        new Thread(()->{
            despoitJson=HttpUtil.sendPost(interUrl,request);
            Log.i(TAG, TAG +" despoitJson = "+despoitJson);
            handler.sendEmptyMessage(1);
        }).start();
    }

    private  void getDespoitInfo() throws JSONException {
        mData.clear();
        // A null or empty reply shows the network toast and the empty view, then returns before
        // initRecycleView.
        if (despoitJson==null || despoitJson.isEmpty()){
            Toast.makeText(getActivity(), "请检查你的网络连接", Toast.LENGTH_SHORT).show();
            ll_nocontent.setVisibility(View.VISIBLE);
            return;
        }
        JSONArray result=JsonUtil.getResultJSONArray("data",despoitJson);
        if (result==null || result.length()==0){
            ll_nocontent.setVisibility(View.VISIBLE);
        } else {
            ll_nocontent.setVisibility(View.GONE);
        }
        for (int i = 0;result != null && i < result.length ();i++){
            // JSONObject.get throws JSONException for a missing key. handleMessage catches it, so
            // the parse stops part-way and the list shows the entries read so far.
            JSONObject object = (JSONObject)result.get(i);
            // These casts need each value to be a JSON string.
            String serialnumber=(String)object.get("serialnumber");
            String auctionid=(String)object.get("id");
            String auction=(String)object.get("auction");
            String time=(String)object.get("time");
            String carnumber=(String)object.get("carnumber");
            String auctionstatus=(String)object.get("auctionstatus");
            batch=(String)object.get("batch");
            String auctionstatustype=(String)object.get("auctionstatustype");
            String end = (String)object.get("end");
            // Entries whose auctionstatustype lacks the marker are skipped. Their batchname is
            // never read, so its absence there throws nothing.
            if (auctionstatustype.contains("正在")) {
                RecordDataBean bean=new RecordDataBean(serialnumber,auctionstatus,time,carnumber,auction,batch,auctionstatustype,end);
                bean.setBatchName((String)object.get("batchname"));
                bean.setAuctionid(auctionid);
                mData.add(bean);
            }


        }
        initRecycleView();
    }

    /**
     * Public reload entry point. It repeats the request, and the reply flows through handler case
     * 1 as on first load.
     */
    public void refreshData() {
        initReq();
    }
}
