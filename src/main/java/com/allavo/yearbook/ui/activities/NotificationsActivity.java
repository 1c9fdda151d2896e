/*
 * Lists the stored notifications newest first, with a header row before each run of consecutive
 * rows that share a date. Every unseen row is marked as seen on resume, and the launcher badge is
 * cleared. A local broadcast receiver is active between onStart and onStop. When a notification
 * arrives, it shows a toast, marks rows as seen and reloads the list through onRefresh.
 * Swipe-to-refresh reloads through the same method. getNotifications builds new model objects for
 * the adapter and does not hand over the queried rows themselves.
 */
package com.allavo.yearbook.ui.activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.allavo.yearbook.Models.NotificationModel;
import com.allavo.yearbook.R;
import com.allavo.yearbook.adapters.NotificationAdapter;
import com.allavo.yearbook.customs.LinearLayoutManagerWithSmoothScroller;
import com.allavo.yearbook.enums.NotificationType;

import java.util.ArrayList;
import java.util.List;

import me.leolin.shortcutbadger.ShortcutBadger;

public class NotificationsActivity extends BaseNotMenuActivity implements SwipeRefreshLayout.OnRefreshListener {


    private List<NotificationModel> notificationModelList = new ArrayList<>();
    private RecyclerView recyclerView;
    private NotificationAdapter notificationAdapter;

    private SwipeRefreshLayout swipeRefreshLayout;
    private ImageButton mBackBtn;
    private TextView mTitle;
    /**
     * Created in onCreate, which runs before onStart registers it.
     */
    BroadcastReceiver receiver = null;

    @Override
    protected void onStart() {
        super.onStart();
        // Listens only on this app's local broadcast action; nothing is received while the
        // activity is stopped.
        LocalBroadcastManager.getInstance(this).registerReceiver((receiver), new IntentFilter("com.allavo.yearbook.newmsgbrodcast"));
    }

    @Override
    protected void onStop() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(receiver);
        super.onStop();
    }

    /**
     * Reads rows by descending id and takes the text before the first space of getDateTime as the
     * date. For example, "A 10:00", "A 09:00", "B 20:00" gives header A, row, row, header B, row.
     */
    public List<NotificationModel> getNotifications() {
        List<NotificationModel> notificationModelsList = NotificationModel
                .findWithQuery(NotificationModel.class, "select * from notification_model order by id desc");

        List<NotificationModel> resultNotification = new ArrayList<>();
        String lastDate = "";
        for (int i = 0; i < notificationModelsList.size(); i++) {
            String[] dateTimePart = notificationModelsList.get(i).getDateTime().split(" ");
            // A header entry is added whenever the date changes
            if (!dateTimePart[0].equals(lastDate)) {
                // The header is a copy of the first row of its date, with true as the last
                // argument to mark it as a header.
                NotificationModel notificationModel = new NotificationModel(NotificationType.MESSAGE, notificationModelsList.get(i).getMessage(),
                        notificationModelsList.get(i).getDateTime(),
                        notificationModelsList.get(i).isSee(),
                        notificationModelsList.get(i).isLink(),
                        notificationModelsList.get(i).getLink(), notificationModelsList.get(i).getLinkText(),
                        notificationModelsList.get(i).getMessageColor(), notificationModelsList.get(i).getLinkColor(), "0",true);

                resultNotification.add(notificationModel);
            }
            // Only neighbouring rows are compared, so a date that comes back after a different
            // date gets a second header.
            lastDate = dateTimePart[0];

            // Every row is also added as a normal entry, with false as the last argument.
            NotificationModel notificationModel = new NotificationModel(NotificationType.MESSAGE, notificationModelsList.get(i).getMessage(),
                    notificationModelsList.get(i).getDateTime(),
                    notificationModelsList.get(i).isSee(),
                    notificationModelsList.get(i).isLink(),
                    notificationModelsList.get(i).getLink(), notificationModelsList.get(i).getLinkText(),
                    notificationModelsList.get(i).getMessageColor(), notificationModelsList.get(i).getLinkColor()
                    , "0",false);

            resultNotification.add(notificationModel);
        }
        return resultNotification;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs after onCreate has already loaded the list, so rows shown on first display still
        // carry their earlier unseen state. Later refreshes show them as seen.
        NotificationModel.executeQuery("UPDATE notification_model SET is_see = 1 WHERE is_see = 0;");
        setBadge();

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {

                String type = intent.getStringExtra("type");
                // Only broadcasts whose type extra is "notification" lead to a toast and a reload.
                if (type.equals("notification")) {
                    Toast.makeText(NotificationsActivity.this, R.string.new_message_recive_txt, Toast.LENGTH_SHORT).show();
                    // The user is on this screen, so the new rows are marked as seen before the
                    // reload.
                    NotificationModel.executeQuery("UPDATE notification_model SET is_see = 1 WHERE is_see = 0;");
                    onRefresh();
                }
            }
        };

        mTitle = findViewById(R.id.title);
        mBackBtn = findViewById(R.id.back_btn);

        mTitle.setText(R.string.message_page_title);

        mBackBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        swipeRefreshLayout = findViewById(R.id.swipe_refresh_layout);

        // Loaded once here; later loads go through onRefresh.
        notificationModelList = getNotifications();

        recyclerView = findViewById(R.id.messages);
        notificationAdapter = new NotificationAdapter(notificationModelList, this);
        LinearLayoutManagerWithSmoothScroller layoutManager = new LinearLayoutManagerWithSmoothScroller(this);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(notificationAdapter);
        notificationAdapter.notifyDataSetChanged();

        swipeRefreshLayout.setOnRefreshListener(this);
    }

    private void setBadge() {
        // A count of 0 clears the number on the launcher icon.
        ShortcutBadger.applyCount(getApplicationContext(), 0);
    }

    @Override
    protected int getLayoutResourceId() {
        return R.layout.activity_notifications;
    }

    @Override
    public void onRefresh() {
        notificationModelList = new ArrayList<>();
        notificationModelList = getNotifications();
        // The query runs on the main thread, so the list is ready before the refresh spinner is
        // stopped.
        notificationAdapter.setData(notificationModelList);
        swipeRefreshLayout.setRefreshing(false);
        setBadge();
    }
}
