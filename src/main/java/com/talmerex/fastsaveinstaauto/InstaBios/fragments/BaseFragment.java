/*
 * Gives the bios fragments two helpers: a color lookup through the host activity, and a short
 * toast that cancels this fragment's previous toast so repeated messages replace each other
 * instead of queueing.
 */
package com.talmerex.fastsaveinstaauto.InstaBios.fragments;

import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

public class BaseFragment extends Fragment {
    Toast toast;
    public int getColor(int color) {
        return ContextCompat.getColor(getActivity(), color);
    }

    public void showToast(String message) {
        if (toast != null) {
            toast.cancel();
        }
        try {
            toast = Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT);
            toast.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
