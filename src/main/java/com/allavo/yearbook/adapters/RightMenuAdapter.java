/*
 * Supplies the drawer menu rows for a list view from DrawerModel entries. A row with counter 0
 * shows only a logo that opens the drawer_menu_link URL. A login-only row is emptied while Auth
 * has no user, and other rows show a title and icon. Row 6 carries a badge, shown while the
 * database holds NotificationModel rows whose Is_See is "0". Views are reused through a Holder
 * stored as each row's tag.
 */
package com.allavo.yearbook.adapters;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.allavo.yearbook.Models.DrawerModel;
import com.allavo.yearbook.Models.NotificationModel;
import com.allavo.yearbook.R;
import com.allavo.yearbook.utilities.Auth;

import java.util.ArrayList;
import java.util.List;

public class RightMenuAdapter extends BaseAdapter {

    private final ArrayList<DrawerModel> modelsArrayList;
    private final Context context;
    private LayoutInflater inflater = null;


    public RightMenuAdapter(Activity activity, ArrayList<DrawerModel> modelsArrayList) {
        this.modelsArrayList = modelsArrayList;
        this.context = activity;
        inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return modelsArrayList.size();
    }

    @Override
    public Object getItem(int position) {
        return modelsArrayList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Row ids are simply positions, so they change if the list order changes.
        return position;
    }

    /**
     * Stored as the row's tag so a recycled row skips the findViewById lookups.
     */
    static class Holder {
        TextView title;
        ImageView icon, Badge;
        RelativeLayout logo;

    }

    /**
     * Runs a database query on every call, counting notifications with Is_See equal to "0";
     * getView only reaches it for position 6 because the && short-circuits.
     */
    public int getBadgeCount(Context context) {
        List<NotificationModel> models = NotificationModel.findWithQuery(NotificationModel.class, "Select * from Notification_Model where Is_See = ?", "0");
        return models.size();
    }


    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View rowView;
        Holder holder;
        if (convertView == null) {
            holder = new Holder();
            LayoutInflater vi = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            rowView = vi.inflate(R.layout.drawer_item, parent, false);
            // Tagging before the fields are filled is fine, since the tag is the same Holder
            // object filled just below.
            rowView.setTag(holder);
            holder.Badge = rowView.findViewById(R.id.message_badge);
            holder.logo = rowView.findViewById(R.id.logo);
            holder.title = rowView.findViewById(R.id.item_title);
            holder.icon = rowView.findViewById(R.id.item_icon);
            // Attached once at inflation; the link does not depend on position, so recycled rows
            // can keep this listener.
            holder.logo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String link = context.getString(R.string.drawer_menu_link);
                    Intent i = new Intent(Intent.ACTION_VIEW);
                    i.setData(Uri.parse(link));
                    context.startActivity(i);
                }
            });
        } else {
            rowView = convertView;
            holder = (Holder) rowView.getTag();
        }
        // The message badge appears only on the row at index 6, while unseen messages are stored. All
        // other rows hide it, including recycled ones.
        if (position == 6 && getBadgeCount(context) > 0) {
            holder.Badge.setVisibility(View.VISIBLE);
        } else {
            holder.Badge.setVisibility(View.GONE);
        }
        // getCounter holds a number as text; a non-numeric value throws NumberFormatException, and
        // "0" marks the logo row.
        if (Integer.parseInt(modelsArrayList.get(position).getCounter()) == 0) {
            holder.title.setVisibility(View.GONE);
            holder.icon.setVisibility(View.GONE);
            holder.logo.setVisibility(View.VISIBLE);
        } else if (modelsArrayList.get(position).isLogin() && Auth.getInstance().getUser() == null) {
            holder.title.setVisibility(View.GONE);
            holder.icon.setVisibility(View.GONE);
            holder.logo.setVisibility(View.GONE);
        } else {
            // Title and icon are reset on every bind, so a recycled row never keeps another
            // entry's content.
            holder.title.setVisibility(View.VISIBLE);
            holder.icon.setVisibility(View.VISIBLE);
            holder.logo.setVisibility(View.GONE);
            holder.title.setText(modelsArrayList.get(position).getTitle());
            holder.icon.setImageResource(modelsArrayList.get(position).getIcon());
        }
        return rowView;
    }
}
