/*
 * Shows a list of train rows, each row a string map, in a list view, one list_item row per map.
 * getView inflates a row once, keeps its child views in a ViewHolder stored as the view's tag, and
 * on each call fills in the row's fields. These are the name, number, times, stops and remark, a
 * duration that getDifference works out from two timestamp strings, and an off-days summary built
 * from seven per-day flags. Each map must carry every key read here, since a missing key gives
 * null and the string calls on it throw NullPointerException.
 */
package com.telraro.banglurumetro.Adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telraro.banglurumetro.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

public class CustomAdapter extends BaseAdapter
{
    /**
     * Row maps in display order, kept by reference as passed and not copied, so the row count
     * always follows the caller's list.
     */
    ArrayList<HashMap<String, String>> data;
    private Context activity;
    /**
     * Static, so every instance of this adapter shares one inflater; it is fetched again from the
     * context each time a new row is inflated.
     */
    private static LayoutInflater inflater = null;

    public CustomAdapter(ArrayList<HashMap<String, String>> data, Context act)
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

        // A null convertView means no recycled row is free, so a new one is inflated and its
        // children looked up once. Otherwise the holder kept in the tag is reused, so scrolling
        // does no findViewById calls.
        if (convertView == null)
        {
            inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Inflated with no parent; the list view attaches the returned row itself.
            convertView = inflater.inflate(R.layout.list_item, null);

            holder = new ViewHolder();
            holder.remark_ll = (LinearLayout) convertView.findViewById(R.id.remark_ll);
            holder.train_name = (TextView) convertView.findViewById(R.id.train_name);
            holder.train_no = (TextView) convertView.findViewById(R.id.train_no);
            holder.days = (TextView) convertView.findViewById(R.id.days);
            holder.from_time = (TextView) convertView.findViewById(R.id.from_time);
            holder.to_time = (TextView) convertView.findViewById(R.id.to_time);
            holder.stops = (TextView) convertView.findViewById(R.id.stops);
            holder.duration = (TextView) convertView.findViewById(R.id.duration);
            holder.remark = (TextView) convertView.findViewById(R.id.remark);

            convertView.setTag(holder);
        }
        else
        {
            holder = (ViewHolder) convertView.getTag();
        }

