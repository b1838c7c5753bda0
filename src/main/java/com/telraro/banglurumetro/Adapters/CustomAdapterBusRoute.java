/*
 * Lists bus routes between two places, each row a map giving "from", "to" and "route_numbs". The
 * route numbers sit in an ExpandableTextView that a tap toggles between collapsed and expanded.
 * getView rebinds the texts and the click listener on every call and reuses rows through a
 * ViewHolder kept in the view tag.
 */
package com.telraro.banglurumetro.Adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import at.blogc.android.views.ExpandableTextView;

import com.telraro.banglurumetro.R;

import java.util.ArrayList;
import java.util.HashMap;

public class CustomAdapterBusRoute extends BaseAdapter
{
    /**
     * Row maps in display order, kept by reference as passed, so the row count follows the
     * caller's list.
     */
    ArrayList<HashMap<String, String>> rowdata;
    private Context activity;
    private static LayoutInflater inflater = null;

    public CustomAdapterBusRoute(ArrayList<HashMap<String, String>> data, Context act)
    {
        activity = act;
        this.rowdata = data;
    }

    @Override
    public int getCount()
    {
        return rowdata.size();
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
        // Declared final so the click listener made below can read it; it is the holder of this
        // row view, so a tap toggles the view the listener was set on.
        final ViewHolder holder;

        if (convertView == null)
        {
            inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.list_item_bus_route, null);

            holder = new ViewHolder();
            holder.from = (TextView) convertView.findViewById(R.id.from);
            holder.bus_no = (ExpandableTextView) convertView.findViewById(R.id.bus_no);
            holder.to = (TextView) convertView.findViewById(R.id.to);

            convertView.setTag(holder);
        }
        else
        {
            holder = (ViewHolder) convertView.getTag();
        }

        if (rowdata.size() > 0)
        {
            holder.from.setText(rowdata.get(position).get("from"));
            holder.bus_no.setText(rowdata.get(position).get("route_numbs"));
            holder.to.setText(rowdata.get(position).get("to"));

            // A new listener is set on each bind and replaces the one a recycled row carried.
            holder.bus_no.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    // Tapping an expanded view collapses it, and tapping a collapsed one expands
                    // it.
                    if (holder.bus_no.isExpanded())
                    {
                        holder.bus_no.collapse();
                    }
                    else
                    {
                        holder.bus_no.expand();
                    }
                }
            });
        }
        return convertView;
    }

    /**
     * Holds one row's child views, found once when the row is inflated and read back from the tag
     * on reuse.
     */
    public static class ViewHolder
    {
        public TextView from;
        ExpandableTextView bus_no;
        public TextView to;
    }
}
