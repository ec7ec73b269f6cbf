/*
 * Collects options for AbstractBlockController's constructor through chained setters that each
 * return the same builder.
 */
package com.dalriza.dalriza.views.controllers;

public class BlockBuilder {
    public String titleBlock;
    /**
     * Defaults: limit and initSize are 10, both flags are false, and the title is null.
     */
    public int limit = 10;
    public boolean isInfinity;
    public int initSize = 10;
    public boolean isMy;

    public BlockBuilder addTitle(String blockTitle) {
        this.titleBlock = blockTitle;
        return this;
    }

    public BlockBuilder addLimit(int limit) {
        this.limit = limit;
        return this;
    }

    public BlockBuilder addIsInfinity(boolean isInfinity) {
        this.isInfinity = isInfinity;
        return this;
    }

    public BlockBuilder initSize(int initSize) {
        this.initSize = initSize;
        return this;
    }

    public BlockBuilder isMy(boolean isMy) {
        this.isMy = isMy;
        return this;
    }
}