        // getView is only asked for positions below getCount, so this guard only matters when the
        // list is empty.
        if (data.size() > 0)
        {
            holder.train_name.setText(data.get(position).get("trainName"));
            holder.train_no.setText("Train No: " + data.get(position).get("trainNo"));
            holder.from_time.setText(data.get(position).get("sourcearrival"));
            holder.to_time.setText(data.get(position).get("destarrival"));
            holder.stops.setText(data.get(position).get("stops") + " Stop(s)");

            // Remark
            if (data.get(position).get("remarks").trim().equals("-"))
            {
                // A remarks value of "-" after trimming means no remark, so the whole remark row
                // is hidden; any other value, even an empty one, shows the row.
                holder.remark_ll.setVisibility(View.GONE);
            }
            else
            {
                holder.remark_ll.setVisibility(View.VISIBLE);
                holder.remark.setText(data.get(position).get("remarks"));
            }

            // Duration
            String duration = getDifference(data.get(position).get("sarriable"), data.get(position).get("darriable"));
            // The "sarriable" and "darriable" keys hold full yyyyMMddHHmmss timestamps, separate
            // from the display times above; if either fails to parse the text is "N.A.".
            holder.duration.setText(duration);

            // Set the week days
            ArrayList<String> days = new ArrayList();

            // This default text stays only when no day is flagged off.
            String days_text = "All Days";

            // A day counts as off when its flag is "0" or empty, and any other value means the
            // train runs that day. Days are checked Sunday to Saturday, so the summary keeps week
            // order.
            if (data.get(position).get("sun").equals("0") || data.get(position).get("sun").isEmpty())
            {
                days.add("Sun");
            }
            if (data.get(position).get("mon").equals("0") || data.get(position).get("mon").isEmpty())
            {
                days.add("Mon");
            }
            if (data.get(position).get("tue").equals("0") || data.get(position).get("tue").isEmpty())
            {
                days.add("Tue");
            }
            if (data.get(position).get("wed").equals("0") || data.get(position).get("wed").isEmpty())
            {
                days.add("Wed");
            }
            if (data.get(position).get("thu").equals("0") || data.get(position).get("thu").isEmpty())
            {
                days.add("Thu");
            }
            if (data.get(position).get("fri").equals("0") || data.get(position).get("fri").isEmpty())
            {
                days.add("Fri");
            }
            if (data.get(position).get("sat").equals("0") || data.get(position).get("sat").isEmpty())
            {
                days.add("Sat");
            }

            // Example: sun="0", sat="" and the rest "1" give "Off: Sun, Sat" in the accent colour,
            // while seven running flags give "All Days" in the primary dark colour. The colour is
            // set in both branches, so a recycled row never keeps the colour of the row it showed
            // before.
            if (days.size() > 0)
            {
                days_text = "Off: ";

                for (int k = 0; k < days.size(); k++)
                {
                    if (k == 0)
                    {
                        days_text = days_text + days.get(k);
                    }
                    else
                    {
                        days_text = days_text + ", " + days.get(k);
                    }
                }

                holder.days.setTextColor(activity.getResources().getColor(R.color.colorAccent));
            }
            else
            {
                holder.days.setTextColor(activity.getResources().getColor(R.color.colorPrimaryDark));
            }

            holder.days.setText(days_text);
        }
        return convertView;
    }

    /**
     * Parses both strings as yyyyMMddHHmmss in the default locale and formats dest minus source as
     * "HH:MM Hrs". Whole days are split off first and are not part of the text. For example,
     * 5,400,000 ms gives 0 days, 1 hour and 30 minutes, shown as "01:30 Hrs".
     */
    private String getDifference (String source, String dest)
    {
        String duration = "N.A.";
        //HH converts hour in 24 hours format (0-23), day calculation

        String hrs, mins, date_format = "yyyyMMddHHmmss";

        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(date_format, Locale.getDefault());
        try
        {
            Date d1 = simpleDateFormat.parse(source);
            Date d2 = simpleDateFormat.parse(dest);

            long difference = d2.getTime() - d1.getTime();
            // The products are computed in int, and the largest, 86,400,000, fits in an int, so
            // nothing overflows before it is widened to long.
            long daysInMilli = 1000 * 60 * 60 * 24;
            long hoursInMilli = 1000 * 60 * 60;
            long minutesInMilli = 1000 * 60;

            long elapsedDays = difference / daysInMilli;
            difference = difference - (elapsedDays * daysInMilli);

            long elapsedHours = difference / hoursInMilli;
            difference = difference - (elapsedHours * hoursInMilli);

            long elapsedMinutes = difference / minutesInMilli;

            // Negative differences are shown as positive
            if (elapsedHours < 0)
            {
                // Integer division truncates toward zero, so a negative difference leaves both
                // parts negative. For example, -5,400,000 ms gives -1 hour and -30 minutes, which
                // show as "01:30 Hrs".
                elapsedHours = -elapsedHours;
            }
            if (elapsedMinutes < 0)
            {
                elapsedMinutes = -elapsedMinutes;
            }
            //convert hours/minutes like a clock: 1:00, 1:05, 1:10...etc.hrs if less than 10 add a '0' in front of the integer
            hrs = (elapsedHours < 10) ? "0" + elapsedHours : String.valueOf(elapsedHours);
            // Values below 10 get one leading zero and larger values print as they are, so 9 hours
            // 5 minutes gives "09:05" and 12 hours gives "12:00".
            mins = (elapsedMinutes < 10) ? "0" + elapsedMinutes : String.valueOf(elapsedMinutes);

            duration = hrs + ":" + mins + " Hrs";
        }
        catch (ParseException e)
        {
            // A ParseException sends its message to standard output and leaves duration at "N.A.".
            System.out.println("TIME== -:: CATCH= " + e.getMessage());
        }
        return duration;
    }

    /**
     * Caches one row's child views so that rebinding a recycled row needs no lookups; it is
     * created only in getView and stored as the row's tag.
     */
    public static class ViewHolder
    {
        public LinearLayout remark_ll;
        public TextView train_name;
        public TextView train_no;
        public TextView days;   // Off days
        public TextView from_time;
        public TextView to_time;
        public TextView stops;
        public TextView duration;
        public TextView remark;
    }
}
