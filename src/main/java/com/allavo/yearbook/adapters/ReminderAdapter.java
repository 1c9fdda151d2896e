/*
 * Shows each reminder's title in a row with a remove button. Tapping remove deletes that entry
 * from the adapter's list, which is the list object passed to the constructor, so the caller's
 * list shrinks too. An optional onDelete listener then runs, and all rows redraw.
 */
package com.allavo.yearbook.adapters;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.allavo.yearbook.Models.ReminderModel;
import com.allavo.yearbook.R;
import com.allavo.yearbook.utilities.AndroidUtilities;
import com.allavo.yearbook.utilities.Consts;

import java.util.List;

public class ReminderAdapter extends RecyclerView.Adapter<ReminderAdapter.MyViewHolder> {

    private List<ReminderModel> reminderModelList;
    /**
     * Optional; when null, removals happen without any callback.
     */
    private onDelete onDeleteReminder = null;

    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView type;
        public ImageView remove;

        public MyViewHolder(View view) {
            super(view);
            this.remove = view.findViewById(R.id.remove);
            this.type = view.findViewById(R.id.type);
        }
    }


    public ReminderAdapter(List<ReminderModel> reminderModelList) {
        this.reminderModelList = reminderModelList;
    }

    public ReminderAdapter(List<ReminderModel> reminderModelList, Activity activity) {
        this.reminderModelList = reminderModelList;
    }

    public void setOnDeleteReminder(onDelete onDelete) {
        this.onDeleteReminder = onDelete;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.reminder_row, parent, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
        final ReminderModel reminderModel = reminderModelList.get(position);
        // Title is read directly as a field and shown with Persian digits.
        holder.type.setText(AndroidUtilities.formatNumber(reminderModel.Title, Consts.PERSIAN_DIGITS));
        // position is captured at bind time, and notifyDataSetChanged after each removal rebinds
        // every row so listeners get current positions.
        holder.remove.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Removal comes before the callback, so the listener already sees the shortened
                // list.
                reminderModelList.remove(position);
                if (onDeleteReminder != null) {
                    onDeleteReminder.onDeleteReminder();
                }
                notifyDataSetChanged();
            }
        });
    }

    @Override
    public int getItemCount() {
        return reminderModelList.size();
    }

    /**
     * The callback carries no arguments; a listener must read the list or its own state to learn
     * what changed.
     */
    public interface onDelete {
        public void onDeleteReminder();
    }
}
