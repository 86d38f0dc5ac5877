/*
 * Loads the cars of one batch from the server, lets the user mark quotes on them, and submits the
 * quoted cars in a single request. onCreate reads the batch extra, initView binds the adapter to
 * mData, and initData posts a getcarlist request on a worker thread whose reply lands in
 * collectJson. The handler then runs getBatchData on the UI thread, which turns each carlist entry
 * into a CarlistBean and hands the list and the number count to the adapter. The submit button
 * runs submitData, which reads the adapter's list back and posts a moreauction request the same
 * way; getSubmit closes the screen when the reply reports retcode 1000.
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
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.google.gson.Gson;
import com.xy.kalaichefu.Util.HttpUtil;
import com.xy.kalaichefu.Util.JsonUtil;
import com.xy.kalaichefu.adapter.BatchQuotationNewAdapter;
import com.xy.kalaichefu.bean.CarlistBean;
import com.xy.kalaichefu.bean.SubmitBatchBean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BatchquotationActivity extends AppCompatActivity implements View.OnClickListener {

    private static String TAG=" BatchquotationActivity ";
    private ImageView iv_return;
    /**
     * Batch id taken from the "batch" intent extra in onCreate and sent in the getcarlist request;
     * it is null if the activity was started without that extra.
     */
    private String batch;
    private RecyclerView rv_batch_quotaion;
    private BatchQuotationNewAdapter batchQuotationAdapter;
    /**
     * The same list instance the adapter receives in initView, so cars appended in getBatchData
     * show up after notifyDataSetChanged without building a new list.
     */
    private List<CarlistBean> mData=new ArrayList<>();
    /**
     * Server endpoint read from the "data" preferences; both the getcarlist and the moreauction
     * requests post to it.
     */
    private String interUrl;
    /**
     * Read from the same preferences and sent in both requests.
     */
    private String phone;
    private Button subit_batch;
    /**
     * Raw getcarlist reply, written on the worker thread in initData and read on the UI thread
     * only after message 1 arrives.
     */
    private String collectJson;
    /**
     * Car count from the getcarlist reply, kept as text. getBatchData and submitData parse it with
     * Integer.valueOf, which throws NumberFormatException for null or non-digit text. In
     * submitData it caps how many quoted cars one submit may carry.
     */
    private String number;
    private boolean insufficient=true;

    //open activity
    public  static  void openActivity(Context context,String  batch){
        // FLAG_ACTIVITY_NEW_TASK lets any Context start this screen, not only an Activity, and
        // FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS keeps it out of the recent-apps list.
        Intent intent=new Intent(context, BatchquotationActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
        intent.putExtra("batch",batch);
        context.startActivity(intent);
    }
    /**
     * Created while the activity is constructed, so it runs on the main thread. Network threads
     * post here so the list and toasts are touched only from the UI thread: 1 means the car list
     * reply is in collectJson, 2 means the submit reply is in submitJson.
     */
    Handler handler=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what){
                case 1:
                    getBatchData();
                    break;
                case 2:
                    getSubmit();
                    break;
            }
        }
    };
    /**
     * Raw moreauction reply, written by the submit thread and read in getSubmit after message 2.
     */
    private String submitJson;
    /**
     * A null or empty reply shows a no-data toast. Retcode 1000 shows a success toast and finishes
     * the activity. Any other code leaves the screen open and shows no message.
     */
    private void getSubmit() {
        if (submitJson==null||submitJson.isEmpty()){
            Toast.makeText(BatchquotationActivity.this,"暂无数据",Toast.LENGTH_SHORT).show();
        }else {
            String retcode = JsonUtil.getResultString("retcode", submitJson);
            JsonUtil.getResultString("msg",submitJson);
            LogUtils.i(TAG,TAG+" retcode = "+retcode);
            if (retcode.equals("1000")){
                ToastUtils.showShort("提交成功");
                finish();
            }
        }
    };

    //get batch data

    private void getBatchData() {

        // A null or empty reply shows a check-your-network toast, and the list is left unchanged.
        if (collectJson==null||collectJson.isEmpty()){
            Toast.makeText(BatchquotationActivity.this,"请检擦你的网络连接",Toast.LENGTH_SHORT).show();
        }else {
            // Both retcode and number are read before the check so they can be logged, and number
            // is stored in the field even when retcode is not 1000.
            String retcode = JsonUtil.getResultString("retcode", this.collectJson);

            //车辆数量
            number= JsonUtil.getResultString( "number",this.collectJson);
            LogUtils.i(TAG,TAG+" retcode = "+retcode);
            LogUtils.i(TAG,TAG+" number = "+number);


            // Only retcode "1000" fills the list; any other code leaves it as it was, with no
            // message.
            if (retcode.equals("1000")){
                JSONArray jsonArray = JsonUtil.getResultJSONArray("carlist", this.collectJson);

                // A missing or empty carlist returns before setNewData and setNum, so the adapter
                // keeps its previous rows and count.
                if (jsonArray==null||jsonArray.length()<=0) return;

                for (int i=0;i<jsonArray.length();i++){
                    // org.json get throws JSONException for a missing key and the casts throw
                    // ClassCastException for a null or number, so such a car is skipped and the
                    // remaining cars still load.
                    try{
                        JSONObject carListObject = (JSONObject) jsonArray.get(i);
                        if (carListObject==null) continue;

                      String id = (String) carListObject.get("id");
                      String serialnumber = (String) carListObject.get("serialnumber");
                      String auction = (String) carListObject.get("auction");
                      String carnumber = (String) carListObject.get("carnumber");
                      String properties = (String) carListObject.get("properties");
                      String createtime = (String) carListObject.get("createtime");
                      String batch = (String) carListObject.get("batch");
                      String bond = (String) carListObject.get("bond");
                      String brand = (String) carListObject.get("brand");
                      String business = (String) carListObject.get("business");
                      String carcolor = (String) carListObject.get("carcolor");
                      String cardtime = (String) carListObject.get("cardtime");
                      String carframe = (String) carListObject.get("carframe");
                      String carkey = (String) carListObject.get("carkey");
                      String carousel = (String) carListObject.get("carousel");
                      String carreport = (String) carListObject.get("carreport");
                      String carstart = (String) carListObject.get("carstart");
                      String city = (String) carListObject.get("city");
                      String country = (String) carListObject.get("country");
                      String driver = (String) carListObject.get("driver");
                      String engine = (String) carListObject.get("engine");
                      String enrollment = (String) carListObject.get("enrollment");
                      String prodoctor = (String) carListObject.get("prodoctor");
                      String province = (String) carListObject.get("province");
                      String mileage = (String) carListObject.get("mileage");
                      String model = (String) carListObject.get("model");
                      String modeldetail = (String) carListObject.get("modeldetail");
                      String modelmore = (String) carListObject.get("modelmore");
                      String mortgage = (String) carListObject.get("mortgage");
                      String photo = (String) carListObject.get("photo");
                      String remarks = (String) carListObject.get("remarks");
                      String settle = (String) carListObject.get("settle");
                      String transfer = (String) carListObject.get("transfer");
                      String unzip = (String) carListObject.get("unzip");
                      String status = (String) carListObject.get("status");


                      // The bean receives all 35 string fields read above, one to one. The per-car
                      // batch string used here shadows the activity's batch field.
                      CarlistBean carlistBean=new CarlistBean();
                        carlistBean.setId(id);
                        carlistBean.setProdoctor(prodoctor);
                        carlistBean.setModel(model);
                        carlistBean.setModelmore(modelmore);
                        carlistBean.setSerialnumber(serialnumber);
                        carlistBean.setModeldetail(modeldetail);
                        carlistBean.setBatch(batch);
                        carlistBean.setProvince(province);
                        carlistBean.setAuction(auction);
                        carlistBean.setMileage(mileage);
                        carlistBean.setBond(bond);
                        carlistBean.setMortgage(mortgage);
                        carlistBean.setCarcolor(carcolor);
                        carlistBean.setPhoto(photo);
                        carlistBean.setCardtime(cardtime);
                        carlistBean.setRemarks(remarks);
                        carlistBean.setCarkey(carkey);
                        carlistBean.setSettle(settle);
                        carlistBean.setCarframe(carframe);
                        carlistBean.setTransfer(transfer);
                        carlistBean.setCarnumber(carnumber);
                        carlistBean.setUnzip(unzip);
                        carlistBean.setBrand(brand);
                        carlistBean.setStatus(status);
                        carlistBean.setBusiness(business);
                        carlistBean.setCarousel(carousel);
                        carlistBean.setCarreport(carreport);
                        carlistBean.setCity(city);
                        carlistBean.setCarstart(carstart);
                        carlistBean.setCountry(country);
                        carlistBean.setCreatetime(createtime);
                        carlistBean.setDriver(driver);
                        carlistBean.setEngine(engine);
                        carlistBean.setEnrollment(enrollment);
                        carlistBean.setProperties(properties);
                        // Every car loads unquoted. submitData sends only cars whose quoted flag
                        // is true and whose auction is non-empty, so a car that is never marked
                        // stays out of the submit.
                        carlistBean.setQuoted(false);

                        // Cars are appended to what mData already holds rather than replacing it.
                        mData.add(carlistBean);

                    }catch (JSONException | ClassCastException e){
                        e.printStackTrace();
                    }
                }

                // mData is handed back as the new data, and notifyDataSetChanged then redraws all
                // rows.
                batchQuotationAdapter.setNewData(mData);
                // The adapter gets the car count as an int. Integer.valueOf throws here if number
                // is null or not digits, after the rows have already been set.
                batchQuotationAdapter.setNum(Integer.valueOf(number));
                batchQuotationAdapter.notifyDataSetChanged();

            }
        }
    };



    //Declare layout
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_batch_quotation);
        StatusBarUtil.setStatusBarMode(this,true,R.color.white);
        // Read before initData builds the request. A missing extra leaves batch null, which
        // String.valueOf later turns into the text "null".
        batch=getIntent().getStringExtra("batch");

        //Initialization control
        initView();
        //Initialization data
        initData();

    }

    //Initialization data
    private void initData() {
        //get interUrl
        SharedPreferences sp = getSharedPreferences("data", MODE_PRIVATE);
        // Both interUrl and phone fall back to empty strings when their keys are absent.
        interUrl=sp.getString("interUrl","");
        phone=sp.getString("phone","");

        // JSONObject.quote wraps each value in quotes and escapes quotes and backslashes, so a
        // value cannot break the JSON. Example: phone p1 and batch b2 give
        // {"request":"getcarlist","data":{"phone":"p1","batch":"b2"}}.
        String requestJson="{\"request\":\"getcarlist\",\"data\":{\"phone\":"+JSONObject.quote(String.valueOf(phone))+",\"batch\":"+JSONObject.quote(String.valueOf(batch))+"}}";
        Log.d(TAG, "initData: "+requestJson);
        // HttpUtil.sendPost runs on a new thread because Android rejects network calls on the main
        // thread; the handler brings the result back to the UI thread.
        new Thread(()->{
            collectJson = HttpUtil.sendPost(interUrl, requestJson);
            LogUtils.i(TAG,TAG+" collectJson = "+collectJson);
            // Sent only after collectJson is assigned, so getBatchData sees this reply.
            handler.sendEmptyMessage(1);
        }).start();
    }

    //Initialization control

    private void initView() {
        // The adapter wraps mData from the start, so getBatchData fills the same list that is
        // shown here.
        iv_return=findViewById(R.id.iv_return);
        rv_batch_quotaion=findViewById(R.id.rv_batch_quotaion);
        subit_batch=findViewById(R.id.subit_batch);

        iv_return.setOnClickListener(this);
        subit_batch.setOnClickListener(this);

        // Cars are shown as a vertical list.
        rv_batch_quotaion.setLayoutManager(new LinearLayoutManager(this));
        batchQuotationAdapter=new BatchQuotationNewAdapter(this,mData);
        rv_batch_quotaion.setAdapter(batchQuotationAdapter);
    }

    @Override
    public void onClick(View v) {
        // The back icon closes the screen without submitting; the submit button runs submitData.
        switch (v.getId()){
            case R.id.iv_return:
                finish();
                break;
            case R.id.subit_batch:
                submitData();
                break;
        }
    }

    /**
     * Builds a moreauction request from every car, in adapter order, that is quoted and has a
     * non-empty auction. Before adding each such car it compares the count already taken with
     * number. With number "2" and three qualifying cars, the first two are added at sizes 0 and 1;
     * the third finds 2 <= 2, shows the top-up toast and returns, so nothing is sent. With number
     * "0", the first qualifying car already stops the submit.
     */
    private void submitData() {
        insufficient=true;
        SubmitBatchBean submitBatchBean = new SubmitBatchBean();
        submitBatchBean.setRequest("moreauction");
        SubmitBatchBean.DataDTO dataDTO = new SubmitBatchBean.DataDTO();
        dataDTO.setPhone(phone);
        List<SubmitBatchBean.DataDTO.CarlistDTO> carlistDTS = new ArrayList<>();

        // Reads from the list the adapter currently holds rather than from mData directly.
        List<CarlistBean> data = batchQuotationAdapter.getData();
        for (CarlistBean carlistBean : data) {

            if (carlistBean.isQuoted() && !TextUtils.isEmpty(carlistBean.getAuction())) {
                // The deposit allows number cars, and those already taken are in carlistDTS.
                Integer numInt=Integer.valueOf(number);
                if (numInt<=carlistDTS.size()){
                    ToastUtils.showLong("保证金额不足，请充值");
                    return;
                }
                // Each DTO copies all 35 car fields, auction included, but not the quoted flag.
                SubmitBatchBean.DataDTO.CarlistDTO carlistDTO = new SubmitBatchBean.DataDTO.CarlistDTO();

                carlistDTO.setId(carlistBean.getId());
                carlistDTO.setSerialnumber(carlistBean.getSerialnumber());
                carlistDTO.setAuction(carlistBean.getAuction());
                carlistDTO.setBatch(carlistBean.getBatch());
                carlistDTO.setBond(carlistBean.getBond());
                carlistDTO.setCarcolor(carlistBean.getCarcolor());
                carlistDTO.setCardtime(carlistBean.getCardtime());

                carlistDTO.setBrand(carlistBean.getBrand());
                carlistDTO.setBusiness(carlistBean.getBusiness());
                carlistDTO.setCarframe(carlistBean.getCarframe());
                carlistDTO.setCarkey(carlistBean.getCarkey());
                carlistDTO.setCarnumber(carlistBean.getCarnumber());
                carlistDTO.setCarousel(carlistBean.getCarousel());
                carlistDTO.setCarreport(carlistBean.getCarreport());
                carlistDTO.setCarstart(carlistBean.getCarstart());
                carlistDTO.setCity(carlistBean.getCity());
                carlistDTO.setCountry(carlistBean.getCountry());
                carlistDTO.setCreatetime(carlistBean.getCreatetime());
                carlistDTO.setDriver(carlistBean.getDriver());
                carlistDTO.setEngine(carlistBean.getEngine());
                carlistDTO.setEnrollment(carlistBean.getEnrollment());
                carlistDTO.setMileage(carlistBean.getMileage());
                carlistDTO.setModel(carlistBean.getModel());
                carlistDTO.setModeldetail(carlistBean.getModeldetail());
                carlistDTO.setModelmore(carlistBean.getModelmore());
                carlistDTO.setMortgage(carlistBean.getMortgage());
                carlistDTO.setPhoto(carlistBean.getPhoto());
                carlistDTO.setProdoctor(carlistBean.getProdoctor());
                carlistDTO.setProperties(carlistBean.getProperties());
                carlistDTO.setProvince(carlistBean.getProvince());
                carlistDTO.setRemarks(carlistBean.getRemarks());
                carlistDTO.setSettle(carlistBean.getSettle());
                carlistDTO.setTransfer(carlistBean.getTransfer());
                carlistDTO.setStatus(carlistBean.getStatus());
                carlistDTO.setUnzip(carlistBean.getUnzip());

                carlistDTS.add(carlistDTO);

            }

        }

        // With no qualifying car there is nothing to send: the toast asks for a quote and no
        // request is made.
        if (carlistDTS.size() <= 0){
            Toast.makeText(BatchquotationActivity.this,"请输入需要报价的车辆",Toast.LENGTH_SHORT).show();
            return;
        }
        Log.d(TAG, "submitData: " + carlistDTS);

        dataDTO.setCarlist(carlistDTS);

        submitBatchBean.setData(dataDTO);
        // Gson turns the bean, holding the request name, the phone and the car list, into the JSON
        // body.
        String json = new Gson().toJson(submitBatchBean);
        LogUtils.i("TAG", " json = " + json);

        // Posted off the main thread like the load; message 2 follows once submitJson is set. A
        // second tap before the reply starts another request.
        new Thread(() -> {
            submitJson = HttpUtil.sendPost(interUrl, json);
            LogUtils.i("TAG", " submitJson = " + submitJson);
            handler.sendEmptyMessage(2);
        }).start();


    }
}
