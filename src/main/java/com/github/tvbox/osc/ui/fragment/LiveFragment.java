/*
 * Builds a page that is an empty FrameLayout. Only when HomeFragment.screen returns an intent for
 * "LiveActivity" does it add a centred button, labelled with the live nav text, that starts that
 * intent; otherwise the page stays empty.
 */
package com.github.tvbox.osc.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;

import androidx.base.HomeFragment;
import androidx.fragment.app.Fragment;

import com.github.tvbox.osc.R;

/** The live nav item's page: the entry to the live TV screen (LiveActivity), once that screen is in the app. */
public final class LiveFragment extends Fragment {
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        FrameLayout root = new FrameLayout(requireContext());
        Intent live = HomeFragment.screen(requireContext(), "LiveActivity");
        // The intent is looked up only when the view is created, so the button appears or not
        // until the view is made again.
        if (live != null) {
            Button open = new Button(requireContext());
            open.setText(R.string.nav_live);
            open.setOnClickListener(v -> startActivity(live));
            root.addView(open, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        }
        return root;
    }
}
