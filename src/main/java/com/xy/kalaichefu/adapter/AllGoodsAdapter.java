/*
 * Lists auction sessions (changci items), showing each one's title, session, start time and count,
 * and greys out a row whose start time is before the current time. onBindViewHolder builds the
 * current time in GMT+8 as text, takes the item's time with "T" replaced by a space, and passes
 * both to isDateOneEarlier to choose the grey or the normal style. The click listener is attached
 * while a row binds, so setOnItemClickListener must be called before rows bind for them to
 * respond. getStringToDate and getDateToString are static helpers that convert between text and
 * epoch milliseconds.
 */
package com.xy.kalaichefu.adapter;

import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.ruffian.library.widget.RRelativeLayout;
import com.xy.kalaichefu.R;
import com.xy.kalaichefu.changci;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

public class AllGoodsAdapter extends RecyclerView.Adapter<AllGoodsAdapter.ViewHolder>  {
    private Context mContext;
    private List<changci> mData;
    private static String TAG = " AllGoodsAdapter ";
    private OnItemClickListener mOnItemClickListener;
    private View view;


    public AllGoodsAdapter(Context mContext, List<changci> mData) {
        this.mContext = mContext;
        this.mData = mData;
    }

    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the item view to the parent itself.
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.activity_auction, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, final int position) {
        Calendar calendar = Calendar.getInstance();
        // Reading the fields in GMT+8 gives the same wall-clock values on any device time zone
        // setting.
        calendar.setTimeZone(TimeZone.getTimeZone("GMT+8:00"));

        String localYear =  String.valueOf(calendar.get(Calendar.YEAR));
        String localMonth = String.valueOf(calendar.get(Calendar.MONTH) + 1);
        String localDate =  String.valueOf(calendar.get(Calendar.DATE));
        // HOUR runs 0 to 11 and AM_PM is 0 before noon, so 12 is added after noon to get a 0–23
        // hour: 3 PM gives HOUR 3, AM_PM 1, "15".
        String localHour =  calendar.get(Calendar.AM_PM) == 0 ?
                String.valueOf(calendar.get(Calendar.HOUR)) : String.valueOf(calendar.get(Calendar.HOUR) + 12);
        String localMin =  String.valueOf(calendar.get(Calendar.MINUTE));
        String startTime = mData.get(position).getTime().replace("T", " ");  //开始时间
        // The fields are not zero-padded, so month 3 and minute 7 appear as "3" and "7".
        // SimpleDateFormat still parses them because each numeric field is followed by a
        // separator.
        String nowTime = localYear + '-' + localMonth + '-' + localDate + ' ' + localHour + ':' + localMin;  //当前时间

        mContext.getSharedPreferences("data", Context.MODE_PRIVATE);

        //场次时间早于当前时间
        if (isDateOneEarlier(startTime, nowTime)) {
            //场次时间已过，显示为灰色
            Glide.with(mContext).load(R.drawable.car_info2).into(holder.iv_real_photo);
            holder.ll_examine.setBackgroundColor(Color.GRAY);
            holder.tv_carmodel.setTextColor(Color.argb(255, 153, 153, 153));
            holder.tv_cartype.setTextColor(Color.argb(255, 153, 153, 153));
        } else {

            Glide.with(mContext).load(R.drawable.car_info).into(holder.iv_real_photo);
            holder.ll_examine.setBackgroundColor(Color.argb(255, 224, 136, 49));
            holder.tv_carmodel.setTextColor(Color.argb(255, 51, 51, 51));
            holder.tv_cartype.setTextColor(Color.argb(255, 102, 102, 102));
        }
        holder.tv_carmodel.setText(mData.get(position).getTitle());
        holder.tv_cartype.setText("场次: " + mData.get(position).getChangci());
        holder.tv_time.setText("时间: " + startTime);
        holder.tv_remain.setText(mData.get(position).getNum());

        // Rows bound while no listener is set get no click handler until they are bound again.
        if (mOnItemClickListener != null) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // position is the index captured when the row was bound, not looked up at
                    // click time.
                    mOnItemClickListener.onClick(v, position);
                }
            });
        }
    }

    /**
     * Returns true only if str1 is strictly earlier than str2 at minute precision, so a session
     * starting in the current minute is not greyed.
     */
    public static  boolean isDateOneEarlier(String str1, String str2) {
        Log.i("", str1 + "   " + str2);
        boolean isEarlier = false;
        // parse(String) stops after the minutes, so trailing seconds in either string are ignored.
        // Both strings are read in the device's default time zone.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        Date dt1 = null;
        Date dt2 = null;
        try {
            dt1 = sdf.parse(str1);
            dt2 = sdf.parse(str2);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        if (dt1.getTime() < dt2.getTime()) {
            isEarlier = true;
        }
        return isEarlier;
    }

    /*******
     * 将字符串转为时间戳
     */
    public static long getStringToDate(String time, String format) {
        // If parsing fails, date keeps its initial new Date(), so the current time in milliseconds
        // is returned instead.
        SimpleDateFormat sf = new SimpleDateFormat(format);
        Date date = new Date();
        try {
            date = sf.parse(time);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return date.getTime();
    }

    public static String getDateToString(long time, String format) {
        Date d = new Date(time);
        // Formats in the device's default time zone.
        SimpleDateFormat sf = new SimpleDateFormat(format);
        return sf.format(d);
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
        // mData is the caller's list itself, so the caller's changes appear here only after it
        // notifies the adapter.
        return mData.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        private ImageView iv_real_photo;
        private TextView tv_carmodel, tv_cartype, tv_time, tv_remain;
        /**
         * Its background is recoloured on every bind, grey for past sessions and orange otherwise.
         */
        private RRelativeLayout ll_examine;

        public ViewHolder( View itemView) {
            super(itemView);
            iv_real_photo = itemView.findViewById(R.id.iv_real_photo);
            tv_carmodel = itemView.findViewById(R.id.tv_carmodel);
            tv_cartype = itemView.findViewById(R.id.tv_cartype);
            tv_time = itemView.findViewById(R.id.tv_time);
            tv_remain = itemView.findViewById(R.id.tv_remain);
            ll_examine = itemView.findViewById(R.id.ll_examine);
        }
    }


}
