package com.allavo.yearbook.ui.activities;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.allavo.yearbook.Models.MessageEvent;
import com.allavo.yearbook.Models.NoteDto;
import com.allavo.yearbook.R;
import com.allavo.yearbook.adapters.MainDaysNumViewPagerAdapter;
import com.allavo.yearbook.adapters.NotesAdapter;
import com.allavo.yearbook.calendar.CivilDate;
import com.allavo.yearbook.calendar.DateConverter;
import com.allavo.yearbook.calendar.PersianDate;
import com.allavo.yearbook.interfaces.OnDragEventsFragment;
import com.allavo.yearbook.interfaces.RecycleViewItemClick;
import com.allavo.yearbook.service.SyncNoteService;
import com.allavo.yearbook.ui.fragments.DayFragment;
import com.allavo.yearbook.ui.fragments.EventsFragment;
import com.allavo.yearbook.ui.fragments.PrayersTimeFragment;
import com.allavo.yearbook.utilities.AndroidUtilities;
import com.allavo.yearbook.utilities.Auth;
import com.karumi.dexter.Dexter;
import com.karumi.dexter.listener.PermissionGrantedResponse;
import com.karumi.dexter.listener.single.BasePermissionListener;
import com.pixplicity.easyprefs.library.Prefs;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * The day screen: a week strip to pick a day, the selected day's dates, events and prayer times
 * in a header pager, and its notes, with a field to add a note to that day. Opens on the Persian
 * date given as "day", "month" and "year" extras, or on today.
 */
public class MainActivity extends BaseActivity implements OnDragEventsFragment {

    private static final int DAY_PAGE = 0;
    private static final int EVENTS_PAGE = 1;

    private ViewPager mDaysPager;
    private ViewPager mHeaderViewPager;
    private RecyclerView mNotesRecyclerView;
    private EditText mMessage;

    private MainDaysNumViewPagerAdapter mDaysAdapter;
    private NotesAdapter mNotesAdapter;
    private List<NoteDto> mNotesList = new ArrayList<>();
    private PersianDate mSelectedDate;

    private DayFragment mDayFragment;
    private EventsFragment mEventsFragment;
    private PrayersTimeFragment mPrayersTimeFragment;
    private int mEventsHeight = 0;
    private int mHeaderHeight;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle bundle = getIntent().getExtras();
        if (bundle != null && bundle.containsKey("day")) {
            mSelectedDate = new PersianDate(bundle.getInt("year"), bundle.getInt("month"), bundle.getInt("day"));
        } else {
            mSelectedDate = DateConverter.civilToPersian(new CivilDate());
        }

        mDaysPager = findViewById(R.id.days_pager);
        mDaysAdapter = new MainDaysNumViewPagerAdapter(getSupportFragmentManager(), mSelectedDate, mSelectedDate);
        mDaysPager.setAdapter(mDaysAdapter);
        // The strip's adapter builds the selected day's week for the first page it is asked for.
        mDaysPager.setCurrentItem(500);

