/*
 * Shows the currently chosen location on a settings screen, read from saved preferences.
 * onCreateView fills the label when the view is created, and onActivityResult fills it again by
 * the same rules when a result with request code 1 comes back.
 */
package com.allavo.yearbook.ui.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.allavo.yearbook.R;
import com.pixplicity.easyprefs.library.Prefs;

public class SettingListFragment extends Fragment {


    TextView location;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.setting_list_fragment, container, false);


        locationSetting = view.findViewById(R.id.location);
        location = view.findViewById(R.id.locationTXT);

        // A setLocation of 0, which is also the default, means no location was picked. Otherwise a
        // locationType other than 1 shows the stored latitude and longitude, each defaulting to
        // 0.0, and 1 shows the city name.
        if (Prefs.getInt("setLocation", 0) == 0) {
            location.setText("انتخاب نشده!");
        } else {
            if (Prefs.getInt("locationType", 1) != 1) {
                location.setText("Lat:" + Prefs.getFloat("lat", 0.0f) + " Lng:" + Prefs.getFloat("lng", 0.0f));
            } else
                location.setText(Prefs.getString("citie", "تهران"));
        }
        return view;
    }

    LinearLayout locationSetting;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Bundle args = getArguments();
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only request code 1 refreshes the label; any other result leaves it as it was.
        if (requestCode == 1) {
            if (Prefs.getInt("setLocation", 0) == 0) {
                location.setText("انتخاب نشده!");
            } else {
                if (Prefs.getInt("locationType", 1) != 1) {
                    location.setText("Lat:" + Prefs.getFloat("lat", 0.0f) + " Lng:" + Prefs.getFloat("lng", 0.0f));
                } else
                    location.setText(Prefs.getString("citie", "تهران"));
            }
        }
    }
}
