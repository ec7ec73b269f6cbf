/*
 * Defines shared String keys as public static final constants, grouped into video list kinds,
 * gallery list kinds, an app preferences name and full-data keys; the class holds no state and no
 * methods.
 */
package com.dalriza.dalriza.utils;

/**
 * Constantes da aplicação
 */
public class Constants {

    //
    // Videos.
    //
    public static final String LATEST_VIDEOS = "latest_videos";
    /**
     * Each value is a lowercase snake_case String, and a match on one of these keys happens only
     * through the exact value, so compare against the constant rather than a literal spelled from
     * its name.
     */
    public static final String POPULAR_VIDEOS = "popular_videos";
    public static final String TRENDING_VIDEOS = "trending_videos";
    public static final String MOST_POPULAR_VIDEOS = "most_popular_videos";
    public static final String EDITORIAL_PICKS = "editorial_picks";
    public static final String RELATED_VIDEOS = "related_videos";
    /**
     * The name is singular but the value is "search_videos", so a literal built from the name
     * would not equal this key.
     */
    public static final String SEARCH_VIDEO = "search_videos";
    public static final String CHANNEL_VIDEOS = "channel_videos";
    public static final String CHANNEL_PLAYLISTS = "channel_playlists";
    public static final String CHANNEL_PLAYLISTS_WATCH_LATER = "channel_playlists_watch_later";
    public static final String TOP_CATEGORY_CHANNEL = "top_category_channel";
    /**
     * Here the name is plural while the value is the singular "subscription".
     */
    public static final String SUBSCRIPTIONS = "subscription";
    public static final String RECOMMENDED_CHANNEL = "recommended_channel";
    public static final String CATEGORIES_VIDEOS = "categories_videos";

    //
    // Galleries.
    //
    public static final String TRENDING_GALLERIES = "trending_galleries";
    public static final String LATEST_GALLERIES = "latest_galleries";
    public static final String POPULAR_GALLERIES = "popular_galleries";
    public static final String MOST_POPULAR_GALLERIES = "most_popular_galleries";
    public static final String RELATED_GALLERIES = "related_galleries";
    public static final String CHANNEL_GALLERIES = "channel_galleries";
    public static final String SEARCH_GALLERIES = "search_galleries";

    //
    // App Preferences.
    //
    public static final String PREF_MAIN = "pref_main";

    //
    // Full Data.
    public static final String FULL_VIDEOS = "full_videos";
    /**
     * Pairs with FULL_VIDEOS, keeping the same video and gallery split used by the groups above.
     */
    public static final String FULL_GALLERIES = "full_galleries";
}
