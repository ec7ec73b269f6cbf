package com.dalriza.dalriza.api.response;

import com.google.gson.annotations.SerializedName;

/**
 * One page of a list: the items and the total number the server holds, for paging by offset.
 */
public class ListResult<T> {

    @SerializedName("data")
    private T data;

    /**
     * Stays 0 when the reply has no "total" key, so paging by offset sees no further pages.
     */
    @SerializedName("total")
    private int total;

    /**
     * Gson builds each page through this no-argument constructor.
     */
    public ListResult() {
    }

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }

    public int getTotal() {
        return total;
    }
}
