/*
 * Shows a vertical list of information items read from the bundled asset recommand.json, reusing
 * the activity_fragitem2 layout with its include section hidden. onCreateView inflates the layout,
 * hides the include and then fills the RecyclerView through initInfomationView. rootView must be
 * assigned before that call, because the view lookup reads from it.
 */
package com.xy.kalaichefu;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.xy.kalaichefu.Util.AssetJsonUtil;
import com.xy.kalaichefu.adapter.InfomationAdapter;

public class RecommendFragment extends Fragment {

    private View rootView;
    private View includeView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // 加载布局
        rootView = inflater.inflate(R.layout.activity_fragitem2, container, false);


        // 隐藏include布局
        includeView = rootView.findViewById(R.id.include3);
        includeView.setVisibility(View.GONE);

        initInfomationView();

        return rootView;
    }

    private void initInfomationView() {

        // recycleView定义
        RecyclerView rv = rootView.findViewById(R.id.rc_main);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        // The list data is loaded in this call, on the thread creating the view, before the
        // adapter exists; getActivity() supplies the context for both the reading and the adapter.
        InfomationAdapter adapter = new InfomationAdapter(getActivity(), AssetJsonUtil.initInfoData(getActivity(), "recommand.json"));

        // RecycleView设置
        rv.setLayoutManager(linearLayoutManager);//设置布局管理器
        rv.setAdapter(adapter);
    }

}
