// Stand-in for the AwesomeValidation library's AwesomeValidation (not served here):
// regex or custom checks on text fields; validate() shows the error on each failing field.
package com.basgeekball.awesomevalidation;

import android.app.Activity;
import android.widget.TextView;

import com.basgeekball.awesomevalidation.utility.custom.SimpleCustomValidation;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

public class AwesomeValidation {

    private static class Rule {
        final Activity activity;
        final int viewId;
        final Pattern pattern;
        final SimpleCustomValidation custom;
        final int errorRes;

        Rule(Activity activity, int viewId, Pattern pattern, SimpleCustomValidation custom, int errorRes) {
            this.activity = activity;
            this.viewId = viewId;
            this.pattern = pattern;
            this.custom = custom;
            this.errorRes = errorRes;
        }

        boolean passes(String text) {
            return pattern != null ? pattern.matcher(text).matches() : custom.compare(text);
        }
    }

    private final List<Rule> rules = new ArrayList<>();

    /**
     * The style argument is ignored in this stub, which always reports errors through
     * TextView.setError on the field, whereas the library uses the chosen style to decide how
     * errors are shown.
     */
    public AwesomeValidation(ValidationStyle style) {
    }

    public void addValidation(Activity activity, int viewId, String regex, int errorRes) {
        rules.add(new Rule(activity, viewId, Pattern.compile(regex), null, errorRes));
    }

    public void addValidation(Activity activity, int viewId, SimpleCustomValidation validation, int errorRes) {
        rules.add(new Rule(activity, viewId, null, validation, errorRes));
    }

    /** Checks every registered field; sets the error on failing ones, clears it on passing ones. */
    public boolean validate() {
        boolean all = true;
        List<TextView> failed = new ArrayList<>();
        for (Rule rule : rules) {
            TextView view = rule.activity.findViewById(rule.viewId);
            String text = view.getText() == null ? "" : view.getText().toString();
            if (rule.passes(text)) {
                if (!failed.contains(view)) {
                    view.setError(null);
                }
            } else {
                all = false;
                failed.add(view);
                view.setError(rule.activity.getString(rule.errorRes));
            }
        }
        return all;
    }
}
