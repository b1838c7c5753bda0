/*
 * Lists pairs of distance and fare in a list view, one list_item_taxi row per entry, pairing the
 * two lists by index. getView reuses recycled rows through a ViewHolder stored in the tag and sets
 * both texts on every call.
 */
package com.telraro.banglurumetro.Adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.telraro.banglurumetro.R;

import java.util.ArrayList;

public class CustomAdapterAutoTaxi extends BaseAdapter
{
    /**
     * The row count comes from this list, and fare is read at the same positions. So fare must
     * hold at least as many entries, or getView throws IndexOutOfBoundsException.
     */
    ArrayList<String> distance;
    ArrayList<String> fare;
    private Context activity;
    private static LayoutInflater inflater = null;

    public CustomAdapterAutoTaxi(ArrayList<String> distance, ArrayList<String> fare, Context act)
    {
        activity = act;
        this.distance = distance;
        this.fare = fare;
    }

    @Override
    public int getCount()
    {
        return distance.size();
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
            convertView = inflater.inflate(R.layout.list_item_taxi, null);

            holder = new ViewHolder();
            holder.distance = (TextView) convertView.findViewById(R.id.distance);
            holder.fare = (TextView) convertView.findViewById(R.id.fare);

            convertView.setTag(holder);
        }
        else
        {
            holder = (ViewHolder) convertView.getTag();
        }

        // Binding is skipped when either list is empty; with distance filled and fare empty, each
        // row is returned with the text it already had.
        if (distance.size() > 0 && fare.size() > 0)
        {
            holder.distance.setText(distance.get(position));
            holder.fare.setText(fare.get(position));
        }
        return convertView;
    }

    public static class ViewHolder
    {
        public TextView distance;
        public TextView fare;
    }
}
