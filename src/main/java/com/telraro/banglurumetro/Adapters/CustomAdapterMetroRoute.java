/*
 * Shows a metro route as a vertical timeline in a list, one row per station, read from maps that
 * hold a "station" name and a "line" value. getView inflates a row once, caches its child views in
 * a ViewHolder stored as the view's tag, and fills recycled rows from that holder. The row's place
 * in the list picks a start, end or middle timeline image. The row's own line, or its neighbours'
 * lines when it names neither Purple nor Green, picks the image and label. A middle row whose
 * previous and next rows lie on different lines is drawn as an interchange, with a highlighted
 * label and an icon.
 */
package com.telraro.banglurumetro.Adapters;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.telraro.banglurumetro.R;

import java.util.ArrayList;
import java.util.HashMap;

public class CustomAdapterMetroRoute extends BaseAdapter {

    /**
     * Static, so every instance shares it; it is fetched again from the given context each time a
     * new row is inflated.
     */
    private static LayoutInflater inflater=null;
    private Context activity;
    /**
     * Rows in route order from start to end, since getView treats index 0 as the start and the
     * last index as the end; each map must hold "station" and "line".
     */
    ArrayList<HashMap<String, String>> rowdata;

   public CustomAdapterMetroRoute(ArrayList<HashMap<String, String>> data, Context a) {
        activity = a;
        rowdata=data;
    }

    public int getCount() {
        return rowdata.size();
    }

    /**
     * getView reads rows straight from rowdata by position, so no item object or stable id is
     * exposed here.
     */
    public Object getItem(int position) {
        return null;
    }

    public long getItemId(int position) {
        return 0;
    }

     public static class ViewHolder {
        public TextView route_station_name;
        public TextView route_station_line;
        public ImageView img_timeline;
        public ImageView interchange_man;
        /**
         * Label colour used only on interchange rows; all other rows get lineColors back.
         */
        int color = Color.parseColor("#ff061c");
        /**
         * The line label's colours from the layout, put back on every other row.
         */
        ColorStateList lineColors;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;

            // A fresh row looks up its children once and stores the holder as the tag, so a
            // recycled row skips findViewById.
            if (convertView == null) {
                inflater = (LayoutInflater) activity
                        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                convertView = inflater.inflate(R.layout.list_item_route,
                        null);

                viewHolder = new ViewHolder();

                viewHolder.route_station_name = (TextView) convertView
                        .findViewById(R.id.route_station_name);

                viewHolder.route_station_line = (TextView) convertView
                        .findViewById(R.id.route_station_line);
                // Read right after inflation, before any setTextColor call, so it holds the
                // layout's own colours and not an interchange colour left by an earlier row.
                viewHolder.lineColors = viewHolder.route_station_line.getTextColors();

                viewHolder.img_timeline = (ImageView) convertView
                        .findViewById(R.id.img_timeline);

                viewHolder.interchange_man = (ImageView) convertView
                        .findViewById(R.id.interchange_man);


                convertView.setTag(viewHolder);
            }  else
                viewHolder = (ViewHolder) convertView.getTag();

