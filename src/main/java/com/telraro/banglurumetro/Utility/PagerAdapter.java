/*
 * Backs a ViewPager with one fragment per itinerary, where each itinerary is a list of row maps.
 */
package com.telraro.banglurumetro.Utility;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.telraro.banglurumetro.Fragments.BusRouteFragment;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * One BusRouteFragment a page, each showing the rows of one itinerary.
 */
public class PagerAdapter extends FragmentStatePagerAdapter {

    /**
     * Held by reference, so the caller's list decides how many pages there are.
     */
    private final ArrayList<ArrayList<HashMap<String, String>>> pages;

    public PagerAdapter(FragmentManager fm, ArrayList<ArrayList<HashMap<String, String>>> pages) {
        super(fm);
        this.pages = pages;
    }

    @Override
    public Fragment getItem(int position) {
        Bundle args = new Bundle();
        // ArrayList and HashMap are Serializable, which lets a page travel in the fragment's
        // arguments and come back with its saved state.
        args.putSerializable("array", pages.get(position));
        Fragment fragment = new BusRouteFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public int getCount() {
        // An empty list gives a pager with no pages.
        return pages.size();
    }
}
