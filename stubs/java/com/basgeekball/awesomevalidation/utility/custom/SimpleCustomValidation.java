// Stand-in for the AwesomeValidation library's SimpleCustomValidation (not served here).
package com.basgeekball.awesomevalidation.utility.custom;

public interface SimpleCustomValidation {
    /** @return true when the input is valid */
    boolean compare(String input);
}
