/*
 * Holds one named action and its parameters, which Gson serializes under the keys "action" and
 * "params". Instances come from the nested Builder, whose chained action and addParams calls set
 * the values that build hands over.
 */
package com.dalriza.dalriza.api.request;

import com.google.gson.annotations.SerializedName;

import java.util.HashMap;

public class ReqAction {

    @SerializedName("action")
    String action;
    @SerializedName("params")
    HashMap<String, Object> params = new HashMap<>();

    public ReqAction(Builder builder) {
        this.action = builder.action;
        // The builder's map is taken by reference, so params added to the builder after build also
        // show up in this action.
        this.params = builder.params;
    }

    public String getAction() {
        return action;
    }

    public Object getParams(String paramsName) {
        return params.get(paramsName);
    }

    public static class Builder {
        String action;
        HashMap<String, Object> params = new HashMap<>();

        public Builder() {

        }

        public Builder action(String action) {
            this.action = action;
            return this;
        }

        /**
         * A repeated key replaces the earlier value.
         */
        public Builder addParams(String key, Object value) {
            this.params.put(key, value);
            return this;
        }

        public ReqAction build() {
            return new ReqAction(this);
        }

    }
}
