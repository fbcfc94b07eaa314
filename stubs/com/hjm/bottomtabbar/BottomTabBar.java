// Stand-in for the hjm BottomTabBar library, written from this app's calls.
package com.hjm.bottomtabbar;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Vertical layout: child 0 the fragment container, child 1 the divider line, child 2 the row of
 * tabs (each a vertical LinearLayout of icon and label). Fragments are created on first selection
 * and then shown or hidden.
 */
public class BottomTabBar extends LinearLayout {
    // 同一进程内不变，Activity 重建后恢复的 Fragment 还能找到容器
    private static final int CONTAINER_ID = View.generateViewId();

    private final LinearLayout mTabRow;
    private final View mDivider;
    private FragmentManager mManager;
    private final List<Tab> mTabs = new ArrayList<>();
    private int mCurrent = -1;
    private float mImgWidth = 25, mImgHeight = 25, mFontSize = 12;
    private float mPaddingTop = 5, mPaddingMiddle = 3, mPaddingBottom = 5;
    private int mSelectColor = 0xFF000000, mUnSelectColor = 0xFF999999;
    private OnTabChangeListener mListener;

    private static class Tab {
        String name;
        int selectedIcon, unselectedIcon;
        Class<?> fragmentClass;
        Fragment fragment;
        View view;
        ImageView icon;
        TextView label;
    }

    public interface OnTabChangeListener {
        void onTabChange(int position, String name, View view);
    }

    public BottomTabBar(Context context) {
        this(context, null);
    }

    public BottomTabBar(Context context, AttributeSet attrs) {
        // The AttributeSet goes only to the LinearLayout super constructor, so none of the bar's
        // own XML attributes (image and font size, colors, paddings, divider) are read in this
        // stub. The library takes those attributes from the layout XML. Here they come only from
        // the setters.
        super(context, attrs);
        setOrientation(VERTICAL);
        FrameLayout container = new FrameLayout(context);
        container.setId(CONTAINER_ID);
        addView(container, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
        mDivider = new View(context);
        mDivider.setVisibility(GONE);
        addView(mDivider, new LayoutParams(LayoutParams.MATCH_PARENT, 1));
        mTabRow = new LinearLayout(context);
        addView(mTabRow, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public BottomTabBar init(FragmentManager manager) {
        mManager = manager;
        return this;
    }

    public BottomTabBar setImgSize(float width, float height) {
        mImgWidth = width;
        mImgHeight = height;
        return this;
    }

    public BottomTabBar setFontSize(float sp) {
        mFontSize = sp;
        return this;
    }

    public BottomTabBar setTabPadding(float top, float middle, float bottom) {
        mPaddingTop = top;
        mPaddingMiddle = middle;
        mPaddingBottom = bottom;
        return this;
    }

    public BottomTabBar setChangeColor(int selectColor, int unSelectColor) {
        mSelectColor = selectColor;
        mUnSelectColor = unSelectColor;
        return this;
    }

    public BottomTabBar addTabItem(String name, int selectedIconRes, int unselectedIconRes, Class<?> fragmentClass) {
        final Tab tab = new Tab();
        tab.name = name;
        tab.selectedIcon = selectedIconRes;
        tab.unselectedIcon = unselectedIconRes;
        tab.fragmentClass = fragmentClass;

        LinearLayout view = new LinearLayout(getContext());
        view.setOrientation(VERTICAL);
        view.setGravity(Gravity.CENTER_HORIZONTAL);
        view.setPadding(0, dp(mPaddingTop), 0, dp(mPaddingBottom));
        tab.icon = new ImageView(getContext());
        view.addView(tab.icon, new LayoutParams(dp(mImgWidth), dp(mImgHeight)));
        tab.label = new TextView(getContext());
        tab.label.setText(name);
        tab.label.setTextSize(TypedValue.COMPLEX_UNIT_SP, mFontSize);
        LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        lp.topMargin = dp(mPaddingMiddle);
        view.addView(tab.label, lp);
        mTabRow.addView(view, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        tab.view = view;

        final int position = mTabs.size();
        view.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                setCurrentTab(position);
            }
        });
        // Activity 重建后由 FragmentManager 恢复的 Fragment
        tab.fragment = mManager.findFragmentByTag(tagOf(position));
        mTabs.add(tab);
        // 第一个选项卡加入后立即选中，其余先不选中
        if (position == 0) {
            select(0);
        } else {
            tab.icon.setImageResource(unselectedIconRes);
            tab.label.setTextColor(mUnSelectColor);
            if (tab.fragment != null)
                mManager.beginTransaction().hide(tab.fragment).commitAllowingStateLoss();
        }
        return this;
    }

    public BottomTabBar setTabBarBackgroundResource(int resId) {
        mTabRow.setBackgroundResource(resId);
        return this;
    }

    public BottomTabBar isShowDivider(boolean show) {
        mDivider.setVisibility(show ? VISIBLE : GONE);
        return this;
    }

    public BottomTabBar setDividerColor(int color) {
        mDivider.setBackgroundColor(color);
        return this;
    }

    public BottomTabBar setOnTabChangeListener(OnTabChangeListener listener) {
        mListener = listener;
        return this;
    }

    // Switches (if needed) and reports the tab, as a click on it does.
    public void setCurrentTab(int index) {
        if (index != mCurrent)
            select(index);
        if (mListener != null)
            mListener.onTabChange(index, mTabs.get(index).name, mTabs.get(index).view);
    }

    private void select(int index) {
        FragmentTransaction ft = mManager.beginTransaction();
        for (int i = 0; i < mTabs.size(); i++) {
            Tab tab = mTabs.get(i);
            if (i != index) {
                if (tab.fragment != null)
                    ft.hide(tab.fragment);
            } else if (tab.fragment != null) {
                ft.show(tab.fragment);
            } else {
                tab.fragment = newFragment(tab.fragmentClass);
                ft.add(CONTAINER_ID, tab.fragment, tagOf(i));
            }
            tab.icon.setImageResource(i == index ? tab.selectedIcon : tab.unselectedIcon);
            tab.label.setTextColor(i == index ? mSelectColor : mUnSelectColor);
        }
        ft.commitAllowingStateLoss();
        mCurrent = index;
    }

    private static String tagOf(int index) {
        return "bottom_tab_" + index;
    }

    private static Fragment newFragment(Class<?> cls) {
        try {
            return (Fragment) cls.newInstance();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    private int dp(float value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }
}
