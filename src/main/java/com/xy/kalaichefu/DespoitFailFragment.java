/*
 * Lists every auction record the server returns for the stored phone under request type 2, with no
 * filter and no amount editing. onCreateView starts initReq, which posts the request on a worker
 * thread, saves the reply in despoitJson and sends message 1 to handler. On the main thread,
 * handler calls getDespoitInfo to refill mData and notify the adapter. Unlike the success list,
 * the adapter is built once in initView and reused for every reload. Tapping a row opens
 * CommonWebActivity with a details URL.
 */
package com.xy.kalaichefu;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.xy.kalaichefu.Util.HttpUtil;
import com.xy.kalaichefu.Util.JsonUtil;
import com.xy.kalaichefu.Util.TimeUtil;
import com.xy.kalaichefu.adapter.RecordAdapter;
import com.xy.kalaichefu.bean.RecordDataBean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DespoitFailFragment extends Fragment {

    private View view;
    private RecyclerView mRecyclerView;
    private LinearLayoutManager mLinearLayoutManager;
    private List<RecordDataBean> mData = new ArrayList<>();
    private RecordAdapter mAdapter;
    private String interUrl;
    private String phone;
    private int state = 0;
    /**
     * Last raw reply. It is written by the worker thread and read on the main thread after message
     * 1.
     */
    private String despoitJson;
    private static String TAG =" DespoitFailFragment ";

    private LinearLayout ll_nocontent;
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        view = inflater.inflate(R.layout.fragment_depoitlist,container, false);
        // Safe before initView because message 1 is handled only after onCreateView returns, when
        // mAdapter and ll_nocontent exist.
        initReq();
        initView();
        initData();
        return view;
    }

    private void initView() {
        ll_nocontent=(LinearLayout) view.findViewById(R.id.ll_nocontent);
        mRecyclerView=(RecyclerView) view.findViewById(R.id.rv_recordlist);
        mLinearLayoutManager = new LinearLayoutManager(getActivity());
        mRecyclerView.setLayoutManager(mLinearLayoutManager);
        // Built once over the same mData instance that getDespoitInfo clears and refills, so
        // reloads only need a notify.
        mAdapter = new RecordAdapter(getActivity(),mData);
        mAdapter.setOnItemClickListener(new RecordAdapter.OnItemClickListener() {
            @Override
            public void onClick(int position) {
                Intent intent=new Intent(getActivity(), CommonWebActivity.class);
                String url;
                // When TimeUtil.timeCompare returns 1 for the entry's end value, isend=1 is sent,
                // otherwise isend=0. The extras are the same in both branches.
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
                            "&serialnumber="+mData.get(position).getSerialnumber()+
                            "&phone="+phone+"&isend=0"+"&batch="+mData.get(position).getBatch();
                    Log.d(TAG, "onClick: "+url);
                    intent.putExtra("url",url);
                    intent.putExtra("title",mData.get(position).getBatchName());
                    intent.putExtra("batch",mData.get(position).getBatch());
                    intent.putExtra("carnumber",mData.get(position).getCarnumber());

                    startActivity(intent);
                }

            }
        });
        mRecyclerView.setAdapter(mAdapter);
    }
    /**
     * The state argument is read and logged only.
     */
    private void initData() {
        Bundle bundle = getArguments();
        if (bundle != null) {
            if (bundle.containsKey("state")){
                state = bundle.getInt("state", 0);
            }
        }
        Log.i(TAG, TAG+" state = "+state);
    }

    private void initReq() {
        SharedPreferences sp=getActivity().getSharedPreferences("data",Context.MODE_PRIVATE);
        interUrl=sp.getString("interUrl","");
        phone=sp.getString("phone","");
        // Same request as the success list except type "2".
        String request="{\"request\":\"newmyauction\",\"data\":{\"phone\":\""+phone+"\",\"type\":\"2\"}}";

        new Thread(()->{
            despoitJson=HttpUtil.sendPost(interUrl,request);
            Log.i(TAG, TAG +" despoitJson = "+despoitJson);
            handler.sendEmptyMessage(1);
        }).start();
    }
    Handler handler = new Handler(){
        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            // A reply that comes after the user left the screen finds the fragment detached.
            if (getActivity() == null) {
                return;
            }
            switch (msg.what){
                case 1: try {
                    getDespoitInfo();
                } catch (JSONException e) {
                    e.printStackTrace();
                    // After a parse error the adapter is notified anyway, so rows added before the
                    // failing entry appear.
                    mAdapter.notifyDataSetChanged();
                }
                    break;
            }
        }
    };

    private  void getDespoitInfo() throws JSONException {
        mData.clear();
        // A null or empty reply leaves mData cleared, shows the network toast and the empty view,
        // and skips the notify below.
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
            // A missing key throws JSONException, which handleMessage catches. It then notifies the
            // adapter, so the list shows the entries read so far.
            JSONObject object = (JSONObject)result.get(i);
            String serialnumber=(String)object.get("serialnumber");
            String auction=(String)object.get("auction");
            String time=(String)object.get("time");
            String carnumber=(String)object.get("carnumber");
            String auctionstatus=(String)object.get("auctionstatus");
            String batch=(String)object.get("batch");
            String auctionstatustype=(String)object.get("auctionstatustype");
            String end = (String)object.get("end");
            // Every entry is kept, whatever its auctionstatustype.
            RecordDataBean bean=new RecordDataBean(serialnumber,auctionstatus,time,carnumber,auction,batch,auctionstatustype,end);
                bean.setBatchName((String)object.get("batchname"));
                mData.add(bean);

        }
        // Passes the same list the adapter was built with, then notifies it to redraw.
        mAdapter.setData(mData);
        mAdapter.notifyDataSetChanged();
    }
    /**
     * Public reload entry point that repeats the type 2 request.
     */
    public void refreshData() {
        initReq();
    }
}
