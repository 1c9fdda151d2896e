// Stand-in for the Persian date picker library's api.PersianPickerListener (not served here).
package ir.hamsaa.persiandatepicker.api;

public interface PersianPickerListener {
    /** The positive button was pressed with this date on the wheels. */
    void onDateSelected(PersianPickerDate persianPickerDate);

    /** The dialog was closed without picking (negative button, back, outside touch). */
    void onDismissed();
}
