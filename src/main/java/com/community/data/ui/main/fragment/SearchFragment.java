/*
 * Lets a user choose search categories and a search mode, enter a query and open the results
 * screen, while keeping a local history of past queries shown as deletable tags. Setup requests
 * the category list over HTTP. When the handler's case 0 parses the reply, the list fills a
 * three-column grid with every category selected. History is read from SearchDb on each resume or
 * unhide and copied into source in reverse database order, so tag positions map back to
 * searchDbBeans by reversing the index. A search saves a new query to the database, then packs the
 * mode and the selected category ids into a SearchBean for SearchActivity.
 */
package com.community.data.ui.main.fragment;

import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alibaba.fastjson.JSON;
import com.community.data.R;
import com.community.data.adapter.search.ItemSearchClassifyRlAdapter;
import com.community.data.adapter.search.TagAdapter;
import com.community.data.bean.home.MessageBean;
import com.community.data.bean.home.SearchBean;
import com.community.data.common.BaseFragment;
import com.community.data.db.SearchDb;
import com.community.data.db.SearchDbBean;
import com.community.data.ui.main.SearchActivity;
import com.community.data.utils.HttpUtil;
import com.community.data.utils.MyGridLayoutManager;
import com.community.data.utils.taglayout.FlowTagLayout;
import com.community.data.utils.taglayout.OnTagClickListener;
import com.ftx.base.utils.CustomToast;
import com.ftx.base.utils.Logs;
import com.ftx.base.utils.SharedPreferencesUtils;
import com.github.jdsjlzx.interfaces.OnItemClickListener;
import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.github.jdsjlzx.recyclerview.LRecyclerViewAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @职责 搜索
 */
public class SearchFragment extends BaseFragment {

    private TextView filtrateText, clearText,submitText;
    private LinearLayout filtrateLl;
    private CheckBox selectOnlineCb, selectPolicyCb;
    private LRecyclerView lRecyclerView;
    private ItemSearchClassifyRlAdapter adapter;
    private LRecyclerViewAdapter mLRecyclerViewAdapter;
    /**
     * Category list from the server. Each response replaces the whole list, and the flag of each
     * entry decides whether its id is sent with a search.
     */
    private List<MessageBean> listAll = new ArrayList<>();
    private ScrollView filtrateSv;
    private FlowTagLayout filtrateFtl;
    private TagAdapter tagAdapter;
    /**
     * Which panel is showing: 0 for the history tags, 1 for the category filter. The filtrate
     * button toggles it, and a history reload or a submit resets it to 0.
     */
    private int flag = 0;

