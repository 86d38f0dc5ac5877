/*
 * Shows the first group of a company list kept in the enterprise preferences as a ListView, with a
 * name and four values in each row. onCreateView reads the stored enterprisedata text, takes its
 * data array, selects the arr array of entry 0 and keeps it in jsondata. The inner adapter reads
 * jsondata for its count and for each row, so jsondata must be set before the adapter is attached.
 * Rows reuse recycled views through a ViewHolder stored as the view's tag.
 */
package com.xy.kalaichefu;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.xy.kalaichefu.Util.JsonUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Fragmentcaiwu extends Fragment {

    private View view;
    private static String TAG = "kailai Fragmentcaiwu";
    private ListView mListView;

    public MyBaseAdapter mAdapter;
    /**
     * Set by onCreateView and read by the adapter on every count request and every row request.
     */
    public JSONArray jsondata;
    private boolean one_selected = false;


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        view = inflater.inflate(R.layout.activity_caiwugongsi, container, false);
        findViewId();

        SharedPreferences shared = getActivity().getSharedPreferences("enterprise", getActivity().MODE_PRIVATE);
    String enterpriseJson =  shared.getString("enterprisedata","");
    // Until the try block succeeds, jsondata holds the whole data array. If entry 0 or its arr is
    // missing, the list shows one row per group instead.
    JSONArray ent_data = jsondata = JsonUtil.getResultJSONArray("data",enterpriseJson);//data
        try {
            // Index 0 selects this tab's group. The other tabs read indexes 1 and 2 of the same
            // array.
            jsondata = ent_data.getJSONObject(0).getJSONArray("arr");//arr
    } catch (JSONException e) {
        e.printStackTrace();
    }
        // The adapter is made after jsondata is settled. It holds no copy and reads the field each
        // time.
        mAdapter = new MyBaseAdapter();
        mListView.setAdapter(mAdapter);

        return view;

    }

    private void findViewId() {
        mListView =  view.findViewById(R.id.cwgs);
    }


    //getCount(),getItem(int position),getItemId(int position),getView(int position,
    class MyBaseAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            // The row count comes straight from jsondata. For a group whose arr holds three
            // companies, three rows are shown.
            return jsondata.length();
        }

        @Override
        public Object getItem(int position) {
            // Returns null for every position, so callers of getItem get no row data from this
            // adapter.
            return null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            View view;
            // A new row view is inflated only when there is none to recycle. Its five text views
            // are looked up once and kept in a ViewHolder tagged on the view.
            if (convertView == null) {
                view = LayoutInflater.from(getActivity().getApplicationContext()).inflate(R.layout.list_item3, parent, false);//第三个参数：是否添加到父布局，如果是true则添加到listview中，则不能再点击
                holder = new ViewHolder();
                holder.mTextView =  view.findViewById(R.id.item_tv);
                holder.mTextView1 =  view.findViewById(R.id.item_tv1);
                holder.mTextView2 =  view.findViewById(R.id.item_tv2);
                holder.mTextView3 =  view.findViewById(R.id.item_tv3);
                holder.mTextView4 =  view.findViewById(R.id.item_tv4);
                view.setTag(holder);

            } else {
                view = convertView;
                // A recycled view carries the holder that was set when it was first inflated.
                holder = (ViewHolder) view.getTag();
            }

            // Each row needs "companyname" and an "info" array with at least four entries, each
            // holding "value". These fill the four lower texts in order. A JSONException stops
            // partway, and the texts not yet reached stay empty.
            holder.mTextView.setText("");
            // Clearing first matters for recycled views. Without it, a row whose data fails
            // partway would still show the previous row's values.
            holder.mTextView1.setText("");
            holder.mTextView2.setText("");
            holder.mTextView3.setText("");
            holder.mTextView4.setText("");
            try {
                // If the entry at this position is not an object, this throws at once and the
                // whole row stays blank.
                JSONObject jsonObject = jsondata.getJSONObject(position);
                String companyname = jsonObject.getString("companyname");
                holder.mTextView.setText(companyname);
                JSONArray info = jsonObject.getJSONArray("info");
                JSONObject ob = info.getJSONObject(0);
                String value = ob.getString("value");
                holder.mTextView1.setText(value);
                JSONObject ob1 = info.getJSONObject(1);
                String value1 = ob1.getString("value");
                holder.mTextView2.setText(value1);
                JSONObject ob2 = info.getJSONObject(2);
                String value2 = ob2.getString("value");
                holder.mTextView3.setText(value2);
                JSONObject ob3 = info.getJSONObject(3);
                String value3 = ob3.getString("value");
                holder.mTextView4.setText(value3);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            return view;
        }

        /**
         * Holds the title text and the four value texts of one row, so getView can skip
         * findViewById when a view is reused.
         */
        class ViewHolder {
            TextView mTextView;
            TextView mTextView1;
            TextView mTextView2;
            TextView mTextView3;
            TextView mTextView4;
        }
    }

}
