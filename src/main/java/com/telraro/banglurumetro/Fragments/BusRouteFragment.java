/*
 * Shows a list of bus route rows passed in through the fragment arguments. onCreate pulls the
 * serialized list stored under the key "array", and onCreateView inflates the layout and binds
 * that list to its ListView through CustomAdapterBusRoute. The arguments must be set before the
 * fragment is created, because onCreate reads them without a null check.
 */
package com.telraro.banglurumetro.Fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.telraro.banglurumetro.Adapters.CustomAdapterBusRoute;
import com.telraro.banglurumetro.R;

import java.util.ArrayList;
import java.util.HashMap;

public class BusRouteFragment extends Fragment {

    ArrayList<HashMap<String, String>> data;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        data = (ArrayList<HashMap<String, String>>) getArguments().getSerializable("array");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View v = inflater.inflate(R.layout.fragment_bus_route, container, false);

        ListView lv = (ListView)v.findViewById(R.id.fragment_lv);

        CustomAdapterBusRoute adapter = new CustomAdapterBusRoute(data, getActivity());
        lv.setAdapter(adapter);

        return v;
    }

}
