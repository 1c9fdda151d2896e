/*
 * Binds a list of NotificationModel entries into rows of one layout, and each row is either a date
 * header or a message. A message row shows the hour and minute, a logo and the message in its own
 * colour. When the model is a link, that message also gets a tappable span that opens a URL
 * through ACTION_VIEW. Date and message rows share one view type, so each bind sets the visibility
 * of all four views. setData swaps in a new list and redraws every row.
 */
package com.allavo.yearbook.adapters;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.allavo.yearbook.Models.NotificationModel;
import com.allavo.yearbook.R;
import com.allavo.yearbook.utilities.AndroidUtilities;
import com.allavo.yearbook.utilities.Consts;
import com.klinker.android.link_builder.Link;
import com.klinker.android.link_builder.LinkBuilder;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.List;

public class NotificationAdapter extends RecyclerView.Adapter<NotificationAdapter.MyViewHolder> {

    /**
     * Held by reference and read on every bind and count, so it must not be null; getItemCount
     * calls size() on it.
     */
    private List<NotificationModel> notificationModelList;
    private Activity activity;

    /**
     * One holder serves both row kinds; fields unused by a row kind are hidden rather than left
     * out of the layout.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView messageB, date, time;
        public CircleImageView logo;

        public MyViewHolder(View view) {
            super(view);
            this.messageB = view.findViewById(R.id.messageB);
            this.date = view.findViewById(R.id.date);
            this.time = view.findViewById(R.id.time);
            this.logo = view.findViewById(R.id.profile_image);
        }

    }


    public NotificationAdapter(List<NotificationModel> notificationModelList, Activity activity) {
        this.notificationModelList = notificationModelList;
        this.activity = activity;
    }

    /**
     * Keeps the caller's list object itself, then notifyDataSetChanged makes every visible row
     * rebind against it.
     */
    public void setData(List<NotificationModel> notificationModelList) {
        this.notificationModelList = new ArrayList<>();
        this.notificationModelList = notificationModelList;

        notifyDataSetChanged();
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.notifications_list_row, parent, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, int position) {
        final NotificationModel notificationModel = notificationModelList.get(position);
        // getDateTime() must hold a date, a space, then a time with at least one colon. Both
        // splits run even for date rows, so a value without them throws
        // ArrayIndexOutOfBoundsException. For example, "D 14:30:00" gives time[0] "14" and time[1]
        // "30", shown as "14:30".
        final String[] dateTime = notificationModel.getDateTime().split(" ");
        String[] time = dateTime[1].split(":");
        String message = activity.getString(R.string.main_note_example_text);
        // Starts each row with the resource example text parsed as HTML; message rows overwrite it
        // below, and date rows hide the view.
        holder.messageB.setText(Html.fromHtml(message));
        // Every branch sets all four visibilities because a recycled holder may last have shown
        // the other row kind.
        if (!notificationModel.isDate()) {
            holder.logo.setVisibility(View.VISIBLE);
            holder.date.setVisibility(View.GONE);
            holder.messageB.setVisibility(View.VISIBLE);
            holder.time.setVisibility(View.VISIBLE);
            // getMessageColor must be a string Color.parseColor accepts, such as "#FF0000";
            // anything else throws IllegalArgumentException during bind.
            holder.messageB.setTextColor(Color.parseColor(notificationModel.getMessageColor()));
            // Seconds are dropped; for "14:30:00" the row shows "14:30" with digits converted
            // through formatNumber and PERSIAN_DIGITS.
            holder.time.setText(AndroidUtilities.formatNumber(time[0] + ":" + time[1], Consts.PERSIAN_DIGITS));

            final Link link;
            // The message text is set before the link is built, because LinkBuilder styles matches
            // of getLinkText inside the text the TextView already holds.
            if (notificationModel.isLink()) {
                holder.messageB.setText(notificationModel.getMessage());
                link = new Link(notificationModel.getLinkText());
                link.setTextColor(Color.parseColor(notificationModel.getLinkColor()))
                        .setHighlightAlpha(.4f)
                        .setUnderlined(true)
                        .setBold(true)
                        .setOnClickListener(new Link.OnClickListener() {
                            @Override
                            public void onClick(String text) {
                                // The URL is read at click time from the captured model, and the
                                // activity starts from the holder's context.
                                String url = notificationModel.getLink();
                                Intent intent = new Intent(Intent.ACTION_VIEW);
                                intent.setData(Uri.parse(url));
                                holder.logo.getContext().startActivity(intent);
                            }
                        });
                LinkBuilder.on(holder.messageB)
                        .addLink(link)
                        .build();

            } else {
                holder.messageB.setText(notificationModel.getMessage());


            }
        } else {
            holder.logo.setVisibility(View.GONE);
            holder.messageB.setVisibility(View.GONE);
            holder.time.setVisibility(View.GONE);
            holder.date.setVisibility(View.VISIBLE);
            // Date rows show only the part before the space, in Persian digits.
            holder.date.setText(AndroidUtilities.formatNumber(dateTime[0], Consts.PERSIAN_DIGITS));

        }


    }

    @Override
    public int getItemCount() {
        return notificationModelList.size();
    }
}
