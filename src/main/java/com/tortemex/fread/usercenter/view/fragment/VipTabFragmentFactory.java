/*
 * Builds the VIP tab fragments. newInstance stores the tab type in the arguments under KEY_TYPE.
 * VipTabFragment reads it back to label a single centred text entry. Clicking the entry asks the
 * router's AccountService to open the audio list for type 0, or the book list for any other type.
 */
package com.tortemex.fread.usercenter.view.fragment;

import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.tortemex.android.routerlib.RouterHub;
import com.tortemex.android.routerlib.module.AccountService;

/**
 * The two VIP tabs: type 0 the VIP audio books, any other type the VIP books; each tab leads to
 * the matching VIP list of the bookstore.
 */
public final class VipTabFragmentFactory {

    public static final String KEY_TYPE = "vip_tab_type";

    private VipTabFragmentFactory() {
    }

    public static Fragment newInstance(int type) {
        // The type travels in the arguments bundle, which is kept when the system recreates the
        // fragment, instead of in a constructor field.
        VipTabFragment fragment = new VipTabFragment();
        Bundle args = new Bundle();
        args.putInt(KEY_TYPE, type);
        fragment.setArguments(args);
        return fragment;
    }

    /** One tab: a single entry that opens its VIP list. */
    public static class VipTabFragment extends Fragment {

        @Nullable
        @Override
        public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                                 @Nullable Bundle savedInstanceState) {
            // Missing arguments or a missing key default to 1, so such a tab acts as the books
            // tab.
            final int type = getArguments() == null ? 1 : getArguments().getInt(KEY_TYPE, 1);
            TextView entry = new TextView(getContext());
            entry.setGravity(Gravity.CENTER);
            entry.setText(type == 0 ? "VIP有声书" : "VIP书库");
            entry.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AccountService service = RouterHub.getAccountService();
                    // With no account service from the router, the click does nothing.
                    if (service == null) {
                        return;
                    }
                    if (type == 0) {
                        service.openVipAudio(getActivity());
                    } else {
                        service.openVipBooks(getActivity(), true);
                    }
                }
            });
            return entry;
        }
    }
}
