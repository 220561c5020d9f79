/*
 * Fills two TextViews with price-history text held by the host BackgroundActivity, its
 * Preisverlauf_Name and PreisverlaufServerdata fields, once the fragment starts. The layout is
 * inflated in onCreateView and then filled in onStart.
 */
package com.app.twc.sxp;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.app.twc.sxp.Activity.BackgroundActivity;

public class VerlaufFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_preisverlauf, container, false);

        return view;
    }
    @Override
    public void onStart() {
        super.onStart();

        CreateVerlaufGUI();

    }

    private void CreateVerlaufGUI(){
        try {
            TextView verlaufName = getActivity().findViewById(R.id.PreislaufName);
            TextView verlaufData = getActivity().findViewById(R.id.PreislaufServerdata);


            // If a view id is absent from the activity's current layout, findViewById yields null
            // and the NullPointerException is only printed, leaving the views unchanged.
            verlaufName.setText(((BackgroundActivity)getActivity()).Preisverlauf_Name);

            verlaufData.setText(((BackgroundActivity)getActivity()).PreisverlaufServerdata);

        }catch (ArrayIndexOutOfBoundsException e){
            e.printStackTrace();
        }catch (NullPointerException e){
            e.printStackTrace();
        }

    }

}
