/*
 * Feeds a horizontal RecyclerView strip of ad cards. Each entry is a list of strings: index 0 is
 * the caption, index 1 is an image name appended to a fixed base address and loaded with Picasso,
 * and index 2 is an app id that a tap opens as a store listing. Views are inflated in
 * onCreateViewHolder and filled per position in onBindViewHolder.
 */
package com.telraro.banglurumetro.Adapters;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.telraro.banglurumetro.Fonts.MyTextView_Bold;
import com.telraro.banglurumetro.R;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class HorizontalAdsAdapter extends RecyclerView.Adapter<HorizontalAdsAdapter.MyViewHolder> {

    /**
     * Each inner list needs at least three strings; bind reads indexes 0, 1 and 2.
     */
    ArrayList<ArrayList<String>> horizontalList;
    Activity activity;

    public  class MyViewHolder extends RecyclerView.ViewHolder {
        MyTextView_Bold txtview;
        CardView ad_card;
        ImageView imageView;

        public MyViewHolder(View view) {
            super(view);

            imageView = view.findViewById(R.id.ad_grid_image);
            txtview = view.findViewById(R.id.ad_grid_text);
            ad_card = view.findViewById(R.id.ad_card);
        }
    }

    public HorizontalAdsAdapter(ArrayList<ArrayList<String>> horizontalList, Activity activity) {
        this.horizontalList = horizontalList;
        this.activity = activity;
    }

    @Override
    public HorizontalAdsAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.ad_item, parent, false);

        return new HorizontalAdsAdapter.MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {

        // Picasso loads the image asynchronously and sets it on the holder's ImageView once it
        // arrives.
        Picasso.get().
                load("http://www.ads.example/indian_railway/"+horizontalList.get(position).get(1)).
                into(holder.imageView);
        holder.txtview.setText(horizontalList.get(position).get(0));

        // A new listener is set on every bind and replaces the old one, so a recycled card opens
        // the entry it now shows.
        holder.ad_card.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Builds a store link from the entry's third string and sends it as an ACTION_VIEW
                // intent.
                Uri uri = Uri.parse("market://details?id=" + horizontalList.get(position).get(2));
                // Without a store app nothing can open the link, and the tap does nothing.
                try {
                    activity.startActivity(new Intent(Intent.ACTION_VIEW, uri));
                } catch (ActivityNotFoundException e) {
                }

            }
        });
    }

    @Override
    public int getItemCount() {
        return horizontalList.size();
    }



}
