/*
 * Pager adapter for the main window with five pages. getItem creates a new fragment for a
 * position, and FragmentPagerAdapter keeps it once it is created. Only the login and history pages
 * have titles; the others return null.
 */
package com.app.twc.sxp.PageAdapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.app.twc.sxp.DashboardFragment;
import com.app.twc.sxp.ProgrammFragment;
import com.app.twc.sxp.UserFragment;
import com.app.twc.sxp.VerlaufFragment;

/**
 * Seiten des Hauptfensters: Dashboard, Programm, Profil, Login, Preisverlauf
 **/
public class ViewPageAdapter extends FragmentPagerAdapter {

    public ViewPageAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int position) {
        switch (position) {
            case 0:
                return new DashboardFragment();
            case 1:
                return new ProgrammFragment();
            case 2:
                return new UserFragment();
            case 3:
                return new LoginFragment();
            // Position 4 and any position out of range land here, so the history page is also the
            // fallback.
            default:
                return new VerlaufFragment();
        }
    }

    @Override
    public int getCount() {
        return 5;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        switch (position) {
            case 3:
                return "Login";
            case 4:
                return "Verlauf";
            default:
                return null;
        }
    }
}
