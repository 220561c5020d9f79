/*
 * Inflates the page for adding drinks and, on every start, has BestellenActivity build the add
 * list, after the layout exists. The cast means the fragment works only inside a
 * BestellenActivity.
 */
package com.app.twc.sxp;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.app.twc.sxp.Activity.BestellenActivity;

public class BestellenPlusFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_bestellen_plus, container, false);

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        ((BestellenActivity)getActivity()).CreateBestellenPlusListe();
    }

}
