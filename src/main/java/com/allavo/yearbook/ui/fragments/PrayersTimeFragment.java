/*
 * Shows six prayer times for one day at the configured location, in 24-hour clock with Persian
 * digits. onCreateView sets the clock format, builds a PrayTimesCalculator from the current
 * calculation method, binds the views and calls showDay. showDay rebuilds the calculator, has
 * getPrayers turn the Julian day number into a civil date and compute the times, then fills each
 * view by its index in the reversed list. Last it sets a title naming either GPS or the chosen
 * city.
 */
package com.allavo.yearbook.ui.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.allavo.yearbook.R;
import com.allavo.yearbook.calendar.CivilDate;
import com.allavo.yearbook.calendar.DateConverter;
import com.allavo.yearbook.calendar.PersianDate;
import com.allavo.yearbook.praytimes.Clock;
import com.allavo.yearbook.praytimes.Coordinate;
import com.allavo.yearbook.praytimes.PrayTime;
import com.allavo.yearbook.praytimes.PrayTimesCalculator;
import com.allavo.yearbook.utilities.AndroidUtilities;
import com.allavo.yearbook.utilities.Consts;
import com.pixplicity.easyprefs.library.Prefs;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.Map;

public class PrayersTimeFragment extends Fragment {

    TextView AzanSobh;
    TextView Toloe;
    TextView AzanZohr;
    TextView Ghrob;
    TextView AanMaghreb;
    TextView NimeShab;

    public static PrayersTimeFragment newInstance(long dt) {
        Bundle args = new Bundle();
        args.putLong("dt", dt);
        PrayersTimeFragment fragment = new PrayersTimeFragment();
        fragment.setArguments(args);
        return fragment;
    }

    PersianDate pdt;
    Date date;
    ArrayList<String> Prayer_data;
    /**
     * Set to true in onCreateView before any times are formatted, and not changed anywhere else in
     * this class.
     */
    private boolean clockIn24;
    private Map<PrayTime, Clock> prayTimes;
    private PrayTimesCalculator ptc;
    private Coordinate coord;

    TextView OghatTitle;

    // Formatted times from midnight back to fajr (reversed order)
    public ArrayList<String> getPrayers(CivilDate cd) {

        // Requires ptc to be set already; showDay builds it before calling here.
        coord = AndroidUtilities.getCoordinate();

        // Calendar months count from 0, so the civil month is lowered by one, e.g. civil month 3
        // becomes 2. Hour, minute and second keep the current time of day because only the date
        // fields are set.
        Calendar c = Calendar.getInstance();

        c.set(cd.getYear(), cd.getMonth() - 1, cd.getDayOfMonth());

        date = c.getTime();
        prayTimes = ptc.calculate(this.date, coord);

        // The six times are added in daytime order, fajr first and midnight last, before the
        // reversal below.
        Prayer_data = new ArrayList<>();
        Prayer_data.add(AndroidUtilities.getPersianFormattedClock(prayTimes.get(PrayTime.FAJR), Consts.PERSIAN_DIGITS, clockIn24));
        Prayer_data.add(AndroidUtilities.getPersianFormattedClock(prayTimes.get(PrayTime.SUNRISE), Consts.PERSIAN_DIGITS, clockIn24));
        Prayer_data.add(AndroidUtilities.getPersianFormattedClock(prayTimes.get(PrayTime.DHUHR), Consts.PERSIAN_DIGITS, clockIn24));
        Prayer_data.add(AndroidUtilities.getPersianFormattedClock(prayTimes.get(PrayTime.SUNSET), Consts.PERSIAN_DIGITS, clockIn24));
        Prayer_data.add(AndroidUtilities.getPersianFormattedClock(prayTimes.get(PrayTime.MAGHRIB), Consts.PERSIAN_DIGITS, clockIn24));
        Prayer_data.add(AndroidUtilities.getPersianFormattedClock(prayTimes.get(PrayTime.MIDNIGHT), Consts.PERSIAN_DIGITS, clockIn24));
        // After reversing, index 0 is midnight and index 5 is fajr. showDay relies on this order
        // when filling the views.
        Collections.reverse(Prayer_data);

        return Prayer_data;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_prayers_time, container, false);
        clockIn24 = true;
        coord = AndroidUtilities.getCoordinate();

        ptc = new PrayTimesCalculator(AndroidUtilities.getCalculationMethod());
        initWidgets(view);
        showDay(getArguments().getLong("dt"));
        return view;
    }

    public void initWidgets(View v) {
        AzanSobh = v.findViewById(R.id.azansobh);
        Toloe = v.findViewById(R.id.toloe);
        AzanZohr = v.findViewById(R.id.azan_zohr);
        Ghrob = v.findViewById(R.id.ghrob);
        AanMaghreb = v.findViewById(R.id.azan_maghreb);
        NimeShab = v.findViewById(R.id.nime_shab);

        OghatTitle = v.findViewById(R.id.oghattitle);

    }

    public void showDay(long dt) {

        // The calculator is rebuilt on every call with whatever getCalculationMethod returns at
        // that moment, not reused from onCreateView.
        ptc = new PrayTimesCalculator(AndroidUtilities.getCalculationMethod());

        pdt = DateConverter.jdnToPersian(dt);

        ArrayList<String> prayers = getPrayers(DateConverter.jdnToCivil(dt));

        NimeShab.setText(prayers.get(0));
        AanMaghreb.setText(prayers.get(1));
        Ghrob.setText(prayers.get(2));
        AzanZohr.setText(prayers.get(3));
        Toloe.setText(prayers.get(4));
        AzanSobh.setText(prayers.get(5));

        // locationType defaults to 1, which shows the city stored under "citie" with a fixed
        // default name; any other value labels the times as GPS based.
        if (Prefs.getInt("locationType", 1) != 1) {
            OghatTitle.setText("اوقات شرعی برحسب GPS");
        } else
            OghatTitle.setText("اوقات شرعی به افق " + Prefs.getString("citie", "تهران"));

    }
}
