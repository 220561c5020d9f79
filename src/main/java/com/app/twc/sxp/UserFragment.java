/*
 * Shows the logged-in user's name, age, ID and balance by splitting the host BackgroundActivity's
 * LoginData string on '#'. The layout is inflated in onCreateView, and the text is filled in
 * onStart, looking the views up through the activity rather than through the fragment's own view.
 */
package com.app.twc.sxp;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.app.twc.sxp.Activity.BackgroundActivity;

public class UserFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_user, container, false);

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();

        CreateUserGUI();

    }

    private void CreateUserGUI(){
        String[] currentUserData;
        try {
            // Fields are positional (0 name, 1 age, 2 ID, 3 balance), so "a#20#7#12.50" fills all
            // four; with only three fields the first three views are set before index 3 throws and
            // the exception is just printed.
            currentUserData = ((BackgroundActivity)getActivity()).LoginData.split("#");

            TextView name = getActivity().findViewById(R.id.UserPageUserName);
            TextView alter = getActivity().findViewById(R.id.UserPageUserAlter);
            TextView id = getActivity().findViewById(R.id.UserPageUserID);
            TextView geld = getActivity().findViewById(R.id.UserPageKontostand);

            name.setText("UserName: " + " " + currentUserData[0]);
            alter.setText("Alter: " + " " + currentUserData[1]);
            id.setText("UserID: " + " " + currentUserData[2]);
            // The balance is shown as given, with a euro sign appended.
            geld.setText(currentUserData[3] +"\u20ac");

        }catch (ArrayIndexOutOfBoundsException e){
            e.printStackTrace();
        }

    }

}
