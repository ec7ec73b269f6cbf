/*
 * Collects named ReqAction objects and renders them as a JSON body shaped like {"actions": {name:
 * {"action": ..., "params": {...}}}}, which matches what the facade endpoints accept.
 */
package com.dalriza.dalriza.api.request;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.HashMap;

public class Request {
    HashMap<String, ReqAction> data;

    public Request(Builder builder) {
        this.data = builder.data;
    }

    public JsonObject getJson() {
        JsonObject reqData = new JsonObject();

        JsonObject req = new JsonObject();
        Gson gson = new Gson();

        // Names come out in HashMap order, not in the order they were added.
        for (String action : data.keySet()) {
            ReqAction reqAction = data.get(action);

            JsonElement json = gson.toJsonTree(reqAction);
            req.add(action, json);
        }

        reqData.add("actions", req);
        return reqData;
    }

    public static class Builder {
        HashMap<String, ReqAction> data = new HashMap<>();

        public Builder() {

        }

        public Builder add(String name, ReqAction action) {
            // Adding the same name twice keeps only the last action; for example, add("v", a)
            // followed by add("v", b) leaves only b.
            this.data.put(name, action);
            return this;
        }

        public Request build() {
            return new Request(this);
        }

    }
}