        mHeaderViewPager = findViewById(R.id.headerviewpager);
        mHeaderHeight = mHeaderViewPager.getLayoutParams().height;
        mHeaderViewPager.setOffscreenPageLimit(2);
        mHeaderViewPager.setAdapter(new HeaderPagerAdapter(getSupportFragmentManager()));
        mHeaderViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                fitHeader();
            }
        });

        mNotesRecyclerView = findViewById(R.id.notes_list);
        mNotesRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mNotesAdapter = new NotesAdapter(mNotesList);
        mNotesRecyclerView.setAdapter(mNotesAdapter);
        mNotesRecyclerView.addOnItemTouchListener(new AndroidUtilities.RecyclerTouchListener(this, mNotesRecyclerView, new RecycleViewItemClick() {
            @Override
            public void onClick(View view, int position) {
                // The blank lines after the day's notes are placeholders, not notes.
                if (position < 0 || mNotesList.get(position).isEmpty())
                    return;
                openNote(mNotesList.get(position).getId());
            }

            @Override
            public void onLongClick(View view, int position) {
                // A long press forwards the note to a contact who uses the app (a signed-in user's
                // note; the contacts are read once the user allows it).
                if (position < 0 || mNotesList.get(position).isEmpty() || Auth.getInstance().getUser() == null)
                    return;
                final String guid = mNotesList.get(position).getGUID();
                Dexter.withContext(MainActivity.this).withPermission(Manifest.permission.READ_CONTACTS).withListener(new BasePermissionListener() {
                    @Override
                    public void onPermissionGranted(PermissionGrantedResponse response) {
                        startActivity(new Intent(MainActivity.this, ChooseContactActivity.class).putExtra("syncUniqId", guid));
                    }
                }).check();
            }
        }));

        mMessage = findViewById(R.id.message);
        findViewById(R.id.add_message).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addNote();
            }
        });

        findViewById(R.id.today).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goToToday();
            }
        });

        findViewById(R.id.imageButtonSync).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only a signed-in user's notes are synced, and only while the settings' note sync
                // is on (0).
                if (Auth.getInstance().getUser() != null && Prefs.getInt("syncNote", 0) == 0)
                    startService(new Intent(MainActivity.this, SyncNoteService.class).setAction(SyncNoteService.ACTION_START_SYNC));
            }
        });
    }

    @Override
    protected int getLayoutResourceId() {
        return R.layout.activity_main;
    }

    @Override
    protected void onStart() {
        super.onStart();
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onStop() {
        EventBus.getDefault().unregister(this);
        super.onStop();
    }

    /**
     * SyncNoteService posts "done!" when a sync has finished: the day's notes may have changed.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(MessageEvent event) {
        loadNotes();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Notes may have been edited or received, and the place or prayer-time method changed in
        // the settings, while another screen was in front.
        showSelectedDay();
    }

    /**
     * Called by the week strip when a day is tapped.
     */
    public void onClickWeekDays(PersianDate date) {
        mSelectedDate = date;
        showSelectedDay();
    }

    private void goToToday() {
        mSelectedDate = DateConverter.civilToPersian(new CivilDate());
        // The strip is rebuilt around page 500, which setDefault makes today's week.
        mDaysPager.setCurrentItem(500, false);
        mDaysAdapter.setDefault();
        mDaysAdapter.notifyDataSetChanged();
        showSelectedDay();
    }

    private void showSelectedDay() {
        long jdn = DateConverter.persianToJdn(mSelectedDate);
        notifyHeaderPage(mDayFragment, jdn);
        notifyHeaderPage(mEventsFragment, jdn);
        notifyHeaderPage(mPrayersTimeFragment, jdn);
        loadNotes();
    }

    /**
     * The arguments keep the day for a page whose view is made again later.
     */
    private void notifyHeaderPage(Fragment page, long jdn) {
        if (page == null)
            return;
        page.getArguments().putLong("dt", jdn);
        if (page.getView() == null)
            return;
        if (page instanceof DayFragment)
            ((DayFragment) page).showDay(jdn);
        else if (page instanceof EventsFragment)
            ((EventsFragment) page).showDay(jdn);
        else
            ((PrayersTimeFragment) page).showDay(jdn);
    }

    private void loadNotes() {
        mNotesList = AndroidUtilities.getNotesByDate(mSelectedDate, this);
        mNotesAdapter.setData(mNotesList);
    }

    /**
     * Saves the typed text as a new note of the selected day, at the current time, pending sync.
     */
    private void addNote() {
        String text = mMessage.getText().toString();
        if (text.trim().isEmpty()) {
            Toast.makeText(this, R.string.please_enter_note_txt, Toast.LENGTH_SHORT).show();
            return;
        }
        Calendar now = Calendar.getInstance();
        NoteDto note = new NoteDto();
        note.setGUID(AndroidUtilities.getGUID());
        note.setMessage(text);
        note.setDate(AndroidUtilities.getDateStandardFormat(mSelectedDate.getYear() + "-" + mSelectedDate.getMonth() + "-" + mSelectedDate.getDayOfMonth(), "-"));
        note.setTime(AndroidUtilities.getTimeStringFormat(now.get(Calendar.HOUR_OF_DAY) + ":" + now.get(Calendar.MINUTE), ":", false));
        note.setNoteType(0);
        // 2 is the plain note, the first choice of the note-type list on the edit screen.
        note.setNoteTypeUser(2);
        note.setChecked(0);
        // 1/1: a new note waiting to be sent to the server.
        note.setSyncStatus(1);
        note.setSyncStatusCode(1);
        note.save();
        mMessage.setText("");
        loadNotes();
    }

    private void openNote(long noteId) {
        Intent intent = new Intent(this, EditNoteActivity.class);
        intent.putExtra("note_id", noteId);
        startActivity(intent);
    }

    /**
     * EventsFragment reports the height of the day's events text; on the events page the header
     * grows to show it, up to twice its normal height.
     */
    @Override
    public void onDragEventsFragment(int height) {
        mEventsHeight = height;
        fitHeader();
    }

    private void fitHeader() {
        ViewGroup.LayoutParams params = mHeaderViewPager.getLayoutParams();
        if (mHeaderViewPager.getCurrentItem() == EVENTS_PAGE)
            params.height = Math.min(Math.max(mHeaderHeight, mEventsHeight), mHeaderHeight * 2);
        else
            params.height = mHeaderHeight;
        mHeaderViewPager.setLayoutParams(params);
    }

    /**
     * The selected day's dates, events and prayer times, one page each.
     */
    private class HeaderPagerAdapter extends FragmentPagerAdapter {

        HeaderPagerAdapter(FragmentManager fm) {
            super(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        }

        @NonNull
        @Override
        public Fragment getItem(int position) {
            long jdn = DateConverter.persianToJdn(mSelectedDate);
            if (position == DAY_PAGE)
                return DayFragment.newInstance(jdn);
            else if (position == EVENTS_PAGE)
                return EventsFragment.newInstance(jdn);
            else
                return PrayersTimeFragment.newInstance(jdn);
        }

        /**
         * Keeps the pages, also those the fragment manager restores without getItem.
         */
        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            Fragment page = (Fragment) super.instantiateItem(container, position);
            if (position == DAY_PAGE)
                mDayFragment = (DayFragment) page;
            else if (position == EVENTS_PAGE)
                mEventsFragment = (EventsFragment) page;
            else
                mPrayersTimeFragment = (PrayersTimeFragment) page;
            return page;
        }

        @Override
        public int getCount() {
            return 3;
        }
    }
}
