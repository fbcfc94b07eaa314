/*
 * Shows either answered questions browsed by category or the results of a keyword search, paged
 * into one pull-to-refresh list. The SearchBean passed as "BEAN" picks the mode. An empty title
 * loads the category strip first and builds the online-answer list only after it arrives. Any
 * other title hides the strip and builds the online or policy list according to its search flag.
 * Categories come from loadMessageData and list pages from loadSeaerchData, and both replies
 * return to handleMessage tagged by request code (0 categories, 4 policies, 5 online answers). The
 * refresh, load-more and category-click handlers share pageIndex, tcount and classId, resetting or
 * advancing them before each request.
 */
package com.community.data.ui.main;

import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.alibaba.fastjson.JSON;
import com.community.data.R;
import com.community.data.adapter.home.ItemHomeOnlineRlAdapter;
import com.community.data.adapter.home.ItemHomePolicyRlAdapter;
import com.community.data.adapter.policy.TypeListAdapter;
import com.community.data.bean.home.MessageBean;
import com.community.data.bean.home.OnlineBean;
import com.community.data.bean.home.PolicyBean;
import com.community.data.bean.home.SearchBean;
import com.community.data.common.BaseActivity;
import com.community.data.ui.my.OlineAnsewerDetailActivity;
import com.community.data.ui.policy.PolicyDetailActivity;
import com.community.data.utils.HttpUtil;
import com.ftx.base.utils.CustomToast;
import com.ftx.base.utils.Logs;
import com.ftx.base.utils.SharedPreferencesUtils;
import com.ftx.base.widget.HorizontalListView;
import com.github.jdsjlzx.interfaces.OnItemClickListener;
import com.github.jdsjlzx.interfaces.OnLoadMoreListener;
import com.github.jdsjlzx.interfaces.OnRefreshListener;
import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.github.jdsjlzx.recyclerview.LRecyclerViewAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class SearchActivity extends BaseActivity {

    private HorizontalListView horizonListview;
    private LRecyclerView recyclerView;
    private ItemHomePolicyRlAdapter adapterPolicy;
    private ItemHomeOnlineRlAdapter adapterOnline;

    private LRecyclerViewAdapter mLRecyclerPolicyViewAdapter;
    private LRecyclerViewAdapter mLRecyclerOnlineViewAdapter;

    /**
     * Each of these holds the page most recently parsed from a reply. Each adapter is first given
     * the initial empty list, and later pages are appended through addAll.
     */
    private List<PolicyBean> listPolicyAll = new ArrayList<>();
    private List<OnlineBean> listOnlineAll = new ArrayList<>();

    /**
     * Total row count reported by the last search reply. Load-more keeps requesting pages while
     * the adapter holds fewer rows than this, and a reply without it sets it to 0.
     */
    private int tcount = 0;
    /**
     * One-based page number sent as "page". Refresh and category clicks reset it to 1, and
     * load-more increments it.
     */
    private int pageIndex = 1;
    private int pageSize = 20;
    private int flag = -1;
    /**
     * Category sent as column_id when the SearchBean carries none. It stays 1 until the category
     * reply selects the first entry or a category is clicked.
     */
    private int classId = 1;
    private SearchBean searchBean;
    /**
     * Categories from the "fllb" reply, shown in the horizontal strip; a position in the strip
     * indexes into this list.
     */
    private List<MessageBean> list = new ArrayList<>();
    private TypeListAdapter typeListAdapter;
    private int flagS = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);
        init();
    }

    @Override
    protected void initViews() {
        getTittle();
        getBack();

        horizonListview = findViewById(R.id.horizon_listview);
        recyclerView = findViewById(R.id.l_recycler_view);
    }

    @Override
    protected void initObj() {
        // Expects a SearchBean under "BEAN" with a non-null title, because the mode branch below
        // dereferences both directly; horizonListview and titleTxt must already be set before this
        // runs.
        searchBean = (SearchBean) getIntent().getSerializableExtra("BEAN");
        // Sent later as "mark" = flag + 1. For example, a missing FLAG gives -1 and sends "0"; a
        // stored 1 sends "2". Read before the first request below.
        flag = SharedPreferencesUtils.getInt(mContext, "FLAG", -1);

        // An empty title means browsing. The list is built only after the categories arrive,
        // because the first category's id becomes classId for the first request.
        if (searchBean.getTitle().equals("")) {
            flagS = -1;
            titleTxt.setText("已解答");
            loadMessageData();

            // The strip gets its adapter only after initOnlineRecycler has run, so adapterOnline
            // exists by the time a click arrives. Clearing the old rows first matters because each
            // reply is appended rather than replacing them.
            horizonListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                    Logs.w("Type = " + list.get(position).getTitle());

                    classId = list.get(position).getId();

                    adapterOnline.clear();
                    mLRecyclerOnlineViewAdapter.notifyDataSetChanged();

                    pageIndex = 1;
                    loadSeaerchData();
                }
            });
        } else {
            flagS = 1;

            titleTxt.setText("搜索结果");
            horizonListview.setVisibility(View.GONE);

            selectSearch();
        }
    }

    /**
     * Requests the category list with no parameters; the reply arrives as what 0.
     */
    private void loadMessageData() {
        HashMap<String, String> params = new HashMap<>();
        HttpUtil.getData("fllb", mContext, handler, 0, params);
    }

    @Override
    protected void loadData() {

    }

    private void loadSeaerchData() {
        // Reads the user id again on every request, defaulting to 0 when none is stored.
        userId = SharedPreferencesUtils.getInt(mContext, "USER_ID", 0);
        Map<String, String> params = new HashMap<>();
        params.put("user_id", userId + "");
        params.put("title", searchBean.getTitle());
        // A column id carried by the SearchBean wins over the selected category; for example, an
        // empty column_id with classId 3 sends "3".
        params.put("column_id", TextUtils.isEmpty(searchBean.getColumn_id()) ? classId + "" : searchBean.getColumn_id());
        params.put("mark", (flag + 1) + "");
        params.put("pagesize", pageSize + "");
        params.put("page", pageIndex + "");
        // Search flag 0 queries online answers ("wdss", reply code 5); any other value queries
        // policies ("znss", reply code 4).
        if (searchBean.getSearchFlag() == 0) {
            HttpUtil.getData("wdss", mContext, handler, 5, params);
        } else {
            HttpUtil.getData("znss", mContext, handler, 4, params);
        }
    }

    @Override
    public boolean handleMessage(@NonNull Message message) {
        // A null reply body, for any request code, falls to the final else branch, which reports
        // no data and closes the screen.
        if (message.obj != null) {
            switch (message.what) {
                case 0:
                    //分类列表
                    if (message.obj != null) {
                        try {
                            JSONObject object = new JSONObject(message.obj.toString());
                            Logs.w("obj = " + object.toString());

                            // Marks the first category as selected and takes its id for the first
                            // search, before the strip is filled.
                            if (object.has("ttable")) {
                                list = JSON.parseArray(object.getString("ttable"), MessageBean.class);
                                // No categories: nothing to select or search.
                                if (list == null || list.isEmpty()) break;

                                list.get(0).setFlag(true);
                                classId = list.get(0).getId();
                                Logs.w("classId = " + classId);

                                // Building the online list here forces its first refresh, which
                                // clears the rows and fetches page 1 for classId.
                                initOnlineRecycler();

                                typeListAdapter = new TypeListAdapter(mContext, list);
                                horizonListview.setAdapter(typeListAdapter);
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    break;
                case 4:
                    //搜索政策
                    if (message.obj != null) {
                        try {
                            JSONObject object = new JSONObject(message.obj.toString());
                            Logs.w("obj = " + object.toString());

                            // The total count drives load-more. A reply without it shows the
                            // no-data toast and closes the screen, while any ttable rows in it are
                            // still appended below.
                            if (object.has("tcount")) tcount = object.getInt("tcount");
                            else {
                                CustomToast.showToast(mContext, "未搜索到数据");
                                finish();
                                tcount = 0;
                            }


                            if (object.has("ttable")) {
                                // Pages accumulate in the adapter; for example, with pageSize 20
                                // it holds 40 rows after page 2, so refresh and category changes
                                // must clear it before page 1 is requested.
                                listPolicyAll = JSON.parseArray(object.getString("ttable"), PolicyBean.class);
                                adapterPolicy.addAll(listPolicyAll);
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        // Ends the pull-to-refresh or load-more state whether or not parsing
                        // succeeded, so the indicator is released even after a JSONException.
                        recyclerView.refreshComplete(pageSize);
                        mLRecyclerPolicyViewAdapter.notifyDataSetChanged();
                    } else {
                        recyclerView.refreshComplete(pageSize);
                        mLRecyclerPolicyViewAdapter.notifyDataSetChanged();
                    }
                    break;
                case 5:
                    //搜索在线问答
                    if (message.obj != null) {
                        try {
                            JSONObject object = new JSONObject(message.obj.toString());
                            Logs.w("obj = " + object.toString());

                            // Same handling as the policy reply, applied to the online-answer
                            // adapter and its wrapper.
                            if (object.has("tcount")) tcount = object.getInt("tcount");
                            else {
                                CustomToast.showToast(mContext, "未搜索到数据");
                                finish();
                                tcount = 0;
                            }

                            if (object.has("ttable")) {
                                listOnlineAll = JSON.parseArray(object.getString("ttable"), OnlineBean.class);
                                adapterOnline.addAll(listOnlineAll);
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        recyclerView.refreshComplete(pageSize);
                        mLRecyclerOnlineViewAdapter.notifyDataSetChanged();
                    } else {
                        recyclerView.refreshComplete(pageSize);
                        mLRecyclerOnlineViewAdapter.notifyDataSetChanged();
                    }
                    break;
            }
        } else {
            CustomToast.showToast(mContext, "未搜索到数据");
            finish();
            // Still ends the loading state, so the list stops its indicator while the activity
            // finishes.
            recyclerView.refreshComplete(pageSize);
            // Notifies whichever wrapper selectSearch attached for this search flag. In browse mode
            // the online wrapper exists only once the categories have arrived.
            if (searchBean.getSearchFlag() == 0) {
                if (mLRecyclerOnlineViewAdapter != null) mLRecyclerOnlineViewAdapter.notifyDataSetChanged();
            } else {
                mLRecyclerPolicyViewAdapter.notifyDataSetChanged();
            }
        }

        return false;
    }

    /**
     * Attaches the policy adapter to the shared recycler view and sets its refresh and load-more
     * listeners. initOnlineRecycler sets the same view's adapter and listeners, so whichever runs
     * last is the one in effect.
     */
    private void initPolicyRecycler() {
        adapterPolicy = new ItemHomePolicyRlAdapter(mContext);
        adapterPolicy.setDataList(listPolicyAll);
        mLRecyclerPolicyViewAdapter = new LRecyclerViewAdapter(adapterPolicy);
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        recyclerView.setAdapter(mLRecyclerPolicyViewAdapter);
        recyclerView.setPullRefreshEnabled(true);

        // Opens the policy detail for the tapped row, passing its id as "ID".
        mLRecyclerPolicyViewAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                Logs.w("position = " + adapterPolicy.mDataList.get(position).getId());
                Bundle bundle = new Bundle();
                bundle.putInt("ID", adapterPolicy.mDataList.get(position).getId());
                Go(PolicyDetailActivity.class, bundle, false);
            }
        });

        recyclerView.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {
                adapterPolicy.clear();
                mLRecyclerPolicyViewAdapter.notifyDataSetChanged();

                pageIndex = 1;
                loadSeaerchData();
            }
        });
        // Fires the refresh listener just set, so page 1 is requested as soon as the list is
        // built.
        recyclerView.forceToRefresh();

        recyclerView.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // Requests another page only while fewer rows are shown than tcount. For example,
                // tcount 45 with 40 rows requests page 3, and at 45 rows the footer switches to
                // no-more.
                if (adapterPolicy.mDataList.size() < tcount) {
                    pageIndex++;
                    loadSeaerchData();
                } else {
                    recyclerView.setNoMore(true);
                }

            }
        });
        recyclerView.setLoadMoreEnabled(true);
        recyclerView.setFooterViewColor(R.color.text_def, R.color.text_def, android.R.color.white);
    }

    private void initOnlineRecycler() {
        adapterOnline = new ItemHomeOnlineRlAdapter(mContext);
        adapterOnline.setDataList(listOnlineAll);
        mLRecyclerOnlineViewAdapter = new LRecyclerViewAdapter(adapterOnline);
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        recyclerView.setAdapter(mLRecyclerOnlineViewAdapter);
        recyclerView.setPullRefreshEnabled(true);

        // Sends the row's column id as "CLASSID" along with its id to the answer detail screen.
        mLRecyclerOnlineViewAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                Logs.w("position = " + adapterOnline.mDataList.get(position).getId());
                Bundle bundle = new Bundle();
                bundle.putInt("ID", adapterOnline.mDataList.get(position).getId());
                bundle.putInt("CLASSID", adapterOnline.mDataList.get(position).getColumn_id());
                Go(OlineAnsewerDetailActivity.class, bundle, false);
            }
        });

        // Uses the same refresh and paging rules as the policy list, applied to the online-answer
        // adapter.
        recyclerView.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {
                adapterOnline.clear();
                mLRecyclerOnlineViewAdapter.notifyDataSetChanged();

                pageIndex = 1;
                loadSeaerchData();
            }
        });
        recyclerView.forceToRefresh();

        recyclerView.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                if (adapterOnline.mDataList.size() < tcount) {
                    pageIndex++;
                    loadSeaerchData();
                } else {
                    recyclerView.setNoMore(true);
                }

            }
        });
        recyclerView.setLoadMoreEnabled(true);
        recyclerView.setFooterViewColor(R.color.text_def, R.color.text_def, android.R.color.white);
    }

    @Override
    public void onClick(View view) {

    }

    /**
     * In search mode the list type follows the search flag, matching the endpoint loadSeaerchData
     * calls, and the forced refresh then requests page 1.
     */
    private void selectSearch() {
        if (searchBean.getSearchFlag() == 0) {
            initOnlineRecycler();
        } else {
            initPolicyRecycler();
        }

        recyclerView.forceToRefresh();
    }
}
