/*
 * Inflates the support layout and returns it, keeping a reference in rootView; the fragment adds
 * no behavior of its own.
 */
package com.alrenor.vinculacintecnm.ui.soporte;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.alrenor.vinculacintecnm.R;

public class SoporteFragment extends Fragment {
    View rootView;
    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        rootView=inflater.inflate(R.layout.fragment_soporte, container, false);
        return rootView;
    }
}
