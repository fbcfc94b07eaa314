/*
 * Home tab that shows three lists fed by the server: a message/category grid, online answers and
 * policies. Each resume fires three HttpUtil.getData requests tagged 0, 1 and 2 with the
 * fragment's handler, and handleMessage switches on msg.what with those same values. For each
 * reply it parses the "ttable" array into beans, hands the list to the matching inner adapter and
 * notifies that adapter's LRecyclerViewAdapter wrapper. The adapters are created in initObj and
 * handleMessage uses them, so they must exist before any reply is handled. Taps on the header, the
 * section headers and list items either switch MainActivity's bottom tab or open a detail activity
 * with ids in a Bundle.
 */
package com.community.data.ui.main.fragment;

import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alibaba.fastjson.JSON;
import com.community.data.R;
import com.community.data.adapter.home.ItemHomeClassifyRlAdapter;
import com.community.data.adapter.home.ItemHomeOnlineRlAdapter;
import com.community.data.adapter.home.ItemHomePolicyRlAdapter;
import com.community.data.bean.home.MessageBean;
import com.community.data.bean.home.OnlineBean;
import com.community.data.bean.home.PolicyBean;
import com.community.data.bean.home.SearchBean;
import com.community.data.common.BaseFragment;
import com.community.data.ui.main.ClassifyActivity;
import com.community.data.ui.main.MainActivity;
import com.community.data.ui.main.SearchActivity;
import com.community.data.ui.my.OlineAnsewerDetailActivity;
import com.community.data.ui.policy.PolicyDetailActivity;
import com.community.data.utils.HttpUtil;
import com.community.data.utils.MaxLRecyclerView;
import com.community.data.utils.MyGridLayoutManager;
import com.ftx.base.utils.Logs;
import com.ftx.base.utils.SharedPreferencesUtils;
import com.github.jdsjlzx.interfaces.OnItemClickListener;
import com.github.jdsjlzx.recyclerview.LRecyclerViewAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class HomeFragment extends BaseFragment {
    private LinearLayout messageLl;//消息列表
    private MaxLRecyclerView recyclerView;//消息RecyclerView
    private ItemHomeClassifyRlAdapter adapter;
    /**
     * The RecyclerView is bound to this wrapper rather than to the inner adapter, so change
     * notices and item clicks go through the wrapper.
     */
    private LRecyclerViewAdapter mLRecyclerViewAdapter;
    /**
     * Starts empty so the adapter has a non-null list before the first reply arrives;
     * handleMessage replaces the whole list rather than appending to it.
     */
    private List<MessageBean> listAll = new ArrayList<>();

    private LinearLayout onlineLl;//在线回答
    private MaxLRecyclerView onlineRecyclerView;//在线回答RecyclerView
    private ItemHomeOnlineRlAdapter adapterOnline;
    private LRecyclerViewAdapter mLRecyclerOnlineViewAdapter;
    private List<OnlineBean> listOnlineAll = new ArrayList<>();


    private LinearLayout policyLl;//政策列表
    private MaxLRecyclerView policyRecyclerView;//政策列表RecyclerView
    private ItemHomePolicyRlAdapter adapterPolicy;
    private LRecyclerViewAdapter mLRecyclerPolicyViewAdapter;
    private List<PolicyBean> listPolicyAll = new ArrayList<>();


    private int flag = -1;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mContentView = inflater.inflate(R.layout.fragment_main_home,null);
        init();
        return mContentView;
    }

    @Override
    protected void initViews() {
        getTittle();
        getRigth();
        getSearchEdit();

        messageLl = mContentView.findViewById(R.id.message_ll);
        recyclerView = mContentView.findViewById(R.id.recycler_view);

        onlineLl = mContentView.findViewById(R.id.online_ll);
        onlineRecyclerView = mContentView.findViewById(R.id.online_recycler_view);

        policyLl = mContentView.findViewById(R.id.policy_ll);
        policyRecyclerView = mContentView.findViewById(R.id.policy_recycler_view);
    }

    @Override
    protected void initObj() {
        //设置输入框不可编辑
        searchEdit.setFocusable(false);
        // With focus off, a tap on the search box reaches onClick, which switches to tab 3 instead
        // of taking text input here.
        searchEdit.setFocusableInTouchMode(false);
        //设置并绑定头部
        textRight.setBackgroundResource(R.mipmap.ic_robot);
        // The fragment itself is the listener for all these views; onClick tells them apart by
        // view id.
        rightLL.setOnClickListener(this);

        onlineLl.setOnClickListener(this);
        policyLl.setOnClickListener(this);
        searchEdit.setOnClickListener(this);

        // These three calls create the adapters and wrappers that handleMessage later fills and
        // notifies.
        initRecycler();//初始化RecyclerView
        initOnlineRecycler();//初始化在线回答RecyclerView
        initPolicyRecycler();//初始化政策列表RecyclerView
    }

    @Override
    public void onResume() {
        super.onResume();
        // All three lists are fetched again on every resume, so returning from a detail screen
        // refreshes them; each reply replaces its list wholesale.
        loadData();
    }

    @Override
    protected void loadData() {
        loadMessageData();
        loadOnlineData();
        loadPolicyData();
    }

    //获取消息列表
    private void loadMessageData() {
        HashMap<String, String> map = new HashMap<>();
        // Tag 0 matches the case in handleMessage that parses MessageBean rows; the parameter map
        // is empty.
        HttpUtil.getData("sylm",mContext,handler,0,map);
    }

    //在线回答
    private void loadOnlineData() {
        HashMap<String, String> map = new HashMap<>();
        // Tag 1 matches the case that parses OnlineBean rows.
        HttpUtil.getData("sywd",mContext,handler,1,map);
    }

    //政策列表
    private void loadPolicyData() {
        HashMap<String, String> map = new HashMap<>();
        // Tag 2 matches the case that parses PolicyBean rows.
        HttpUtil.getData("syzcfg",mContext,handler,2,map);
    }

    @Override
    public boolean handleMessage(@NonNull Message msg) {
        JSONObject jsonObject;
        // All three cases follow one pattern: skip a null msg.obj, parse it as a JSON object, and
        // if it has a "ttable" key, parse that array into beans and swap it into the adapter.
        switch (msg.what) {
            case 0://获取消息列表
                if (msg.obj != null) {
                    try {
                        jsonObject = new JSONObject(msg.obj.toString());
                        Logs.w("obj = " + jsonObject.toString());
                        // When the reply has no "ttable" key, the previously shown list stays in
                        // place.
                        if (jsonObject.has("ttable")) {
                            // fastjson maps each element of the array onto a MessageBean by field
                            // name.
                            listAll = JSON.parseArray(jsonObject.getString("ttable"), MessageBean.class);
                            adapter.setDataList(listAll);
                        }

                    } catch (JSONException e) {
                        // A malformed reply is only logged; the notify below still runs, on the
                        // old data.
                        e.printStackTrace();
                    }
                    // The wrapper is notified, not the inner adapter, because the RecyclerView is
                    // bound to the wrapper.
                    mLRecyclerViewAdapter.notifyDataSetChanged();
                }
                break;
            case 1://在线回答
                if (msg.obj != null) {
                    try {
                        jsonObject = new JSONObject(msg.obj.toString());
                        Logs.w("obj = " + jsonObject.toString());
                        if (jsonObject.has("ttable")) {
                            listOnlineAll = JSON.parseArray(jsonObject.getString("ttable"), OnlineBean.class);
                            adapterOnline.setDataList(listOnlineAll);
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    mLRecyclerOnlineViewAdapter.notifyDataSetChanged();
                }
                break;
            case 2://政策列表
                if (msg.obj != null) {
                    try {
                        jsonObject = new JSONObject(msg.obj.toString());
                        Logs.w("obj = " + jsonObject.toString());
                        if (jsonObject.has("ttable")) {
                            listPolicyAll = JSON.parseArray(jsonObject.getString("ttable"), PolicyBean.class);
                            adapterPolicy.setDataList(listPolicyAll);
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    mLRecyclerPolicyViewAdapter.notifyDataSetChanged();
                }
                break;

        }
        // Returning false reports the message as not consumed by this callback.
        return false;
    }

    @Override
    public void onClick(View view) {
        // The cast to MainActivity requires that activity to host this fragment. The tab indices
        // used are 3 for search, 2 for AI answers and 1 for the policy library.
        switch (view.getId()) {
            case R.id.search_edit://搜索
                ((MainActivity) getActivity()).getmBottomTabBar().setCurrentTab(3);
                break;
            case R.id.title_right_ll://AI问答
                Logs.w("title_right_ll");
                ((MainActivity) getActivity()).getmBottomTabBar().setCurrentTab(2);

                break;
            case R.id.policy_ll://政策库
                Logs.w("policy_ll");
                ((MainActivity) getActivity()).getmBottomTabBar().setCurrentTab(1);

                break;

            case R.id.online_ll://在线回答
                Logs.w("online_ll");
                // A newly built SearchBean with no fields set is sent to SearchActivity as the
                // Serializable extra under "BEAN".
                SearchBean bean = new SearchBean();
                Bundle bundle = new Bundle();
                bundle.putSerializable("BEAN",bean);

                Go(SearchActivity.class,bundle,false);
                break;
        }
    }

    /**
     * Builds the message grid: an inner adapter over listAll, wrapped by LRecyclerViewAdapter and
     * laid out with span count 4. Pull-to-refresh and load-more are off, so data arrives only
     * through loadData.
     */
    private void initRecycler() {
        adapter = new ItemHomeClassifyRlAdapter(mContext, 0);
        adapter.setDataList(listAll);

        //设置adapter
        mLRecyclerViewAdapter = new LRecyclerViewAdapter(adapter);
        MyGridLayoutManager manager = new MyGridLayoutManager(mContext, 4);
        manager.setScrollEnabled(false);
        recyclerView.setLayoutManager(manager);
        recyclerView.setAdapter(mLRecyclerViewAdapter);

        recyclerView.setPullRefreshEnabled(false);

        mLRecyclerViewAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                Logs.w("position = " + position);
                // The position indexes adapter.mDataList, which is the list last passed to
                // setDataList. An item titled "更多" opens ClassifyActivity; any other item is
                // treated as a category.
                if (adapter.mDataList.get(position).getTitle().equals("更多")) {
                    Go(ClassifyActivity.class,false);
                } else {
                    // The chosen id and title are stored under CLASSIFY_ID and CLASSIFY_NAME
                    // before tab 2 is shown. For example, an item with id 7 writes 7 and its
                    // title, then switches tabs.
                    SharedPreferencesUtils.putInt(mContext,"CLASSIFY_ID",adapter.mDataList.get(position).getId());
                    SharedPreferencesUtils.putString(mContext,"CLASSIFY_NAME",adapter.mDataList.get(position).getTitle());
                    ((MainActivity) getActivity()).getmBottomTabBar().setCurrentTab(2);
                }
            }
        });

        recyclerView.setLoadMoreEnabled(false);
        // 设置底部加载颜色
        recyclerView.setFooterViewColor(R.color.text_def, R.color.text_def ,android.R.color.white);
    }

    /**
     * Same setup as the message grid, over listOnlineAll, with the click handler opening the
     * answer detail.
     */
    private void initOnlineRecycler() {
        adapterOnline = new ItemHomeOnlineRlAdapter(mContext, 0);
        adapterOnline.setDataList(listOnlineAll);

        //设置adapter
        mLRecyclerOnlineViewAdapter = new LRecyclerViewAdapter(adapterOnline);
        // Span count 1 here, against 4 for the message grid, so the entries run one per row.
        MyGridLayoutManager manager = new MyGridLayoutManager(mContext, 1);
        manager.setScrollEnabled(false);
        onlineRecyclerView.setLayoutManager(manager);
        onlineRecyclerView.setAdapter(mLRecyclerOnlineViewAdapter);

        onlineRecyclerView.setPullRefreshEnabled(false);

        mLRecyclerOnlineViewAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                Logs.w("position = " + position);
                Bundle bundle = new Bundle();
                // The detail screen gets both the column id, as CLASSID, and the answer's own id,
                // as ID.
                bundle.putInt("CLASSID",adapterOnline.mDataList.get(position).getColumn_id());
                bundle.putInt("ID",adapterOnline.mDataList.get(position).getId());
                Go(OlineAnsewerDetailActivity.class,bundle,false);
            }
        });

        onlineRecyclerView.setLoadMoreEnabled(false);
        // 设置底部加载颜色
        onlineRecyclerView.setFooterViewColor(R.color.text_def, R.color.text_def ,android.R.color.white);
    }

    /**
     * Same setup as the online list, over listPolicyAll, with clicks opening PolicyDetailActivity.
     */
    private void initPolicyRecycler() {
        adapterPolicy = new ItemHomePolicyRlAdapter(mContext, 0);
        adapterPolicy.setDataList(listPolicyAll);

        //设置adapter
        mLRecyclerPolicyViewAdapter = new LRecyclerViewAdapter(adapterPolicy);
        MyGridLayoutManager manager = new MyGridLayoutManager(mContext, 1);
        manager.setScrollEnabled(false);
        policyRecyclerView.setLayoutManager(manager);
        policyRecyclerView.setAdapter(mLRecyclerPolicyViewAdapter);

        policyRecyclerView.setPullRefreshEnabled(false);

        mLRecyclerPolicyViewAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                Logs.w("position = " + position);
                Bundle bundle = new Bundle();
                // Only the policy id is passed, under ID.
                bundle.putInt("ID",adapterPolicy.mDataList.get(position).getId());
                Go(PolicyDetailActivity.class,bundle,false);
            }
        });

        policyRecyclerView.setLoadMoreEnabled(false);
        // 设置底部加载颜色
        policyRecyclerView.setFooterViewColor(R.color.text_def, R.color.text_def ,android.R.color.white);
    }

}
