/*
 * Implements IDataProvider with an empty getNext and an isHasMore that always returns true.
 */
package com.dalriza.dalriza.views.controllers;

public class VideoDataProvider implements IDataProvider {
    @Override
    public void getNext(int offset, int limit) {
    }

    @Override
    public boolean isHasMore() {
        return true;
    }
}
