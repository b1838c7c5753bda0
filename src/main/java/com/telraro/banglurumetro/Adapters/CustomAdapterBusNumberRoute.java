/*
 * Draws the ordered stop names of one bus route as a vertical line of stations. The first row gets
 * a green marker and the start image, the last row gets a red marker and the end image, and every
 * other row gets a hidden marker and the middle image. Rows are reused through a ViewHolder kept
 * in each view's tag.
 */
package com.telraro.banglurumetro.Adapters;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.telraro.banglurumetro.R;

import java.util.ArrayList;

public class CustomAdapterBusNumberRoute extends BaseAdapter
{
    /**
     * Stop names in route order; position 0 is treated as the start and the last index as the end.
     */
    ArrayList<String> data;
    private Context activity;
    private static LayoutInflater inflater = null;

    public CustomAdapterBusNumberRoute(ArrayList<String> data, Context act)
    {
        activity = act;
        this.data = data;
    }

    @Override
    public int getCount()
    {
        return data.size();
    }

    @Override
    public Object getItem(int position)
    {
        return null;
    }

    @Override
    public long getItemId(int position)
    {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        ViewHolder holder;

        if (convertView == null)
        {
            inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.list_item_bus_number_route, null);

            holder = new ViewHolder();
            holder.route_station_name = (TextView) convertView.findViewById(R.id.route_station_name);
            // mark stays a plain View, since only its visibility and background colour change.
            holder.mark = convertView.findViewById(R.id.mark);
            holder.route_img = (ImageView) convertView.findViewById(R.id.route_img);

            convertView.setTag(holder);
        }
        else
        {
            holder = (ViewHolder) convertView.getTag();
        }

        if (data.size() > 0)
        {
            // With one stop, position 0 is also the last index, and this branch wins, so the stop
            // shows as a start. Each branch sets both the image and the marker visibility, so a
            // recycled row never keeps the style of the row it showed before.
            if (position == 0)
            {
                // Start
                holder.mark.setVisibility(View.VISIBLE);
                holder.mark.setBackgroundColor(Color.GREEN);
                holder.route_img.setImageResource(R.drawable.route_start);
            }
            // End
            else if (position == data.size() - 1)
            {
                holder.mark.setVisibility(View.VISIBLE);
                holder.mark.setBackgroundColor(Color.RED);
                holder.route_img.setImageResource(R.drawable.route_end);
            }
            else
            {
                // Middle
                holder.mark.setVisibility(View.INVISIBLE);
                holder.route_img.setImageResource(R.drawable.route_mid);
            }
            // Names are trimmed, so spaces around the source strings do not shift the text.
            holder.route_station_name.setText(data.get(position).trim());
        }
        return convertView;
    }

    public static class ViewHolder
    {
        public View mark;
        public TextView route_station_name;
        public ImageView route_img;
    }
}
