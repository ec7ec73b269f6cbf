/*
 * Event object carrying one boolean flag, isFilterTrue, fixed at construction.
 */
package com.dalriza.dalriza.api.events;

public class FilterIsChanged {
    public boolean isFilterTrue;

    public FilterIsChanged(boolean isFilterTrue) {
        this.isFilterTrue = isFilterTrue;
    }

}
