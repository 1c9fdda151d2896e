/*
 * Builds one page of a yearly calendar for the Persian year passed in the "year" argument.
 * onCreateView inflates the layout, builds twelve MonthView grids from each month's days, places
 * them in eight row containers, and loads four images with Glide. It also fills three year labels
 * from monthView12's date. Tapping an image joins the events of three consecutive months into one
 * shared dialog. Tapping a month grid starts MonthActivity with that grid's date. The dialog is
 * created in onCreateView and dismissed in onDestroyView.
 */
package com.allavo.yearbook.ui.fragments.calendar;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.allavo.yearbook.R;
import com.allavo.yearbook.calendar.CivilDate;
import com.allavo.yearbook.calendar.DateConverter;
import com.allavo.yearbook.calendar.IslamicDate;
import com.allavo.yearbook.calendar.PersianDate;
import com.allavo.yearbook.customs.calendar.MonthView;
import com.allavo.yearbook.ui.activities.MonthActivity;
import com.allavo.yearbook.utilities.AndroidUtilities;
import com.allavo.yearbook.utilities.Consts;

/**
 * Fragment state lives in fields set during onCreateView, because the anonymous click listeners
 * created there read them later.
 */
public class YearViewpagerFragment extends Fragment {

    private View layoutView;
    private Bundle bundle;
    /**
     * Screen width in pixels, read once per onCreateView; it sets each month view's height to half
     * the screen width.
     */
    private int width = 0;
    /**
     * Persian year shown on this page; if the "year" key is absent, Bundle.getInt yields 0. The
     * image listeners read it when tapped to fetch that year's events.
     */
    private int mYear = 0;

    private ImageView baharImageView;
    private ImageView paeezImageView;
    private ImageView zemestanImageView;
    private ImageView tabestanImageView;

    private MonthView monthView1;
    private MonthView monthView2;
    private MonthView monthView3;
    private MonthView monthView4;
    private MonthView monthView5;
    private MonthView monthView6;
    private MonthView monthView7;
    private MonthView monthView8;
    private MonthView monthView9;
    private MonthView monthView10;
    private MonthView monthView11;
    private MonthView monthView12;

    /**
     * One dialog is shared by all four image listeners; each tap replaces its text before showing
     * it.
     */
    private Dialog mHolidaysDialog;
    private TextView mTextViewDialogEvents;

