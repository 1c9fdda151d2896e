// Stand-in for the AwesomeValidation library's ValidationStyle (not served here).
package com.basgeekball.awesomevalidation;

public enum ValidationStyle {
    BASIC
}
