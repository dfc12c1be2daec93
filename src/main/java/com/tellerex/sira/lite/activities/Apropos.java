/*
 * Inflates the help layout and fills its version text from Constantes.apkVersion, shown as
 * "Version " followed by that value.
 */
package com.tellerex.sira.lite.activities;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.tellerex.sira.activities.lite.R;
import com.tellerex.sira.lite.tools.Constantes;

/**
 * Help page: the application's name and version.
 */
public class Apropos extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is inflated unattached, and its text is set before the view goes to the
        // fragment manager.
        View view = inflater.inflate(R.layout.fragment_apropos, container, false);
        ((TextView) view.findViewById(R.id.apropos_version)).setText("Version " + Constantes.apkVersion);
        return view;
    }
}
