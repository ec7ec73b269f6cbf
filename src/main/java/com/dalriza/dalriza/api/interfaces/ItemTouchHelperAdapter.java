/*
 * Callbacks to move a list item between two positions or to dismiss one.
 */
package com.dalriza.dalriza.api.interfaces;

public interface ItemTouchHelperAdapter {

    boolean onItemMove(int fromPosition, int toPosition);

    void onItemDismiss(int position);
}
