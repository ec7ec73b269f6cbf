// Stand-in for the mobile ads library's NativeExpressAdView (the library is not used here): a native banner that never fills.
package com.google.android.gms.ads;

import android.content.Context;

public class NativeExpressAdView extends BaseAdView {
    public NativeExpressAdView(Context context) {
        super(context);
    }
}
