/*
 * Base of the app's fragments: showToast shows a short toast only while the fragment has an
 * activity, and otherwise does nothing.
 */
package com.zennolor.mobile.puxinbao.base;

import android.widget.Toast;

import androidx.fragment.app.Fragment;

public class BaseFragment extends Fragment {

    public void showToast(String text) {
        if (getActivity() != null) {
            Toast.makeText(getActivity(), text, Toast.LENGTH_SHORT).show();
        }
    }
}
