/*
 * Login page of the main window. Each time it starts, it reads the "LoginData" preferences, fills
 * the username and password fields if "Checked" is set, and calls BackgroundActivity.LoginThread
 * with the stored values if "AutoLogin" is set. The two flags are checked independently, so an
 * automatic login can run while the fields stay empty.
 */
package com.app.twc.sxp.PageAdapter;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.app.twc.sxp.Activity.BackgroundActivity;
import com.app.twc.sxp.R;

public class LoginFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_login, container, false);

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();

        // gespeicherte Anmeldedaten zeigen (Checked) und mit ihnen anmelden (AutoLogin)
        LoginDatenLaden();
    }

    private void LoginDatenLaden(){
        BackgroundActivity activity = (BackgroundActivity)getActivity();
        SharedPreferences pref = activity.getSharedPreferences("LoginData", Context.MODE_PRIVATE);
        // Missing entries read as "", so AutoLogin without stored credentials still calls
        // LoginThread with empty strings.
        String username = pref.getString("username", "");
        String password = pref.getString("password", "");

        if (pref.getBoolean("Checked", false)) {
            // The fields are looked up on the activity; by onStart this fragment's view is
            // attached, so they are found.
            EditText Username = activity.findViewById(R.id.Username);
            EditText Password = activity.findViewById(R.id.Password);
            Username.setText(username);
            Password.setText(password);
        }
        if (pref.getBoolean("AutoLogin", false)) {
            activity.LoginThread(username, password);
        }
    }

}
