/*
 * Event holding a search string and two flags: whether the search is by category, and whether
 * filtering is enabled. All three are set in the constructor.
 */
package com.dalriza.dalriza.api.events;

public class SearchEvent {
   public String search;
   public boolean isCategorySearch;

    public boolean isFilterEnable;



    public SearchEvent (String search, boolean isCategorySearch , boolean isFilterEnable){
        this.search = search;
        this.isCategorySearch = isCategorySearch;
        this.isFilterEnable = isFilterEnable;
    }
}
