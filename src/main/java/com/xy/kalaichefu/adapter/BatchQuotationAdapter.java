/*
 * Shows cars (CarlistBean) with a placeholder banner, number, model and an editable price field,
 * and limits how many cars may be given a price. Each row gets its own TextWatcher, kept in a
 * keyed view tag so the next bind of that view can remove it. Edits are checked 800 ms after
 * typing stops: a price must be a whole hundred of at least 100, and 0 or an empty field withdraws
 * it. Accepted text is written back to the item, and the adapter-wide frequency counts how many
 * prices may still be added. handler runs these delayed checks and also handles message 1, which
 * reports the JSON reply that a background post in submitJson stores in collectJson.
 */
package com.xy.kalaichefu.adapter;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.xy.kalaichefu.R;
import com.xy.kalaichefu.Util.HttpUtil;
import com.xy.kalaichefu.Util.JsonUtil;
import com.xy.kalaichefu.bean.CarlistBean;
import com.xy.kalaichefu.bean.CollectRecordData;
import com.xy.kalaichefu.view.Banner;
import com.xy.kalaichefu.view.GlideImageLoader;
import com.xy.kalaichefu.view.OnBannerListener;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class BatchQuotationAdapter extends RecyclerView.Adapter<BatchQuotationAdapter.ViewHolder> implements OnBannerListener {

    /**
     * This is the caller's list itself, so prices and quoted flags set here are visible to the
     * caller and through getmData.
     */
    private final List<CarlistBean> mData;
    private Activity mActivity;
    private OnItemClickListener mOnItemClickListener;
    /**
     * Written on the worker thread in submitJson and read in handleMessage after message 1
     * arrives.
     */
    String collectJson;
    private int num;
    /**
     * A single count shared by every row, so all cars draw on one allowance.
     */
    private int frequency;

    public BatchQuotationAdapter(Activity activity, List<CarlistBean> mData, int num) {
        this.mData = mData;
        this.mActivity = activity;
        this.num = num;
        this.frequency = num;
    }

    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_batch_quotation,
                parent, false);

        return new ViewHolder(view);
    }


    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // Only an item without a carousel gets a banner set up here, and it shows a single
        // placeholder drawable.
        if (mData.get(position).getCarousel() == null) {
            List<Integer> images = new ArrayList<>();
            images.add(R.drawable.nc);
            holder.carousel.setImages(images)
                    .setImageLoader(new GlideImageLoader())
                    .setOnBannerListener(this)
                    .start();
        }

        holder.tv_endtime.setText(mData.get(position).getCarnumber());
        holder.tv_title.setText(mData.get(position).getModel());

        // "0" counts as non-empty, so its price area is visible while the field below is left
        // blank.
        if (TextUtils.isEmpty(mData.get(position).getAuction())) {
            holder.money_layout.setVisibility(View.GONE);
        } else {
            holder.money_layout.setVisibility(View.VISIBLE);
        }
        // The plain tag and the keyed tag are separate slots, so storing the position does not
        // overwrite the saved watcher.
        holder.offer_money.setTag(position);
        // A recycled field drops the watcher of the row it showed before, so edits reach this row only.
        holder.offer_money.removeTextChangedListener((TextWatcher) holder.offer_money.getTag(R.id.offer_money));
        // The text is set after the old watcher is removed and before the new one is added, so
        // showing a stored price does not start a check.
        if (TextUtils.isEmpty(mData.get(position).getAuction()) || mData.get(position).getAuction().equals("0")) {
            holder.offer_money.setText("");
        } else holder.offer_money.setText(mData.get(position).getAuction());

        // The watcher captures this bind's position and holder, so its checks write to the item at
        // that index.
        TextWatcher watcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Each edit cancels the pending check and reposts it, so only text left unchanged
                // for 800 ms is checked. Each row's watcher keeps its own pending check.
                if (runnable != null) {
                    handler.removeCallbacks(runnable);
                }
                runnable = new Runnable() {
                    @Override
                    public void run() {
                        if (!TextUtils.isEmpty(s.toString())) {
                            String curPriceStr;
                            // Decimals are cut off before checking: "300.5" is checked as 300 and
                            // accepted, while "250.5" is checked as 250 and rejected.
                            if (s.toString().contains(".")) {  //判断是否存在小数
                                int index = s.toString().indexOf(".");
                                curPriceStr = s.toString().substring(0, index);  //获取整数部分
                            } else {
                                curPriceStr = s.toString();
                            }

                            int curPrice;
                            try {
                                // Fails on text with no leading digits, such as "." or ".5", where
                                // the integer part is empty, and on values beyond int range. Both
                                // cases show the whole-hundred message and store nothing.
                                curPrice = Integer.valueOf(curPriceStr);
                            } catch (NumberFormatException e) {
                                ToastUtils.showLong("请输入整百金额");
                                return;
                            }
                            // Values from 1 to 99 are refused. Values of 100 or more are checked
                            // for multiples of 100, and 0 or a negative value such as "-100" falls
                            // to the withdrawal branch.
                            if (curPrice < 100 && curPrice > 0) {
                                ToastUtils.showLong("金额不能少于100元");
                                return;
                            } else if (curPrice >= 100) {
                                if (curPrice % 100 != 0) {
                                    ToastUtils.showLong("请输入整百金额");
                                    return;
                                } else {
                                    // frequency is the number of prices still allowed, starting at
                                    // num, and each accepted whole-hundred price takes one. With
                                    // num 2, the first two valid prices bring it to 1 and then 0,
                                    // and the third shows the recharge message, marks the row not
                                    // editable and keeps its price. A corrected price on a row
                                    // that holds one takes none.
                                    if (mData.get(position).isQuoted() || num >= frequency && frequency != 0) {
                                        // The test above reads as isQuoted || (num >= frequency &&
                                        // frequency != 0) because && binds tighter. Only a row not
                                        // yet holding a price takes one.
                                        if (!mData.get(position).isQuoted()) frequency = frequency - 1;
                                        mData.get(position).setQuoted(true);
                                    } else {
                                        ToastUtils.showLong("保证金额不足，请充值");
                                        mData.get(position).setQuoted(false);
                                        // Returning here skips setAuction, so the refused text
                                        // stays in the field while the item keeps its earlier
                                        // price.
                                        return;
                                    }
                                    LogUtils.e("次数减" + frequency);
                                }
                            } else {
                                // A price of 0 gives one back only if this row had taken one, and
                                // the row then holds none. When frequency already equals a nonzero
                                // num, nothing is added.
                                if (mData.get(position).isQuoted()) {
                                    if (num < frequency && frequency != 0) {
                                        frequency = frequency + 1;
                                    } else if (frequency == 0 || frequency < num) {
                                        frequency = frequency + 1;
                                    }
                                    mData.get(position).setQuoted(false);
                                }

                                LogUtils.e("次数加" + frequency);
                            }
                            // The raw text is stored, decimals included, so an accepted "300.5" is
                            // saved as "300.5".
                            mData.get(position).setAuction(s.toString());
                        } else {
                            // Emptying the field clears the stored price and gives back the use
                            // the row had taken.
                            if (mData.get(position).isQuoted()) {
                                frequency = frequency + 1;
                                mData.get(position).setQuoted(false);
                            }
                            holder.offer_money.setText("");
                            // An emptied field also stores an empty price, which hides the price
                            // area on the next bind.
                            mData.get(position).setAuction("");
                        }

                    }
                };
                // handler was created without a Looper, so the check runs on the thread that
                // created the adapter.
                handler.postDelayed(runnable, 800);
            }

            Runnable runnable;
        };
        holder.offer_money.setTag(R.id.offer_money, watcher);
        holder.offer_money.addTextChangedListener(watcher);
        holder.offer_money.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Done saves the typed text through this row's checks, like any edit. Returning
                // false leaves the keyboard's default Done handling in place.
                if (actionId == EditorInfo.IME_ACTION_DONE) {      //键盘上的完成键
                    // Done goes through the same debounce, so the check still runs 800 ms later
                    // rather than at once.
                    watcher.afterTextChanged(holder.offer_money.getText());  //保存输入的报价
                }
                return false;
            }
        });

        if (mOnItemClickListener != null) {
            // getAdapterPosition is read at click time, so it follows moved rows. It is
            // RecyclerView.NO_POSITION (-1) while the row is being removed.
            holder.itemView.setOnClickListener(v -> mOnItemClickListener.onClick(v, holder.getAdapterPosition()));
        }
    }

    /*
  定义点击接口
   */
    public interface OnItemClickListener {
        void onClick(View v, int position);
    }

    /**
     * Only rows bound after this call get the listener.
     */
    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.mOnItemClickListener = onItemClickListener;
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    /**
     * Serves both as the target of the delayed price checks and as the receiver of message 1 from
     * submitJson's worker thread.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1) {
                String retcode = JsonUtil.getResultString("retcode", collectJson);
                String resultMsg = JsonUtil.getResultString("msg", collectJson);
                // retcode "1000" shows the success message. Any other code shows the reply's own
                // msg text.
                if (retcode.equals("1000")) {
                    ToastUtils.showLong("修改成功");
                } else {
                    ToastUtils.showLong(resultMsg);
                }
            }
        }
    };

    public static class ViewHolder extends RecyclerView.ViewHolder {

        Banner carousel;
        TextView tv_endtime;
        TextView tv_title;
        EditText offer_money;
        LinearLayout money_layout;

        public ViewHolder(View itemView) {
            super(itemView);
            carousel = (Banner) itemView.findViewById(R.id.carousel);
            tv_endtime = (TextView) itemView.findViewById(R.id.tv_endtime);
            tv_title = (TextView) itemView.findViewById(R.id.tv_title);
            offer_money = (EditText) itemView.findViewById(R.id.offer_money);
            money_layout = (LinearLayout) itemView.findViewById(R.id.money_layout);
        }
    }

    @Override
    public void OnBannerClick(int position) {

    }

    private void submitJson(CollectRecordData data) {
        // The request is sent only when timeCompare returns 3, that is, while the end time is
        // still ahead.
        if (timeCompare(data.getEndtime()) == 3) {    //竞拍未结束时才提交
            SharedPreferences sharedPreferences = mActivity.getSharedPreferences("data", Activity.MODE_PRIVATE);
            // The endpoint and phone come from the "data" preferences, and an empty string is used
            // when a key is absent.
            String interUrl = sharedPreferences.getString("interUrl", "");
            String phone = sharedPreferences.getString("phone", "");
            String jsonParam = "{\"request\":\"changeauction\",\"data\":{\"phone\":\"" + phone + "\"," +
                    "\"serialnumber\":\"" + data.getSerialnumber() + "\",\"auction\":\"" + data.getAuction() + "\",\"id\":\"" + data.getAuctionid() + "\" }}";
            // The post runs off the calling thread, and the reply reaches handleMessage through
            // collectJson and message 1.
            new Thread(() -> {
                collectJson = HttpUtil.sendPost(interUrl, jsonParam);

                Log.i("TAG", " collectJson = " + collectJson);
                handler.sendEmptyMessage(1);
            }).start();

        }
    }

    /**
     * Returns the same list the rows edit, holding each car's price text and quoted flag.
     */
    public List<CarlistBean> getmData() {
        return mData;
    }

    /**
     * Returns 3 when endtime, in "yyyy-MM-dd'T'HH:mm" form, is later than now at minute precision.
     * It returns 0 otherwise, including when endtime is in the current minute or cannot be parsed.
     */
    public static int timeCompare(String endtime) {
        int result = 0;
        // The seconds in nowStr are dropped when it is parsed back with the minute pattern, so
        // both times are compared to the minute.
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
            // Any parse failure leaves result at 0, so an unreadable end time counts as ended.
            e.printStackTrace();
        }
        return result;
    }
}
