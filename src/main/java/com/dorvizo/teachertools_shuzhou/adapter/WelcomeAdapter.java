/*
 * Feeds the welcome ViewPager from a list of WelcomeBean. Each page is inflated on demand, filled
 * from its bean and added to the container. The go button is shown and wired only on the last
 * page, and its click goes back to WelcomeActivity.go(). Pages are removed when the pager destroys
 * them, so views are not reused between positions.
 */
package com.dorvizo.teachertools_shuzhou.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorvizo.teachertools_shuzhou.R;
import com.dorvizo.teachertools_shuzhou.activity.WelcomeActivity;

import java.util.ArrayList;

/**
 * One page per WelcomeBean: its image and two lines of text. The last page carries the button
 * that leaves the welcome pages through WelcomeActivity.go().
 */
public class WelcomeAdapter extends PagerAdapter {

    private WelcomeActivity mActivity;
    private ArrayList<WelcomeActivity.WelcomeBean> mList;

    public WelcomeAdapter(WelcomeActivity activity, ArrayList<WelcomeActivity.WelcomeBean> list) {
        mActivity = activity;
        mList = list;
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the page view itself as the key, so a plain identity check
        // matches a view to its key.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // The page is inflated without being attached, then added to the container explicitly
        // below, as instantiateItem must do.
        View view = LayoutInflater.from(mActivity).inflate(R.layout.item_welcome, container, false);
        WelcomeActivity.WelcomeBean bean = mList.get(position);
        ((ImageView) view.findViewById(R.id.welcome_imgView)).setImageResource(bean.imgId);
        ((TextView) view.findViewById(R.id.welcome_text1_tView)).setText(bean.text1);
        ((TextView) view.findViewById(R.id.welcome_text2_tView)).setText(bean.text2);
        View goBtn = view.findViewById(R.id.btn_welcome_go);
        // Only the final index gets the button. With a single bean, the first page is also the
        // last.
        if (position == mList.size() - 1) {
            goBtn.setVisibility(View.VISIBLE);
            goBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mActivity.go();
                }
            });
        } else {
            goBtn.setVisibility(View.GONE);
        }
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The key is the page view, so it can be removed directly.
        container.removeView((View) object);
    }
}
