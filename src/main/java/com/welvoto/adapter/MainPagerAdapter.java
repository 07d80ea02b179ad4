/*
 * Supplies the top-level pages of a ViewPager: position 0 is search, 1 is explore and 2 is the
 * library. Each fragment is created on first request and kept in a public field so the host can
 * reach it later. The page count comes only from the titles passed to setTITLES.
 */
package com.welvoto.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.welvoto.fragment.BaseFragment;
import com.welvoto.fragment.ExploreFragment;
import com.welvoto.fragment.MyLibraryHomeFragment;
import com.welvoto.fragment.SearchFragment;

import timber.log.Timber;

public class MainPagerAdapter extends FragmentPagerAdapter {
    /**
     * Starts empty, so getCount returns 0 and no page is built until setTITLES is called.
     * getPageTitle throws for any position beyond the array.
     */
    private String[] TITLES = {};
    public ExploreFragment exploreFragment;
    public SearchFragment searchFragment;
    public MyLibraryHomeFragment myLibraryFragment;

    public MainPagerAdapter(FragmentManager fragmentManager) {
        super(fragmentManager);
    }

    public void setTITLES(String[] titlesNav) {
        this.TITLES = titlesNav;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return TITLES[position];
    }

    @Override
    public int getCount() {
        return TITLES.length;
    }

    /**
     * FragmentPagerAdapter calls this when its FragmentManager holds no fragment for the position.
     * Any position past 2 returns null, so supplying more than three titles would yield a null
     * page.
     */
    @Override
    public BaseFragment getItem(int position) {
        Timber.i("getItem:" + position);
        Fragment fragment = null;
        if (position == 1) {
            if (exploreFragment == null) {
                exploreFragment = ExploreFragment.newInstance();
            }
            fragment = this.exploreFragment;
        } else if (position == 0) {
            if (searchFragment == null) {
                this.searchFragment = SearchFragment.newInstance();
            }
            fragment = this.searchFragment;
        } else if (position == 2) {
            if (myLibraryFragment == null) {
                myLibraryFragment = MyLibraryHomeFragment.newInstance();
            }
            fragment = this.myLibraryFragment;
        }
        return (BaseFragment) fragment;
    }
}
