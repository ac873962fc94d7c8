/*
 * Names three kinds of list change: ADDFIRST, ADD and CHANGE.
 */
package com.ixneza.appx;

public enum ListChangeType {
    ADDFIRST,
    ADD,
    CHANGE
}
