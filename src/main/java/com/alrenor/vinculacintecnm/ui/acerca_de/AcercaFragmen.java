/*
 * Shows a static screen: onCreateView inflates the fragment_acercade layout without attaching it
 * to the container, keeps the view in rootView and returns it.
 */
package com.alrenor.vinculacintecnm.ui.acerca_de;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.alrenor.vinculacintecnm.R;

public class AcercaFragmen  extends Fragment {

    View rootView;

    public View onCreateView(@NonNull LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_acercade, container, false);

        return rootView;
    }
}
