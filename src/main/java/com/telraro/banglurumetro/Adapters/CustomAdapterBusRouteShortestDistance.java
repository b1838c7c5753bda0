/*
 * Lists bus options between two points, each row a map with "from", "to", "route_numbs" and an
 * optional "via" text. Both the route numbers and the via text sit in ExpandableTextViews that a
 * tap toggles, and the via row shows only when it holds real content. Rows are inflated once and
 * reused through a ViewHolder kept in the view tag. Each getView call rebinds texts, visibility
 * and listeners.
 */
package com.telraro.banglurumetro.Adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import at.blogc.android.views.ExpandableTextView;

import com.telraro.banglurumetro.R;

import java.util.ArrayList;
import java.util.HashMap;

public class CustomAdapterBusRouteShortestDistance extends BaseAdapter
{
    /**
     * Each row map must contain "via" as well as the other three keys, since "via" is trimmed with
     * no null check.
     */
    ArrayList<HashMap<String, String>> rowdata;
    private Context activity;
    private static LayoutInflater inflater = null;

    public CustomAdapterBusRouteShortestDistance(ArrayList<HashMap<String, String>> data, Context act)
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
        // Declared final so both click listeners below can reach this row's views.
        final ViewHolder holder;

        if (convertView == null)
        {
            inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.list_item_bus_route_shortest_distance, null);

            holder = new ViewHolder();
            holder.from = (TextView) convertView.findViewById(R.id.from);
            holder.bus_no = (ExpandableTextView) convertView.findViewById(R.id.bus_no);
            holder.via = (ExpandableTextView) convertView.findViewById(R.id.via);
            holder.to = (TextView) convertView.findViewById(R.id.to);
            holder.via_ll = (LinearLayout) convertView.findViewById(R.id.via_ll);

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

            // Via counts as present when its trimmed text is neither empty nor "-", so " - " hides
            // the row. When the row is shown, the untrimmed text is what gets displayed.
            if (!rowdata.get(position).get("via").trim().isEmpty() && !rowdata.get(position).get("via").trim().equalsIgnoreCase("-"))
            {
                holder.via_ll.setVisibility(View.VISIBLE);
                holder.via.setText(rowdata.get(position).get("via"));

                // This listener is only set when the via row is visible, and it toggles the via
                // text between collapsed and expanded.
                holder.via.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        if (holder.via.isExpanded())
                        {
                            holder.via.collapse();
                        }
                        else
                        {
                            holder.via.expand();
                        }
                    }
                });
            }
            else
            {
                // GONE takes the via row out of the layout so no blank space is left, and it also
                // hides a via that a recycled row had shown.
                holder.via_ll.setVisibility(View.GONE);
            }

            // Set on every bind whether or not via is shown, replacing any listener a recycled row
            // held.
            holder.bus_no.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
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
     * Filled once in getView when a row is inflated and read back from the tag when the row is
     * reused.
     */
    public static class ViewHolder
    {
        public TextView from;
        ExpandableTextView bus_no;
        public TextView to;
        LinearLayout via_ll;
        ExpandableTextView via;
    }
}
