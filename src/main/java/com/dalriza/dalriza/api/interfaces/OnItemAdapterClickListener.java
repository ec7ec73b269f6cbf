/*
 * Click callback that reports only the position of the adapter item.
 */
package com.dalriza.dalriza.api.interfaces;

public interface OnItemAdapterClickListener {

    void onItemClick(int position);
}