    /**
     * linear0 to linear7 hold the rows with ids m1 to m8, so each field index is one less than its
     * id number.
     */
    private LinearLayout linear0;
    private LinearLayout linear1;
    private LinearLayout linear2;
    private LinearLayout linear3;
    private LinearLayout linear4;
    private LinearLayout linear5;
    private LinearLayout linear6;
    private LinearLayout linear7;
    private TextView shamsiYearTextView;
    private TextView ghamarYeariTextView;
    private TextView miladiYearTextView;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {

        // attachToRoot is false because the Fragment framework attaches the returned view to the
        // container itself.
        layoutView = inflater.inflate(R.layout.fragment_year_days_viewpager_view, container, false);
        bundle = getArguments();

        width = AndroidUtilities.getDisplayMetrics(getContext()).widthPixels;
        mYear = bundle.getInt("year");

        mHolidaysDialog = new Dialog(getContext());
        // A window feature must be requested before setContentView, so the no-title request has to
        // stay ahead of the next line.
        mHolidaysDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mHolidaysDialog.setContentView(R.layout.events_dialog);

        // The events text view is found in the dialog's content, not in layoutView, so it can only
        // be looked up after setContentView.
        mTextViewDialogEvents = mHolidaysDialog.findViewById(R.id.events_txt);

        baharImageView = layoutView.findViewById(R.id.bahar);
        paeezImageView = layoutView.findViewById(R.id.paeez);
        zemestanImageView = layoutView.findViewById(R.id.zemestan);
        tabestanImageView = layoutView.findViewById(R.id.tabestan);

        linear0 = layoutView.findViewById(R.id.m1);
        linear1 = layoutView.findViewById(R.id.m2);
        linear2 = layoutView.findViewById(R.id.m3);
        linear3 = layoutView.findViewById(R.id.m4);
        linear4 = layoutView.findViewById(R.id.m5);
        linear5 = layoutView.findViewById(R.id.m6);
        linear6 = layoutView.findViewById(R.id.m7);
        linear7 = layoutView.findViewById(R.id.m8);
        shamsiYearTextView = layoutView.findViewById(R.id.year_number);
        ghamarYeariTextView = layoutView.findViewById(R.id.ghamari_year);
        miladiYearTextView = layoutView.findViewById(R.id.miladi_year);


        // Today's date converted to the Persian calendar; its year decides below which day is used
        // to derive the Islamic and Gregorian labels.
        PersianDate nowDate = DateConverter.civilToPersian(new CivilDate());

        // The width passed here is overwritten at once, so only the height and weight set next
        // take effect.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, 0, 1f);

        params.width = LinearLayout.LayoutParams.MATCH_PARENT;
        // Height is half the screen width, e.g. a 1080 px wide screen gives 540 px tall month
        // views. Weight 1 makes views in the same row split its width equally.
        params.height = width / 2;
        params.weight = 1;

        // Each field number is its month number; months 2 and 8 are created before 1 and 7.
        monthView2 = new MonthView(getContext(),
                AndroidUtilities.getMonthDays(new PersianDate(mYear, 2, 1)));
        monthView1 = new MonthView(getContext(),
                AndroidUtilities.getMonthDays(new PersianDate(mYear, 1, 1)));

        monthView3 = new MonthView(getContext(),
                AndroidUtilities.getMonthDays(new PersianDate(mYear, 3, 1)));
        monthView4 = new MonthView(getContext(),
                AndroidUtilities.getMonthDays(new PersianDate(mYear, 4, 1)));

        monthView5 = new MonthView(getContext(),
                AndroidUtilities.getMonthDays(new PersianDate(mYear, 5, 1)));
        monthView6 = new MonthView(getContext(),
                AndroidUtilities.getMonthDays(new PersianDate(mYear, 6, 1)));

        monthView8 = new MonthView(getContext(),
                AndroidUtilities.getMonthDays(new PersianDate(mYear, 8, 1)));
        monthView7 = new MonthView(getContext(),
                AndroidUtilities.getMonthDays(new PersianDate(mYear, 7, 1)));

        monthView9 = new MonthView(getContext(),
                AndroidUtilities.getMonthDays(new PersianDate(mYear, 9, 1)));

        monthView10 = new MonthView(getContext(),
                AndroidUtilities.getMonthDays(new PersianDate(mYear, 10, 1)));
        monthView11 = new MonthView(getContext(),
                AndroidUtilities.getMonthDays(new PersianDate(mYear, 11, 1)));

        monthView12 = new MonthView(getContext(),
                AndroidUtilities.getMonthDays(new PersianDate(mYear, 12, 1)));

        // Margins of 5 dp on all sides are converted to pixels for the display density. They are
        // set before any addView, and the same params object is passed to every month view.
        params.setMargins(AndroidUtilities.dpToPx(5f, getContext()),
                AndroidUtilities.dpToPx(5f, getContext()),
                AndroidUtilities.dpToPx(5f, getContext()),
                AndroidUtilities.dpToPx(5f, getContext()));


        // Rows take the views in this order: m1 gets months 2 and 1, m2 gets 3, m3 gets 4 and 5,
        // m4 gets 6, m5 gets 8 and 7, m6 gets 9, m7 gets 10 and 11, and m8 gets 12. Reordering
        // these calls moves months between rows.
        linear0.addView(monthView2, params);
        linear0.addView(monthView1, params);
        linear1.addView(monthView3, params);
        linear2.addView(monthView4, params);
        linear2.addView(monthView5, params);
        linear3.addView(monthView6, params);
        linear4.addView(monthView8, params);
        linear4.addView(monthView7, params);
        linear5.addView(monthView9, params);
        linear6.addView(monthView10, params);
        linear6.addView(monthView11, params);
        linear7.addView(monthView12, params);

        // Each image shows the placeholder until the drawable loads, then cross-fades in;
        // DiskCacheStrategy.ALL lets Glide cache both source and transformed results on disk.
        Glide.with(getContext())
                .load(R.drawable.bahar)
                .placeholder(R.drawable.placeholder)
                .crossFade()
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(baharImageView);

        Glide.with(getContext())
                .load(R.drawable.paeez)
                .placeholder(R.drawable.placeholder)
                .crossFade()
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(paeezImageView);

        Glide.with(getContext())
                .load(R.drawable.tabestan)
                .placeholder(R.drawable.placeholder)
                .crossFade()
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(tabestanImageView);

        Glide.with(getContext())
                .load(R.drawable.zemestan)
                .placeholder(R.drawable.placeholder)
                .crossFade()
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(zemestanImageView);

        // When the page shows the current Persian year, today's month and day are placed in that
        // year before converting. The Islamic and Gregorian labels then show the years in effect
        // today rather than at the year's start.
        if (nowDate.getYear() == monthView12.getDate().getYear()) {

            IslamicDate islamic =
                    DateConverter.persianToIslamic(
                            new PersianDate(monthView12.getDate().getYear(),
                                    nowDate.getMonth(), nowDate.getDayOfMonth()));
            // The Gregorian year is derived from the Islamic date through islamicToCivil, not
            // straight from the Persian date.
            CivilDate AD = DateConverter.islamicToCivil(islamic);

            miladiYearTextView.setText(AD.getYear() + "");
            // The Islamic year is rewritten with Persian digits; the Gregorian label above keeps
            // the default digits from plain string concatenation.
            ghamarYeariTextView.setText(AndroidUtilities.formatNumber(islamic.getYear() + "", Consts.PERSIAN_DIGITS));
        } else {
            // For any other year the first day of that Persian year, month 1 day 1, is the
            // reference, so the labels show the Islamic and Gregorian years in which it falls.
            IslamicDate islamic = DateConverter.persianToIslamic(
                    new PersianDate(monthView12.getDate().getYear(), 1, 1));
            CivilDate AD = DateConverter.islamicToCivil(islamic);

            miladiYearTextView.setText(AD.getYear() + "");
            ghamarYeariTextView.setText(AndroidUtilities.formatNumber(islamic.getYear() + "", Consts.PERSIAN_DIGITS));
        }
        // The Persian year label also comes from monthView12's date and uses Persian digits.
        shamsiYearTextView.setText(AndroidUtilities.formatNumber(monthView12.getDate().getYear() + "", Consts.PERSIAN_DIGITS));

        baharImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Events of months 1, 2 and 3 are joined in month order with no separator added
                // here, so any spacing must come from getSeasonEvents.
                String eventsString = AndroidUtilities.getSeasonEvents(1, mYear)
                        + AndroidUtilities.getSeasonEvents(2, mYear);
                eventsString = eventsString + AndroidUtilities.getSeasonEvents(3, mYear);

                mTextViewDialogEvents.setText(eventsString);
                mHolidaysDialog.show();
            }
        });

        paeezImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // This image covers months 7 to 9, using the same joining as the first image.
                String eventsString = AndroidUtilities.getSeasonEvents(7, mYear)
                        + AndroidUtilities.getSeasonEvents(8, mYear);
                eventsString = eventsString + AndroidUtilities.getSeasonEvents(9, mYear);

                mTextViewDialogEvents.setText(eventsString);
                mHolidaysDialog.show();
            }
        });

        zemestanImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // This image covers months 10 to 12.
                String eventsString = AndroidUtilities.getSeasonEvents(10, mYear)
                        + AndroidUtilities.getSeasonEvents(11, mYear);
                eventsString = eventsString + AndroidUtilities.getSeasonEvents(12, mYear);

                mTextViewDialogEvents.setText(eventsString);
                mHolidaysDialog.show();
            }
        });

        tabestanImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // This image covers months 4 to 6, although its listener is registered last.
                String eventsString = AndroidUtilities.getSeasonEvents(4, mYear)
                        + AndroidUtilities.getSeasonEvents(5, mYear);
                eventsString = eventsString + AndroidUtilities.getSeasonEvents(6, mYear);

                mTextViewDialogEvents.setText(eventsString);
                mHolidaysDialog.show();
            }
        });

        // Each month view opens the month held in its own date.
        monthView1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                monthClick(monthView1.getDate());
            }
        });

        monthView2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                monthClick(monthView2.getDate());
            }
        });

        monthView3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                monthClick(monthView3.getDate());
            }
        });

        monthView4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                monthClick(monthView4.getDate());
            }
        });

        monthView5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                monthClick(monthView5.getDate());
            }
        });

        monthView6.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                monthClick(monthView6.getDate());
            }
        });

        monthView7.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                monthClick(monthView7.getDate());
            }
        });

        monthView8.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                monthClick(monthView8.getDate());
            }
        });

        monthView9.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                monthClick(monthView9.getDate());
            }
        });

        monthView10.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                monthClick(monthView10.getDate());
            }
        });

        monthView11.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                monthClick(monthView11.getDate());
            }
        });

        monthView12.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                monthClick(monthView12.getDate());
            }
        });

        // The returned view already holds every month grid, image request and listener set up
        // above.
        return layoutView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The dialog is dismissed when the view goes away so it does not stay on screen without
        // its page. The next onCreateView builds a fresh dialog.
        mHolidaysDialog.dismiss();
    }

    /**
     * Starts MonthActivity with the given date split into separate "day", "month" and "year" int
     * extras. With FLAG_ACTIVITY_CLEAR_TOP, if MonthActivity is already in the task, the
     * activities above it are closed and that instance receives the intent instead of stacking
     * another copy.
     */
    private void monthClick(PersianDate date) {
        Intent monthIntent = new Intent(getContext(), MonthActivity.class);
        monthIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        monthIntent.putExtra("day", date.getDayOfMonth());
        monthIntent.putExtra("month", date.getMonth());
        monthIntent.putExtra("year", date.getYear());
        // The activity is started through getContext(), so this works only while the fragment is
        // attached.
        getContext().startActivity(monthIntent);
    }
}
