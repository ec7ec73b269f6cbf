/*
 * Separate event type holding the same single flag as FilterIsChanged, so the two can be told
 * apart by class.
 */
package com.dalriza.dalriza.api.events;

public class FilterIsChangedLocal {
    public boolean isFilterTrue;

    public FilterIsChangedLocal(boolean isFilterTrue) {
        this.isFilterTrue = isFilterTrue;
    }

}