            if (rowdata.size() > 0) {
                viewHolder.route_station_name.setText(rowdata.get(position).get("station"));

                // Hidden by default and shown only on interchange rows, so a recycled row never
                // keeps the icon or the red label.
                viewHolder.interchange_man.setVisibility(View.GONE);
                viewHolder.route_station_line.setTextColor(viewHolder.lineColors);

                // The first row uses a start image. Its line is compared case-insensitively, so
                // "purple" and "PURPLE" both match.
                if(position == 0)
                {
                    if(rowdata.get(position).get("line").equalsIgnoreCase("Purple"))
                    {
                        viewHolder.img_timeline.setImageResource(R.drawable.route_start_p);
                        viewHolder.route_station_line.setText("Purple Line");
                    }
                    else if (rowdata.get(position).get("line").equalsIgnoreCase("Green"))
                    {
                        viewHolder.img_timeline.setImageResource(R.drawable.route_start_g);
                        viewHolder.route_station_line.setText("Green Line");
                    }
                    else{
                        // When the first station's line is neither Purple nor Green, the next
                        // station decides; this reads index 1, so the list then needs at least two
                        // rows. Example: row 0 line unmatched, row 1 "Green" gives route_start_g
                        // and "Green Line".
                        if(rowdata.get(position + 1).get("line").equalsIgnoreCase("Purple"))
                        {
                            viewHolder.img_timeline.setImageResource(R.drawable.route_start_p);
                            viewHolder.route_station_line.setText("Purple Line");
                        }
                        else if (rowdata.get(position + 1).get("line").equalsIgnoreCase("Green"))
                        {
                            viewHolder.img_timeline.setImageResource(R.drawable.route_start_g);
                            viewHolder.route_station_line.setText("Green Line");
                        }
                    }
                }
                else if(position == rowdata.size() - 1)
                {
                    if(rowdata.get(position).get("line").equalsIgnoreCase("Purple"))
                    {
                        viewHolder.img_timeline.setImageResource(R.drawable.route_end_p);
                        viewHolder.route_station_line.setText("Purple Line");
                    }
                    else if (rowdata.get(position).get("line").equalsIgnoreCase("Green"))
                    {
                        viewHolder.img_timeline.setImageResource(R.drawable.route_end_g);
                        viewHolder.route_station_line.setText("Green Line");
                    }
                    else{
                        if(rowdata.get(position - 1).get("line").equalsIgnoreCase("Purple"))
                        {
                            viewHolder.img_timeline.setImageResource(R.drawable.route_end_p);
                            viewHolder.route_station_line.setText("Purple Line");
                        }
                        else if (rowdata.get(position - 1).get("line").equalsIgnoreCase("Green"))
                        {
                            viewHolder.img_timeline.setImageResource(R.drawable.route_end_g);
                            viewHolder.route_station_line.setText("Green Line");
                        }
                    }
                }
                else
                {
                    if(rowdata.get(position).get("line").equalsIgnoreCase("Purple"))
                    {
                        viewHolder.img_timeline.setImageResource(R.drawable.route_mid_p);
                        viewHolder.route_station_line.setText("Purple Line");
                    }
                    else if (rowdata.get(position).get("line").equalsIgnoreCase("Green"))
                    {
                        viewHolder.img_timeline.setImageResource(R.drawable.route_mid_g);
                        viewHolder.route_station_line.setText("Green Line");
                    }
                    else{
                        // A middle station whose line is neither colour is judged from both
                        // neighbours. Previous "Purple" and next "Green" gives route_mid_p_g, the
                        // interchange text, the interchange colour and a visible icon. Previous
                        // "Purple" with any other next line is drawn as plain Purple.
                        if(rowdata.get(position - 1).get("line").equalsIgnoreCase("Purple"))
                        {
                            if(rowdata.get(position + 1).get("line").equalsIgnoreCase("Green"))
                            {
                                viewHolder.img_timeline.setImageResource(R.drawable.route_mid_p_g);
                                viewHolder.route_station_line.setTextColor(viewHolder.color);
                                viewHolder.route_station_line.setText("Interchange from Purple to Green Line");
                                viewHolder.interchange_man.setVisibility(View.VISIBLE);
                            }
                            else {
                                viewHolder.img_timeline.setImageResource(R.drawable.route_mid_p);
                                viewHolder.route_station_line.setText("Purple Line");
                            }
                        }
                        else if (rowdata.get(position - 1).get("line").equalsIgnoreCase("Green"))
                        {
                            // Same rule mirrored: previous "Green" and next "Purple" marks a Green
                            // to Purple interchange; otherwise the row continues as Green.
                            if(rowdata.get(position + 1).get("line").equalsIgnoreCase("Purple"))
                            {
                                viewHolder.img_timeline.setImageResource(R.drawable.route_mid_g_p);
                                viewHolder.route_station_line.setTextColor(viewHolder.color);
                                viewHolder.route_station_line.setText("Interchange from Green to Purple Line");
                                viewHolder.interchange_man.setVisibility(View.VISIBLE);
                            }
                            else {
                                viewHolder.img_timeline.setImageResource(R.drawable.route_mid_g);
                                viewHolder.route_station_line.setText("Green Line");
                            }
                        }
                    }
                }

            }

        return convertView;
    }
}