    /**
     * Titles shown as tags, kept in reverse order of searchDbBeans, so the two lists must always
     * be changed together at matching positions.
     */
    private List<String> source = new ArrayList<>();//数据源
    /**
     * Only the two check box handlers change this, and each keeps exactly one box checked.
     */
    private int searchFlag = 0;//默认线上搜索 ，1为政策搜索
    private View lineV;
    private SearchDb searchDb = new SearchDb();
    /**
     * Each history load replaces this list; tag position i maps to entry size - 1 - i.
     */
    private List<SearchDbBean> searchDbBeans = new ArrayList<>();//搜索记录

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mContentView = inflater.inflate(R.layout.fragment_main_search, null);
        init();
        return mContentView;
    }

    @Override
    protected void initViews() {
        getTittle();
        getRigth();
        getSearchEdit();
        filtrateText = mContentView.findViewById(R.id.filtrate_text);
        clearText = mContentView.findViewById(R.id.clear_text);
        filtrateLl = mContentView.findViewById(R.id.filtrate_ll);
        lineV = mContentView.findViewById(R.id.line_v);
        filtrateSv = mContentView.findViewById(R.id.filtrate_sv);
        filtrateFtl = mContentView.findViewById(R.id.filtrate_ftl);
        selectOnlineCb = mContentView.findViewById(R.id.select_online_cb);
        selectPolicyCb = mContentView.findViewById(R.id.select_policy_cb);
        lRecyclerView = mContentView.findViewById(R.id.recycler_view);
        submitText = mContentView.findViewById(R.id.submit_text);
    }

    @Override
    protected void initObj() {
        textRight.setText("搜索");
        initRecycler();
        rightLL.setOnClickListener(this);
        filtrateText.setOnClickListener(this);
        clearText.setOnClickListener(this);
        submitText.setOnClickListener(this);
        selectOnlineCb.setOnClickListener(this);
        selectPolicyCb.setOnClickListener(this);

        // Starts the category request during setup; the result arrives later through
        // handleMessage.
        loadData();


        tagAdapter = new TagAdapter(mContext);
        filtrateFtl.setTagCheckedMode(0);
        filtrateFtl.setAdapter(tagAdapter);

        // Tags are shown in reverse order of searchDbBeans
        filtrateFtl.setOnTagClickListener(new OnTagClickListener() {
            @Override
            public void onItemClick(FlowTagLayout parent, View view, int position) {
                // Example: with records a, b, c the tags read c, b, a, so a tap on position 0
                // picks index 2, which is c, and searches for it at once.
                searchEdit.setText(searchDbBeans.get(searchDbBeans.size() - 1 - position).getTittle());
                loadSeaerchData();
            }
        });
        tagAdapter.setViewOnChangeListener(new TagAdapter.OnViewChangeListener() {
            @Override
            public void OnClick(int postion) {
                // The index is computed first and the database delete runs before the list
                // removal, because loadDeleteData reads the row from searchDbBeans. Removing from
                // both lists at matching spots keeps the reverse mapping intact.
                int index = searchDbBeans.size() - 1 - postion;
                loadDeleteData(index);
                searchDbBeans.remove(index);
                source.remove(postion);
                tagAdapter.clearAndAddAll(source);
            }
        });

    }

    @Override
    public void onResume() {
        super.onResume();
        // History is reread here, so queries saved by the last search show up when the fragment
        // resumes.
        loadHistoryData();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        Logs.w("hidden = " + hidden);
        if (!hidden) {
            loadHistoryData();
        }
    }

    @Override
    protected void loadData() {
        HashMap<String, String> map = new HashMap<>();
        HttpUtil.getData("fllb", mContext, handler, 0, map);
    }

    //从数据库中获取搜索记录
    private void loadHistoryData() {
        userId = SharedPreferencesUtils.getInt(mContext, "USER_ID", 0);
        // Reloading always returns to the history panel and hides the category filter, so flag
        // goes back to 0 and the next filtrate click opens the filter.
        flag = 0;
        filtrateSv.setVisibility(View.VISIBLE);
        filtrateLl.setVisibility(View.GONE);

        source.clear();
        searchDbBeans = searchDb.loadBeanAll();
        if (searchDbBeans != null && searchDbBeans.size() > 0) {
            Logs.w("searchDbBeans = " + searchDbBeans.size());
            Logs.w("searchDbBeans tt = " + searchDbBeans.get(0).getTittle());
            // Walks backwards, so the last database row becomes the first tag.
            for (int i = searchDbBeans.size() - 1; i >= 0; i--) {
                source.add(searchDbBeans.get(i).getTittle());
            }
            tagAdapter.clearAndAddAll(source);
            clearText.setOnClickListener(this);
        }
    }

    //删除某条搜索记录
    private void loadDeleteData(int postion) {
        userId = SharedPreferencesUtils.getInt(mContext, "USER_ID", 0);
        // Takes an index into searchDbBeans, not a tag position; the caller converts it.
        searchDb.delete(searchDbBeans.get(postion));

    }

    private void loadDeleteAllData() {
        userId = SharedPreferencesUtils.getInt(mContext, "USER_ID", 0);
        // Drops the whole history table; onClick then empties the tags to match.
        searchDb.delTable();

    }

    //跳转搜索页面
    private void loadSeaerchData() {
        userId = SharedPreferencesUtils.getInt(mContext, "USER_ID", 0);
        SearchBean bean = new SearchBean();
        // Blank or whitespace-only input stops here with a toast. The trimmed text is what gets
        // saved and sent.
        if (!TextUtils.isEmpty(searchEdit.getText().toString().trim())) {
            bean.setTitle(searchEdit.getText().toString().trim());

            //检查数据库中是否已存在，如果不存在，则新增保存到数据库
            List<SearchDbBean> searchDbBeans = searchDb.loadByTittle(searchEdit.getText().toString().trim());
            // The title lookup keeps the history free of duplicates. The result goes into a local
            // list, so the field searchDbBeans is unchanged until the next history load.
            if (searchDbBeans == null || searchDbBeans.size() <= 0) {
                //如果搜索记录不存在，则保存到数据库
                SearchDbBean searchDbBean = new SearchDbBean(searchEdit.getText().toString().trim());
                searchDb.saveOrUpdate(searchDbBean);
            }

            String typeId = "";
            // Builds the id list from every category still flagged. Example: with ids 3 and 5
            // selected the loop gives "3 ,5 ,", and cutting the last character leaves "3 ,5 ".
            // With nothing selected, or before the category list arrives, typeId stays empty and
            // the cut is skipped.
            for (MessageBean category : listAll) {
                if (category.getFlag()) {
                    typeId += category.getId() + " ,";
                }
            }
            if (typeId.length() > 1) {
                typeId = typeId.substring(0, typeId.length() - 1);
            }

            // searchFlag carries the online or policy choice made with the check boxes.
            bean.setSearchFlag(searchFlag);
            bean.setColumn_id(typeId);
            Bundle bundle = new Bundle();
            bundle.putSerializable("BEAN", bean);
            // SearchActivity receives the bean under the key BEAN.
            Go(SearchActivity.class, bundle, false);
        } else {
            CustomToast.showToast(mContext, "请添加搜索内容");
        }
    }

    @Override
    public boolean handleMessage(@NonNull Message message) {
        switch (message.what) {
            case 0:
                if (message.obj != null) {
                    try {
                        JSONObject obj = new JSONObject(message.obj.toString());
                        Logs.w("obj = " + obj.toString());
                        if (obj.has("ttable")) {
                            // The list is replaced, not filled, so the adapter is given the new
                            // reference below. Every category starts selected, so by default a
                            // search covers all of them.
                            listAll = JSON.parseArray(obj.getString("ttable"), MessageBean.class);
                            for (int i = 0; i < listAll.size(); i++) {
                                listAll.get(i).setFlag(true);
                            }
                            adapter.setDataList(listAll);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // The refresh runs even when parsing failed, which redraws the previous data.
                    mLRecyclerViewAdapter.notifyDataSetChanged();
                }
                break;
            case 1:
                if (message.obj != null) {
                    try {
                        JSONObject obj = new JSONObject(message.obj.toString());
                        Logs.w("obj = " + obj.toString());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                break;
        }
        return false;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.filtrate_text:
                Logs.w("filtrate_text");
                // Toggles between the history tags and the category filter, so only one of the two
                // panels is visible at a time.
                if (flag == 0) {
                    flag = 1;
                    filtrateSv.setVisibility(View.GONE);
                    filtrateLl.setVisibility(View.VISIBLE);
                } else {
                    flag = 0;
                    filtrateLl.setVisibility(View.GONE);
                    filtrateSv.setVisibility(View.VISIBLE);
                }
                break;
            case R.id.title_right_ll:
                loadSeaerchData();
                break;
            case R.id.clear_text:
                Logs.w("clear_text");
                loadDeleteAllData();
                source.clear();
                tagAdapter.clearAndAddAll(source);
                break;
            case R.id.select_online_cb:
                Logs.w("select_online_cb");
                // The two boxes act as a radio pair. Unchecking online checks policy and sets
                // searchFlag to 1, and the policy box does the reverse.
                if (selectOnlineCb.isChecked()) {
                    selectPolicyCb.setChecked(false);
                    searchFlag = 0;
                } else {
                    searchFlag = 1;
                    selectPolicyCb.setChecked(true);
                }
                break;
            case R.id.select_policy_cb:
                Logs.w("select_policy_cb");
                if (selectPolicyCb.isChecked()) {
                    searchFlag = 1;
                    selectOnlineCb.setChecked(false);
                } else {
                    searchFlag = 0;
                    selectOnlineCb.setChecked(true);
                }
                break;
            case R.id.submit_text:
                Logs.w("submit_text");
                // With empty text, submit only closes the filter, without the toast that the
                // search button shows.
                if (!TextUtils.isEmpty(searchEdit.getText().toString().trim())){
                    loadSeaerchData();
                }
                flag = 0;
                filtrateLl.setVisibility(View.GONE);
                filtrateSv.setVisibility(View.VISIBLE);
                break;
        }
    }

    private void initRecycler() {
        adapter = new ItemSearchClassifyRlAdapter(mContext, 0);
        adapter.setDataList(listAll);
        mLRecyclerViewAdapter = new LRecyclerViewAdapter(adapter);
        // Three-column grid. Pull to refresh and load more are turned off, so the category list
        // comes only from the setup request.
        final MyGridLayoutManager manager = new MyGridLayoutManager(mContext, 3);
        manager.setScrollEnabled(true);

        lRecyclerView.setLayoutManager(manager);
        lRecyclerView.setAdapter(mLRecyclerViewAdapter);
        lRecyclerView.setPullRefreshEnabled(false);
        // Tapping a category only logs its position here.
        mLRecyclerViewAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                Logs.w("position = " + position);
            }
        });

        lRecyclerView.setLoadMoreEnabled(false);
        lRecyclerView.setFooterViewColor(R.color.text_def, R.color.text_def, android.R.color.white);

    }


}
