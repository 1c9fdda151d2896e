/*
 * Binds a list of EventModel items to RecyclerView rows. Each row is either a coloured month
 * header or an event line showing its text and date-time. onBindViewHolder picks the layout from
 * the item's Type and sets visibility in both directions, because recycled holders keep the views'
 * previous state.
 */
package com.allavo.yearbook.adapters;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.allavo.yearbook.Models.EventModel;
import com.allavo.yearbook.R;

import java.util.List;

@SuppressWarnings("deprecation")
public class EventsAdapter
        extends RecyclerView.Adapter<EventsAdapter.MyViewHolder> {


    private List<EventModel> EventList;



    public EventsAdapter(List<EventModel> eventList) {
        this.EventList = eventList;
    }



    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView text, date_time,month_name;

        public MyViewHolder(View view) {
            super(view);
            text = view.findViewById(R.id.text);
            date_time = view.findViewById(R.id.date_time);
            month_name = view.findViewById(R.id.month_name);
        }
    }

    /**
     * Twelve month labels indexed by Month - 1; Month must be in 1..12, or the lookup throws
     * ArrayIndexOutOfBoundsException.
     */
    static final String[] months = new String[]{
            "فروردین",
            "اردیبهشت",
            "خرداد",
            "تیر",
            "مرداد",
            "شهریور",
            "مهر",
            "آبان",
            "آذر",
            "دی",
            "بهمن",
            "اسفند"};

    /**
     * Header background colours, one per month, indexed the same way as months.
     */
    static final String[] colors = new String[]{
            "#00C853",
            "#64DD17",
            "#AEEA00",
            "#FFD600",
            "#FFAB00",
            "#FF6D00",
            "#00BFA5",
            "#00B8D4",
            "#0091EA",
            "#2962FF",
            "#304FFE",
            "#6200EA"
    };

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.event_list_row, parent, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        EventModel em = EventList.get(position);
        // Type 2 marks a month header: for Month 7, the header shows months[6] on the colour
        // "#00BFA5" and the event views are hidden.
        if (em.Type == 2) {
            holder.month_name.setVisibility(View.VISIBLE);
            holder.month_name.setBackgroundColor(Color.parseColor(colors[em.Month - 1]));
            holder.text.setVisibility(View.GONE);
            holder.date_time.setVisibility(View.GONE);
            holder.month_name.setText(months[em.Month-1]);

        } else {
            holder.month_name.setVisibility(View.GONE);
            holder.text.setVisibility(View.VISIBLE);
            holder.date_time.setVisibility(View.VISIBLE);
            holder.text.setText(em.EventText);
            holder.date_time.setText(em.DateTime);
        }
    }

    @Override
    public int getItemCount() {
        return EventList.size();
    }
}
