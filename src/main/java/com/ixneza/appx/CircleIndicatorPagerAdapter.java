/*
 * Holds the ordered list of DeviceListFragment pages that both the ViewPager and the dot row read.
 * Pages are appended with addFragment or appendFragment, and refreshPages must run afterwards so
 * the pager recounts and the dots are rebuilt. setUpPager binds the adapter once, guarded by
 * pagerSet. During an update pass, instantiateItem gathers fragment adds into one shared
 * transaction, and finishUpdate commits and runs it. destroyItem leaves fragments attached.
 */
package com.ixneza.appx;

import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.ixneza.appx.callback.FragmentCommunicationInterface;
import com.ixneza.appx.device.DeviceListFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * One page per tag on the pager, with a row of dots in the index that marks the current page.
 * Pages stay alive when they scroll away, since each keeps its tag's connection; a page's fragment
 * is only removed with removeCurrentFragment.
 */
public class CircleIndicatorPagerAdapter extends PagerAdapter implements ViewPager.OnPageChangeListener {
    private final Context context;
    private final FragmentManager fragmentManager;
    private final ViewPager pager;
    private final LinearLayout index;
    private final int dotSize;
    private final List<DeviceListFragment> fragments = new ArrayList<>();
    /**
     * Shared by instantiateItem and finishUpdate: it is created on the first add of an update
     * pass, then committed and reset to null at the end of that pass.
     */
    private FragmentTransaction transaction;
    private boolean pagerSet;

    public CircleIndicatorPagerAdapter(Context context, FragmentCommunicationInterface host, FragmentManager fragmentManager,
                                       ViewPager pager, LinearLayout index, int dotSize, boolean restored) {
        this.context = context;
        this.fragmentManager = fragmentManager;
        this.pager = pager;
        this.index = index;
        this.dotSize = dotSize;
        // A restored activity binds the pager once all its saved pages have resumed.
        if (!restored) {
            setUpPager();
        }
    }

    public void setUpPager() {
        // A second call would register the page listener twice and set the adapter again, so later
        // calls return at once.
        if (pagerSet) return;
        pagerSet = true;
        pager.setAdapter(this);
        pager.addOnPageChangeListener(this);
        refreshPages();
    }

    public void addFragment(DeviceListFragment fragment) {
        fragments.add(fragment);
    }

    /** A page whose fragment the FragmentManager restored; it is added like a new one. */
    public void appendFragment(DeviceListFragment fragment) {
        addFragment(fragment);
    }

    public void refreshPages() {
        notifyDataSetChanged();
        // The limit equals the page count, so every page stays within the offscreen range and its
        // view is kept; for example, 3 pages give a limit of 3. With no pages the limit stays at
        // 1.
        pager.setOffscreenPageLimit(Math.max(1, fragments.size()));
        index.removeAllViews();
        for (int i = 0; i < fragments.size(); i++) {
            ImageView dot = new ImageView(context);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(dotSize, dotSize);
            // Half a dot on each side puts neighbouring dots one dot apart; for example, dotSize
            // 12 gives 6 px margins and a 12 px gap.
            params.setMargins(dotSize / 2, 0, dotSize / 2, 0);
            dot.setLayoutParams(params);
            index.addView(dot);
        }
        updateDots();
    }

    private void updateDots() {
        // Only the dot whose index equals the pager's current item gets the selected drawable;
        // every other dot is reset to the plain one.
        int current = getCurrentPosition();
        for (int i = 0; i < index.getChildCount(); i++) {
            ((ImageView) index.getChildAt(i)).setImageResource(i == current ? R.drawable.page_dot_selected : R.drawable.page_dot);
        }
    }

    public int count() {
        return fragments.size();
    }

    public DeviceListFragment getFragment(int position) {
        return fragments.get(position);
    }

    public DeviceListFragment getCurrentFragment() {
        // With no pages, the current item is 0 and this get throws.
        return fragments.get(getCurrentPosition());
    }

    public int getCurrentPosition() {
        return pager.getCurrentItem();
    }

    public void removeCurrentFragment() {
        // The removal reaches only the list and the FragmentManager; the pager and the dots
        // reflect it after refreshPages runs.
        DeviceListFragment fragment = fragments.remove(getCurrentPosition());
        fragmentManager.beginTransaction().remove(fragment).commit();
    }

    public int indexOfView(View view) {
        for (int i = 0; i < fragments.size(); i++) {
            // Matches by view identity; a view that belongs to no page gives -1.
            if (fragments.get(i).getView() == view) return i;
        }
        return -1;
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        DeviceListFragment fragment = fragments.get(position);
        // A fragment the FragmentManager already holds, such as a restored page, is not added
        // again.
        if (!fragment.isAdded()) {
            if (transaction == null) transaction = fragmentManager.beginTransaction();
            transaction.add(container.getId(), fragment);
        }
        return fragment;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
    }

    @Override
    public void finishUpdate(ViewGroup container) {
        if (transaction != null) {
            // commitAllowingStateLoss lets the commit go through even after the state has been
            // saved; executePendingTransactions then runs it at once, so the fragment views exist
            // before isViewFromObject compares them.
            transaction.commitAllowingStateLoss();
            transaction = null;
            fragmentManager.executePendingTransactions();
        }
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // The pager pairs each child view with its page by comparing it with the fragment's view.
        return ((DeviceListFragment) object).getView() == view;
    }

    @Override
    public int getItemPosition(Object object) {
        int position = fragments.indexOf(object);
        // A fragment no longer in the list reports POSITION_NONE, so notifyDataSetChanged drops
        // its page; the remaining pages report their new index, so they shift after a removal.
        return position < 0 ? POSITION_NONE : position;
    }

    @Override
    public void onPageSelected(int position) {
        // Only the dots change on a page change; the list and the fragments stay as they are.
        updateDots();
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
