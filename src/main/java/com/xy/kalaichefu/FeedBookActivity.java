/*
 * Collects a feedback text, shows its length against a 200-character counter, and posts it to the
 * server with the stored phone and name. The submit button leads to submitInfo, which checks for
 * input, builds the request and sends it on a worker thread. The reply goes into submitJson, and
 * message 1 brings control back to checkResult on the main thread. A success reply shows the
 * server's message and closes the screen.
 */
package com.xy.kalaichefu;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.xy.kalaichefu.Util.HttpUtil;
import com.xy.kalaichefu.Util.JsonUtil;

/**功能：意见反馈
 */
public class FeedBookActivity extends AppCompatActivity implements View.OnClickListener{

    private String name;
    private ImageView iv_return;
    private TextView jnid;
    private TextView tv_title;
    private EditText content;
    private String phone;
    private TextView tv_textsize;
    private String interUrl;
    /**
     * Set by the worker thread in submitInfo and read by checkResult after message 1.
     */
    private String submitJson;
    private static String TAG = "FeedBookActivity ";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_yijianfankui);
        StatusBarUtil.setStatusBarMode(this,true,R.color.white);
        initView();
        initEvent();
    }

    private void initView(){
        content=findViewById(R.id.content);
        jnid=findViewById(R.id.jnid);
        iv_return=findViewById(R.id.iv_return);
        tv_title=findViewById(R.id.tv_title);//标题

        tv_textsize=findViewById(R.id.tv_textsize);//字符长度

        tv_title.setText("问题反馈");
    }
    private void initEvent(){
        jnid.setOnClickListener(this);
        iv_return.setOnClickListener(this);
        //监听编辑框变化
        content.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String text = content.getText().toString();
                Log.i(TAG,TAG+" et_input = "+content);
                Log.i(TAG,TAG+" text = "+content.getText());

                int len = text.length();

                // The counter is only updated up to 200 characters and keeps its last value beyond
                // that. Typing a 201st character leaves it at 200/200, and pasting text that goes
                // from 150 to 250 characters leaves it at 150/200.
                if (len <= 200){
                    tv_textsize.setText(text.length()+"/200");
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

    }


    @Override
    public void onClick(View v) {
        switch(v.getId()){
            case R.id.iv_return:
                this.finish();
                break;
            case R.id.jnid:
                submitInfo();
                break;
                default:
                    break;
        }
    }

    /**
     * Created as a field during construction, so it is bound to the main thread's looper. This
     * lets checkResult touch views and show toasts.
     */
    Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1){

                checkResult();
            }
        }
    };


    private void submitInfo() {

        // Only an empty text is refused. Input made only of spaces is sent.
        if (content.getText().toString().isEmpty()) {
            Toast.makeText(this,"请输入你的宝贵意见和建议",Toast.LENGTH_SHORT).show();
            return;
        }
        // Preferences are read on each submit, so the phone and name stored at that moment are
        // used. Missing keys become empty strings.
        SharedPreferences shared = getSharedPreferences("data", MODE_PRIVATE);
        interUrl = shared.getString("interUrl","");
        phone = shared.getString("phone","");
        name = shared.getString("name","");

        String reqJson = "{'data':{'content':'"+escapeJson(content.getText().toString())+"','phone':'"+escapeJson(phone)+"','name':'"+escapeJson(name)+"'},'request':'advise','tokenid':'','way':'1'}";
        new Thread(()->{
            submitJson = HttpUtil.sendPost(interUrl, reqJson);
            Log.i(TAG, TAG + " submitJson = " + submitJson);
            handler.sendEmptyMessage(1);
        }).start();
    }

    // Escapes a value so it stays inside its single-quoted field of the request JSON
    private static String escapeJson(String value) {
        if (value == null) {
            return null;
        }
        // Backslashes are doubled before quotes are escaped. In the other order, the backslash
        // added before each quote would itself be doubled. For example, it's becomes it\'s.
        return value.replace("\\", "\\\\").replace("'", "\\'");
    }

    private void checkResult() {
        if (submitJson == null || submitJson.isEmpty()) {
            Toast.makeText(this,"请检查你的网络连接",Toast.LENGTH_SHORT).show();
            return;
        }

        String retcode = JsonUtil.getResultString("retcode", submitJson);
        String msg = JsonUtil.getResultString("msg", submitJson);
        // Any other retcode leaves the text and the screen as they are and shows nothing.
        if (retcode.equals("1000")) {
            Toast.makeText(this, msg,Toast.LENGTH_SHORT).show();
            content.setText("");
            finish();
        }
    }
}
