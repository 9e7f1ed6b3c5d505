/*
 * Feeds a ViewPager its pages from a fragment list and its tab labels from a parallel title list.
 * Both lists are indexed by page position. The page count comes from the titles, so the fragment
 * list must be at least as long.
 */
package com.melderio.cameraapp.view.adapter;

import android.content.Context;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.List;

/**
 * 选项卡布局
 */

public class PagerAdapter extends FragmentPagerAdapter {

    private Context context;
    private List<Fragment> fragmentList;
    private List<String> list_Title;

    public PagerAdapter(FragmentManager fm, Context context, List<Fragment> fragmentList, List<String> list_Title) {
        super(fm);
        this.context = context;
        this.fragmentList = fragmentList;
        this.list_Title = list_Title;

    }

    @Override
    public Fragment getItem(int position) {
        //viewpager的每一个view都要用fragment装载
        return fragmentList.get(position);
    }

    @Override
    public int getCount() {
        // The count is taken from the title list, so a shorter fragment list makes getItem throw
        // IndexOutOfBoundsException.
        return list_Title.size();
    }


    //此方法用来显示tab上的名字
    @Override
    public CharSequence getPageTitle(int position) {
        return list_Title.get(position);
    }

    @Override
    public long getItemId(int position) {
        // FragmentPagerAdapter tags the fragments it keeps by this id, so putting a new fragment
        // object at a position gives it a new id and a new tag.
        return fragmentList.get(position).hashCode();
    }

    // 刷新看到的Fragment
    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE
        // 如果列表中存在传入的object参数，那么就会获取对应值的索引；
        // 如果不存在，则会返回已经定义好的默认实例POSITION_NONE
        if (fragmentList.contains(object)) {
            // When notifyDataSetChanged runs, a fragment still in the list is moved to its current
            // index, and a removed one gets POSITION_NONE.
            return fragmentList.indexOf(object); // 会刷新返回的fragment
        }
        return POSITION_NONE; // 会销毁返回的fragment
    }
}
