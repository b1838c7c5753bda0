/*
 * Lists the stations of a route, each with its arrival time, and marks the chosen source station
 * in green and the destination in red. Rows come from maps holding "stationCode", "stationName"
 * and "arrival". The row views are cached in a ViewHolder kept as the view's tag, so recycled rows
 * skip the lookups.
 */
package com.telraro.banglurumetro.Adapters;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.telraro.banglurumetro.R;

import java.util.ArrayList;
import java.util.HashMap;

public class CustomAdapterRoute extends BaseAdapter {

    private static LayoutInflater inflater = null;
    private Context activity;
    ArrayList<HashMap<String, String>> data;
    /**
     * Station codes fixed at construction. Each is compared case-insensitively with the row's
     * trimmed code. src is always dereferenced, so it must not be null.
     */
    String src,dst;

    public CustomAdapterRoute(String src, String dst, ArrayList<HashMap<String, String>> d, Context a) {
        activity = a;
        data = d;
        this.src = src;
        this.dst = dst;
    }

    public int getCount() {
        return data.size();
    }

    public Object getItem(int position) {
        return null;
    }

    public long getItemId(int position) {
        return 0;
    }


    public static class ViewHolder {
        public TextView route_station_name;
        public TextView route_station_time;
        public View mark;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;


            if (convertView == null) {
                inflater = (LayoutInflater) activity
                        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                convertView = inflater.inflate(R.layout.list_item_exp_route,
                        null);

                viewHolder = new ViewHolder();

                viewHolder.route_station_name = (TextView) convertView
                        .findViewById(R.id.route_station_name);

                viewHolder.route_station_time = (TextView) convertView
                        .findViewById(R.id.route_station_time);

                viewHolder.mark = convertView.findViewById(R.id.mark);

                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }

            if (data.size() > 0) {

                // Source is tested before destination, so a row whose code equals both gets the
                // green mark.
                if(this.src.equalsIgnoreCase(data.get(position).get("stationCode").trim())) {

                    viewHolder.mark.setVisibility(View.VISIBLE);
                    viewHolder.mark.setBackgroundColor(Color.GREEN);
                }
                else if(this.dst.equalsIgnoreCase(data.get(position).get("stationCode").trim())) {
                    viewHolder.mark.setVisibility(View.VISIBLE);
                    viewHolder.mark.setBackgroundColor(Color.RED);
                }
                else{
                    // INVISIBLE keeps the mark's space, so names stay aligned; it also clears a
                    // colour left on a recycled row.
                    viewHolder.mark.setVisibility(View.INVISIBLE);
                }

                    // Shows the code untrimmed in brackets after the name: stationName "A" with
                    // stationCode "AB" reads "A (AB)".
                    viewHolder.route_station_name.setText(data.get(position).get("stationName")  + " (" + data.get(position).get("stationCode") +")");

                viewHolder.route_station_time.setText(data.get(position).get("arrival"));
            }

        return convertView;
    }
}
