/*
 * Pages through a list of GuangChangInfo, each supplying a page title and a ready Fragment.
 * setShowList replaces the list without notifying the pager. getItem hands back the stored
 * fragment instance, which FragmentStatePagerAdapter asks for whenever a page must be created
 * again.
 */
package com.yl.axdh.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.yl.axdh.bean.GuangChangInfo;

import java.util.ArrayList;
import java.util.List;

public class GuangChangFragmentAdapter extends FragmentStatePagerAdapter {

    private List<GuangChangInfo> showItems = new ArrayList<GuangChangInfo>();

    public GuangChangFragmentAdapter(FragmentManager fm) {
        super(fm);
    }

    public void setShowList(List<GuangChangInfo> arr) {
        this.showItems = arr;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return showItems.get(position).title;
    }

    @Override
    public int getCount() {
        return showItems.size();
    }

    @Override
    public Fragment getItem(int id) {
        return showItems.get(id).fragment;
    }
}
