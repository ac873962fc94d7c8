/*
 * A blank fragment that only inflates fragment_empty and keeps no state or behaviour of its own.
 */
package com.ixneza.appx.device;

import android.app.Fragment;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ixneza.appx.R;

public class EmptyFragment extends Fragment {

    /**
     * An empty public constructor lets the system re-create the fragment when restoring it.
     */
    public EmptyFragment() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle save) {
        Log.d("EmptyFragment", "onCreateView");
        View root = inflater.inflate(R.layout.fragment_empty, container, false);
        return root;
    }

}
