/*
 * Inflates the layout for another message tab, with no data, listeners or arguments.
 */
package com.allebex.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.allebex.R;

public class MessageReadedFragment extends Fragment {

    public static MessageReadedFragment newInstance() {
        MessageReadedFragment fragment = new MessageReadedFragment();
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // With a null root, the inflated top element gets no layout params from the container.
        View view = inflater.inflate(R.layout.fragment_messagereaded, null);
        return view;
    }
}
