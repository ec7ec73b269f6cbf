/*
 * Lets a list ask its owner whether more pages exist, and request the next one from an offset and
 * limit.
 */
package com.dalriza.dalriza.views.controllers;

public interface IDataProvider {
    boolean isHasMore();
    void getNext(int offset, int limit);
}
