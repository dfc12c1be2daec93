/*
 * Fragment that only inflates the welcome layout, unattached to the container, because the
 * fragment manager adds the returned view itself.
 */
package com.tellerex.sira.lite.activities;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.tellerex.sira.activities.lite.R;

/**
 * Welcome page of the home screen; its buttons call AppMainActivity.onClick.
 */
public class Accueil extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_accueil, container, false);
    }
}
