/*
 * Gson-mapped channel profile returned by the API, with a bean-style getter and setter for each
 * field except isSubscribed, which uses `isSubscribed()`/`setSubscribed`. The counts arrive as
 * strings and are passed through unparsed. The only accessor with logic is `getDisplayName`, which
 * falls back to the username. The header image is held as a nested `HeaderImage` object.
 */
package com.dalriza.dalriza.api.response;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.dalriza.dalriza.models.HeaderImage;

public class ChannelResult {

	/**
	 * Mapped from the `is_subscribed` JSON key; a missing key leaves the Java default of false.
	 */
	@SerializedName("is_subscribed")
    public boolean isSubscribed;
    
    @SerializedName("country_code")
    public String country;

    @SerializedName("city")
    public String city;

    /**
     * The JSON key is `about_me` but the field and its accessors call it description.
     */
    @SerializedName("about_me")
    public String description;

    @SerializedName("username")
    public String userName;

    @SerializedName("display_name")
    public String displayName;

    @SerializedName("date_joined")
    public String dateJoined;

    @SerializedName("header_image")
    public HeaderImage headerImage;
    
    @SerializedName("avatar")
    public String avatar;
    
    /**
     * Kept as a string exactly as sent, so callers that need arithmetic must parse it; a
     * non-numeric value is not rejected here.
     */
    @SerializedName("num_subscribers")
    public String subscribersCount;
    
    @SerializedName("num_posts")
    public String postsCount;
    
    @SerializedName("num_views")
    public String viewsCount;
    
    public boolean isSubscribed() {
        return isSubscribed;
    }

    public void setSubscribed(boolean subscribed) {
        isSubscribed = subscribed;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    /**
     * TextUtils.isEmpty treats both null and "" as empty. So a display name of "" with username
     * "max" returns "max". A null display name with a null username returns null.
     */
    public String getDisplayName() {
        return !TextUtils.isEmpty(displayName) ? displayName : userName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public String getDateJoined() {
        return dateJoined;
    }

    public void setDateJoined(String dateJoined) {
        this.dateJoined = dateJoined;
    }

    public HeaderImage getHeaderImage() {
        return headerImage;
    }

    public void setHeaderImage(HeaderImage headerImage) {
        this.headerImage = headerImage;
    }
    
    
    
    public String getAvatar() {
		return avatar;
	}

	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}

	public String getSubscribersCount() {
		return subscribersCount;
	}

	public void setSubscribersCount(String subscribersCount) {
		this.subscribersCount = subscribersCount;
	}

	public String getPostsCount() {
		return postsCount;
	}

	public void setPostsCount(String postsCount) {
		this.postsCount = postsCount;
	}

	public String getViewsCount() {
		return viewsCount;
	}

	public void setViewsCount(String viewsCount) {
		this.viewsCount = viewsCount;
	}
}
