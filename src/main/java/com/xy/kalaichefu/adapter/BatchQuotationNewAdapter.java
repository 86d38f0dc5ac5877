/*
 * Binds CarlistBean cars through BaseQuickAdapter, using the same price-field scheme as the
 * RecyclerView version with a few differences. Edits are checked only while a price field has
 * focus, and one or two characters of text are never checked. After a check that ends, focus is
 * cleared and the keyboard is hidden through yinCan. convert gives each row its own debounced
 * TextWatcher, kept in a keyed tag so a reused view can drop the previous one. num and frequency
 * start at 0, so setNum must be called before any car can take a price: with frequency 0, every
 * new whole-hundred price is refused.
 */
package com.xy.kalaichefu.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.xy.kalaichefu.R;
import com.xy.kalaichefu.Util.JsonUtil;
import com.xy.kalaichefu.bean.CarlistBean;
import com.xy.kalaichefu.view.Banner;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class BatchQuotationNewAdapter extends BaseQuickAdapter<CarlistBean, BaseViewHolder> {

    private int num;
    private int frequency;
    private Context context;
    private int position;
    private int TouPostion = 0;
    Banner carousel;
    /**
     * These fields are overwritten on every convert, so they hold the views of the last bound row.
     * Per-row work uses local references instead.
     */
    LinearLayout item_layout;
    LinearLayout money_layout;
    TextView tv_endtime;
    TextView tv_title;
    EditText offer_money;
    public BatchQuotationNewAdapter(Context context, List<CarlistBean> dataList) {
        // context is assigned only in this constructor, and yinCan reads it.
        this(R.layout.item_batch_quotation, context, dataList);
        this.context = context;
    }
    public BatchQuotationNewAdapter(int layoutResId, Context context, List<CarlistBean> data) {
        // The context parameter is not stored here.
        super(layoutResId, data);
    }

    /**
     * Resets frequency to the full num, whatever prices rows already hold.
     */
    public void setNum(int num){
        this.num=num;
        this.frequency = num;
    }

    @Override
    protected void convert(@NonNull BaseViewHolder helper, CarlistBean item) {

        // getFooterViewPosition is the footer's position, not this item's. The value is only
        // stored as the field's plain tag.
        position = getFooterViewPosition();

        item_layout = helper.getView(R.id.item_layout);
        tv_endtime = helper.getView(R.id.tv_endtime);
        tv_title = helper.getView(R.id.tv_title) ;
        // The edited row's own field: the delayed check below must act on it, not on the last bound row.
        EditText offer_money = helper.getView(R.id.offer_money);

        money_layout =helper.getView(R.id.money_layout);

        tv_endtime.setText(item.getCarnumber());
        tv_title.setText(item.getModel() );

        if (TextUtils.isEmpty(item.getAuction())) {
            money_layout.setVisibility(View.GONE);
        } else {
            money_layout.setVisibility(View.VISIBLE);
        }
        offer_money.setTag(position);
        // A recycled field drops the watcher of the row it showed before, so edits reach this item only.
        offer_money.removeTextChangedListener((TextWatcher) offer_money.getTag(R.id.offer_money));

        // The text is set after the old watcher is removed and before the new one is added, and no
        // field is focused during binding, so showing a stored price starts no check.
        if (TextUtils.isEmpty(item.getAuction()) || item.getAuction().equals("0")) {
            offer_money.setText("");
        } else offer_money.setText(item.getAuction());

        TextWatcher watcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // 只处理用户正在输入时的改动
                if (!isHasFocus){
                    // isHasFocus is a single flag for the whole adapter, written by whichever
                    // row's field last gained or lost focus.
                    return;
                }
                if (runnable != null) {
                    handler.removeCallbacks(runnable);
                }
                runnable = new Runnable() {
                    @Override
                    public void run() {
                        String money_string = s.toString();
                        // Texts of one or two characters are never checked. "50" is ignored,
                        // while "12.5" is read as 12 and rejected as under 100; a cleared field
                        // drops the price.
                        if (money_string.length()>=3 || money_string.isEmpty()){
                            if (!TextUtils.isEmpty(money_string) ) {
                                String curPriceStr;
                                if (money_string.contains(".")) {  //判断是否存在小数
                                    int index = money_string.indexOf(".");
                                    curPriceStr = money_string.substring(0, index);  //获取整数部分
                                } else {
                                    curPriceStr = money_string;
                                }

                                int curPrice;
                                try {
                                    // Text whose integer part is empty, such as ".5" or "..5",
                                    // fails here and shows the whole-hundred message.
                                    curPrice = Integer.valueOf(curPriceStr);
                                } catch (NumberFormatException e) {
                                    ToastUtils.showLong("请输入整百金额");
                                    return;
                                }
                                // From 1 to 99 is refused, 100 and up must be a multiple of 100,
                                // and 0 or a negative value is a withdrawal.
                                if (curPrice < 100 && curPrice > 0) {
                                    ToastUtils.showLong("金额不能少于100元");
                                    return;
                                } else if (curPrice >= 100) {
                                    if (curPrice % 100 != 0) {
                                        ToastUtils.showLong("请输入整百金额");
                                        return;
                                    } else {
                                        // Each car given an accepted whole-hundred price uses one
                                        // of num (a corrected price on a marked car uses none).
                                        // With num 1, a second car shows the recharge message.
                                        if (item.isQuoted() || num >= frequency && frequency != 0) {
                                            // Reads as isQuoted || (num >= frequency && frequency
                                            // != 0) because && binds tighter.
                                            if (!item.isQuoted()) frequency = frequency - 1;
                                            item.setQuoted(true);
                                        } else {
                                            // When too few remain, the item is marked not
                                            // editable and the price is not stored.
                                            ToastUtils.showLong("保证金额不足，请充值");
                                            item.setQuoted(false);
                                            // Clearing focus from the root runs the field's focus
                                            // listener with false, so text changes made after this
                                            // are not checked.
                                            offer_money.getRootView().clearFocus();
                                            yinCan(offer_money);
                                            return;
                                        }
                                        LogUtils.e("次数减" + frequency);
                                    }
                                } else {
                                    // A price of 0 returns a use only if this item had taken one,
                                    // and the item then holds none. Nothing is added when
                                    // frequency equals a nonzero num.
                                    if (item.isQuoted()) {
                                        if (num < frequency && frequency != 0) {
                                            frequency = frequency + 1;
                                        } else if (frequency == 0 || frequency < num) {
                                            frequency = frequency + 1;
                                        }
                                        item.setQuoted(false);
                                    }

                                    LogUtils.e("次数加" + frequency);
                                }
                                // Stored as typed, so an accepted "300.5" stays "300.5".
                                item.setAuction(money_string);
                                offer_money.getRootView().clearFocus();
                                yinCan(offer_money);
                            } else {
                                // A cleared price gives back the use its item had taken.
                                if (item.isQuoted()) {
                                    frequency = frequency + 1;
                                    item.setQuoted(false);
                                }
                                // An empty price hides this item's price area on its next bind.
                                item.setAuction("");
                                offer_money.getRootView().clearFocus();
                                yinCan(offer_money);
                            }

                        }

                    }
                };
                // The 800 ms delay restarts on each edit of this row; each row's watcher keeps its
                // own pending check, so an edit in another row does not cancel it.
                handler.postDelayed(runnable, 800);
            }

            Runnable runnable;
        };
        offer_money.setTag(R.id.offer_money, watcher);
        offer_money.addTextChangedListener(watcher);
        // Each row's field writes the shared isHasFocus, which the watchers read before scheduling
        // a check.
        offer_money.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                isHasFocus = hasFocus;
            }
        });
    }

    boolean isHasFocus = false;
    /**
     * Created without a Looper, so both the delayed checks and message 1 run on the thread that
     * created the adapter.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1) {
                String retcode = JsonUtil.getResultString("retcode", collectJson);
                String resultMsg = JsonUtil.getResultString("msg", collectJson);
                // retcode "1000" shows the success message. Any other code shows the reply's msg
                // text.
                if (retcode.equals("1000")) {
                    ToastUtils.showLong("修改成功");
                } else {
                    ToastUtils.showLong(resultMsg);
                }
            }
        }
    };
    /**
     * Read by handleMessage when message 1 arrives.
     */
    String collectJson;




    /**
     * 判断竞拍状态
     */
    public static int timeCompare(String endtime) {
        // Stays 0 unless the end minute is after the current minute. A parse failure also leaves
        // 0.
        int result = 0;
        // Seconds are dropped when nowStr is parsed back with the minute pattern, so the
        // comparison is to the minute.
        String nowStr = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(new Date());
        String endStr;
        String format = "yyyy-MM-dd HH:mm";
        SimpleDateFormat sdf = new SimpleDateFormat(format);
        SimpleDateFormat tSdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm");
        try {
            endStr = sdf.format(tSdf.parse(endtime));
            Date now = sdf.parse(nowStr);
            Date end = sdf.parse(endStr);
            if (end.getTime() > now.getTime()) {
                result = 3;    //未到竞拍截至时间
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    private void yinCan(View view){
        // context must be non-null here, and only the two-argument constructor sets it.
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }


}
