/*
 * Hosts a three-tab auction record screen: a ViewPager over the three fragments in list_fragment,
 * linked to a TabLayout whose tabs use a custom view with a text and an underline. The order in
 * onCreate matters. initView finds the widgets, initFragment builds the list that the pager
 * adapter and the page listener index into, and initTabLayout binds everything together. Selecting
 * a page asks the matching fragment to refresh. Through DepoitInterface the first two fragments
 * can notify the activity, which then refreshes the other one of that pair.
 */
package com.xy.kalaichefu;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.xy.kalaichefu.picture.DepoitInterface;

import java.util.ArrayList;
import java.util.List;

public class RecordActivity extends AppCompatActivity implements View.OnClickListener, DepoitInterface {


    private static String TAG = " RecordActivity "; //log日志的tag

    private ImageView iv_return;
    private TabLayout tabLayout;
    private ViewPager viewPager;

    /**
     * Tab titles in pager order. The loop in initTabLayout calls getTabAt for each index, so this
     * array must not be longer than the fragment count; the first title is also the one getTabView
     * highlights.
     */
    private String tabList[] = {"全部竞拍", "正在竞拍", "竞拍截止"};
    private List<Fragment> list_fragment;
    /**
     * Applied on both selection and unselection, so switching tabs changes only the colour and the
     * underline, never the size.
     */
    private final int TEXT_SIZE = 14; //设置字体大小




    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_record);

        StatusBarUtil.setStatusBarMode(this, true, R.color.white);//设置状态栏样式
        initView();
        initFragment();
        initTabLayout();
        initEvent();
    }


    /**
     * 初始化 3个fragment
     */
    private void initFragment() {
        list_fragment = new ArrayList<Fragment>();
        //实例化
        DepoitFragment depoitAllFragment = new DepoitFragment();
        // Only the first two fragments get this activity as their callback; the third fragment has
        // no setDepoitInterface call.
        depoitAllFragment.setDepoitInterface(this);
        DepoitSuccessFragment depoitSuccessFragment = new DepoitSuccessFragment();
        depoitSuccessFragment.setDepoitInterface(this);
        DespoitFailFragment despoitFailFragment = new DespoitFailFragment();
        //将fragment填充集合
        list_fragment.add(depoitAllFragment);
        list_fragment.add(depoitSuccessFragment);
        list_fragment.add(despoitFailFragment);
    }

    private void initTabLayout() {
        //添加适配器
        FragmentPagerAdapter fragmentPagerAdapter = new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                // A position outside list_fragment falls through the loop and returns this empty
                // Fragment.
                Fragment fragment = new Fragment();
                /*传出数据给fragment*/
                Bundle bundle = new Bundle();

                for (int i = 0; i < list_fragment.size(); i++) {
                    if (i == position) {
                        fragment = list_fragment.get(i);
                        // Each fragment gets its own index as "state"; for example, position 2
                        // gives the third fragment state 2. A new Bundle is created on each call.
                        bundle.putInt("state", position);
                        fragment.setArguments(bundle);
                        break;
                    }
                }
                return fragment;
            }

            @Override
            public int getCount() {
                return list_fragment.size();
            }
        };

        //绑定适配器与控件
        viewPager.setAdapter(fragmentPagerAdapter);
        // setupWithViewPager builds the tabs from the adapter, so it has to run after setAdapter
        // and before the getTabAt loop below.
        tabLayout.setupWithViewPager(viewPager);
        // A limit of 3 pages on each side covers all three pages, so once created the fragments
        // stay alive while the user swipes.
        viewPager.setOffscreenPageLimit(3);
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                Log.d(TAG, "onPageSelected: " + position);
                // Each cast depends on the order set in initFragment; reordering list_fragment
                // means changing these branches as well.
                if (position == 0) {
                    DepoitFragment depoitFragment = (DepoitFragment) list_fragment.get(position);
                    depoitFragment.refreshData();
                } else if (position == 1) {
                    DepoitSuccessFragment depoitSuccessFragment = (DepoitSuccessFragment) list_fragment.get(position);
                    depoitSuccessFragment.refreshData();
                } else if (position == 2) {
                    DespoitFailFragment despoitFailFragment = (DespoitFailFragment) list_fragment.get(position);
                    despoitFailFragment.refreshData();
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });


        getSharedPreferences("data", Context.MODE_PRIVATE);
        //自定义选项卡
        for (int i = 0; i < tabList.length; i++) {
            // Replaces each default tab label with the custom view; only the view for the first
            // title starts red and underlined.
            tabLayout.getTabAt(i).setCustomView(getTabView(tabList[i]));
        }


        //tab的监听
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {

                //设置TAB字体的style
                View view = tab.getCustomView();
                // Both listeners look up tabtxt and tv_underline inside the custom view set above,
                // so every tab needs that view.
                final TextView tabTextView = (TextView) view.findViewById(R.id.tabtxt);
                tabTextView.setTextColor(getResources().getColor(R.color.red));
                tabTextView.setTextSize(TEXT_SIZE);
                //显示红线
                TextView tv_underline = (TextView) view.findViewById(R.id.tv_underline);
                tv_underline.setVisibility(View.VISIBLE);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                View view = tab.getCustomView();
                final TextView tabTextView = (TextView) view.findViewById(R.id.tabtxt);
                tabTextView.setTextColor(getResources().getColor(R.color.black));
                //隐藏相应的红线
                TextView tv_underline = (TextView) view.findViewById(R.id.tv_underline);
                tv_underline.setVisibility(View.GONE);
                tabTextView.setTextSize(TEXT_SIZE);
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });


    }

    private View getTabView(String title) {
        // Inflated with a null parent, so the layout_ attributes on the root of layout_tab_item do
        // not produce layout params.
        View v = LayoutInflater.from(this).inflate(R.layout.layout_tab_item, null);
        TextView tv = (TextView) v.findViewById(R.id.tabtxt);
        TextView tv_underline = (TextView) v.findViewById(R.id.tv_underline);
        tv.setText(title);
        // Only the first title starts highlighted, which matches the pager's initial page 0 before
        // any selection callback runs.
        if (title.equals("全部竞拍")) {
            tv.setTextColor(getResources().getColor(R.color.red));
            tv_underline.setVisibility(View.VISIBLE);
            tv.setTextSize(TEXT_SIZE);
        }

        return v;
    }


    /**
     * 初始化控件
     */
    private void initView() {
        iv_return = findViewById(R.id.iv_return);

        tabLayout = findViewById(R.id.mtab);
        viewPager = findViewById(R.id.mvp);
    }

    private void initEvent() {
        iv_return.setOnClickListener(this);

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {

            case R.id.iv_return: {
                finish();
                break;
            }

        }
    }

    @Override
    public void depoit() {
        // depoit refreshes the fragment at index 1 and depoitSuccess the one at index 0; both
        // indexes and casts rely on initFragment's order.
        DepoitSuccessFragment depoitSuccessFragment = (DepoitSuccessFragment) list_fragment.get(1);
        depoitSuccessFragment.refreshData();
    }

    @Override
    public void depoitSuccess() {
        DepoitFragment depoitFragment = (DepoitFragment) list_fragment.get(0);
        depoitFragment.refreshData();
    }

}
