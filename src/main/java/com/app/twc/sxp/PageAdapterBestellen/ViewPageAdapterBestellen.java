/*
 * Pager adapter for the order screen whose page count is set from outside. Pages come in the order
 * add, remove, scan, delete, so a count of 1 shows only the add page and 4 shows them all.
 * getCount returns the field directly, so a ViewPager using this adapter must be notified after
 * setCount changes it.
 */
package com.app.twc.sxp.PageAdapterBestellen;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.app.twc.sxp.BestellenLoeschenFragment;
import com.app.twc.sxp.BestellenMinusFragment;
import com.app.twc.sxp.BestellenPlusFragment;
import com.app.twc.sxp.BestellenScanFragment;

/**
 * Seiten der Bestellung: hinzufügen, entfernen, bestätigen, löschen; setCount legt fest, wie viele gezeigt werden
 **/
public class ViewPageAdapterBestellen extends FragmentPagerAdapter {
    /**
     * Starts at 1, so only the add page shows until a count is set.
     */
    private int count = 1;

    public ViewPageAdapterBestellen(FragmentManager fm) {
        super(fm);
    }

    public void setCount(int count) {
        this.count = count;
    }

    @Override
    public Fragment getItem(int position) {
        switch (position) {
            case 0:
                return new BestellenPlusFragment();
            case 1:
                return new BestellenMinusFragment();
            case 2:
                return new BestellenScanFragment();
            // Position 3 and any higher position give the delete page.
            default:
                return new BestellenLoeschenFragment();
        }
    }

    @Override
    public int getCount() {
        return count;
    }
}
