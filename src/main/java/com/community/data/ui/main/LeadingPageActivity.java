/*
 * Full-screen guide made of two pictures that the user swipes through in a ViewPager. initObj
 * builds one ImageView per picture before attaching the pager adapter, and the adapter reuses
 * those same views instead of creating new ones. Tapping the start view records "isFirstStart" as
 * true in preferences and moves to MainActivity.
 */
package com.community.data.ui.main;

import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.community.data.R;
import com.community.data.common.BaseActivity;
import com.ftx.base.utils.SharedPreferencesUtils;

import java.util.ArrayList;

public class LeadingPageActivity extends BaseActivity {

    private ViewPager GuidViewpager;
    private TextView startMainImg;
    private ArrayList<View> data = new ArrayList<>();
    /**
     * Adding a drawable here adds a page, because the adapter's count follows the size of data.
     */
    private int[] pics = {
            R.mipmap.lead_one,
            R.mipmap.lead_two
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_leading_page);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        init();
    }

    @Override
    public boolean handleMessage(@NonNull Message msg) {
        return false;
    }

    @Override
    protected void initViews() {
        startMainImg = findViewById(R.id.start_main_img);
        GuidViewpager =  findViewById(R.id.guid_viewpager);
    }

    @Override
    protected void initObj() {
        startMainImg.setOnClickListener(this);
        // Has to run before setAdapter so that getCount already returns the page count when the
        // pager first asks.
        adapterData();
        GuidViewpager.setAdapter(new PagerAdapter() {
            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                // The page object is the view itself, which is why isViewFromObject compares by
                // identity.
                container.addView(data.get(position));
                return data.get(position);
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                // The view must be removed before instantiateItem adds it again, since a view that
                // still has a parent cannot be added to another container.
                container.removeView(data.get(position));
            }

            @Override
            public int getCount() {
                return data.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }
        });

    }

    @Override
    protected void loadData() {

    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.start_main_img:
                SharedPreferencesUtils.putBoolean(mContext, "isFirstStart", true);
                Go(MainActivity.class,true);
                break;
        }
    }



    private void adapterData() {
        for (int i = 0; i < pics.length; i++) {
            ImageView view = new ImageView(mContext);
            view.setScaleType(ImageView.ScaleType.CENTER_CROP);
            view.setImageResource(pics[i]);
            data.add(view);
        }
    }
}
