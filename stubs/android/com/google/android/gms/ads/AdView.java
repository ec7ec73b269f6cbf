// Stand-in for the mobile ads library's AdView (the library is not used here): a banner that never fills.
package com.google.android.gms.ads;

import android.content.Context;

public class AdView extends BaseAdView {
    public AdView(Context context) {
        super(context);
    }
}
