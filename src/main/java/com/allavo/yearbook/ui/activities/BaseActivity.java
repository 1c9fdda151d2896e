package com.allavo.yearbook.ui.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.drawerlayout.widget.DrawerLayout;

import com.allavo.yearbook.Models.DrawerModel;
import com.allavo.yearbook.R;
import com.allavo.yearbook.adapters.RightMenuAdapter;
import com.allavo.yearbook.utilities.Auth;

import java.util.ArrayList;

/**
 * Base for screens with the right-side drawer menu. The subclass supplies the layout, which
 * onCreate puts in a DrawerLayout beside menu_right, so subclasses can look up views right after
 * super.onCreate. A view with the id open_right_menu in the layout opens the drawer.
 */
public abstract class BaseActivity extends AppCompatActivity {

    private DrawerLayout mDrawerLayout;
    private final ArrayList<DrawerModel> mMenuRows = new ArrayList<>();
    private final ArrayList<Class<?>> mMenuScreens = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mDrawerLayout = new DrawerLayout(this);
        mDrawerLayout.setId(R.id.DrawerLayout);
        getLayoutInflater().inflate(getLayoutResourceId(), mDrawerLayout, true);
        getLayoutInflater().inflate(R.layout.menu_right, mDrawerLayout, true);
        setContentView(mDrawerLayout);
        initRightMenu();
    }

    /**
     * Row 0 is the logo (counter "0"). The other rows open the screens that nothing else starts, in
     * this order: month view, holiday list, search, settings, radio, notifications inbox, bills,
     * about, intro replay. RightMenuAdapter shows the unseen-messages badge on row 6, which must be
     * the notifications inbox.
     */
    private void initRightMenu() {
        addMenuRow("", 0, false, null);
        addMenuRow(getString(R.string.month_view_menu_title), R.drawable.ic_wall_calendar_with_lines, false, MonthActivity.class);
        addMenuRow(getString(R.string.events_page_title), R.drawable.ic_tatily, false, EventsActivity.class);
        addMenuRow(getString(R.string.search_page_title), R.drawable.ic_magnifying_glass, false, SearchActivity.class);
        addMenuRow(getString(R.string.setting_page_title), R.drawable.ic_settings, false, SettingActivity.class);
        addMenuRow(getString(R.string.radio_menu_title), R.drawable.ic_music, false, RadioActivity.class);
        addMenuRow(getString(R.string.message_page_title), R.drawable.mail_icon, true, NotificationsActivity.class);
        addMenuRow(getString(R.string.bill_menu_title), R.drawable.bill_button_background, false, BillActivity.class);
        addMenuRow(getString(R.string.aboutus_page_title), R.drawable.ic_aboutus, false, AboutUsActivity.class);
        addMenuRow(getString(R.string.intro_menu_title), R.drawable.ic_person_learning_by_reading, false, IntroMenuActivity.class);

        ListView rightMenuList = findViewById(R.id.list_right_menu);
        final RightMenuAdapter menuAdapter = new RightMenuAdapter(this, mMenuRows);
        rightMenuList.setAdapter(menuAdapter);
        // The rows are bound again on each opening, so the messages badge and the guest rows follow
        // what has changed since.
        mDrawerLayout.addDrawerListener(new DrawerLayout.SimpleDrawerListener() {
            @Override
            public void onDrawerOpened(View drawerView) {
                menuAdapter.notifyDataSetChanged();
            }
        });
        rightMenuList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Class<?> screen = mMenuScreens.get(position);
                // The logo row and rows hidden from a guest open nothing.
                if (screen == null || (mMenuRows.get(position).isLogin() && Auth.getInstance().getUser() == null))
                    return;
                mDrawerLayout.closeDrawer(Gravity.RIGHT);
                startActivity(new Intent(BaseActivity.this, screen));
            }
        });

        View openRightMenu = findViewById(R.id.open_right_menu);
        if (openRightMenu != null) {
            openRightMenu.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mDrawerLayout.openDrawer(Gravity.RIGHT);
                }
            });
        }
    }

    /**
     * login: the row is hidden while no user is signed in.
     */
    private void addMenuRow(String title, int icon, boolean login, Class<?> screen) {
        // The counter is the row's position, so only the first row reads as the logo ("0").
        mMenuRows.add(new DrawerModel(title, icon, String.valueOf(mMenuRows.size()), login));
        mMenuScreens.add(screen);
    }

    @Override
    public void onBackPressed() {
        if (mDrawerLayout.isDrawerOpen(Gravity.RIGHT))
            mDrawerLayout.closeDrawer(Gravity.RIGHT);
        else
            super.onBackPressed();
    }

    protected abstract int getLayoutResourceId();
}
