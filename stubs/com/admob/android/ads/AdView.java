// Stand-in for the AdMob SDK's ad view, which no registry here serves: a plain View that
// fetches and shows no ad and keeps the settings Reader gives it.
package com.admob.android.ads;

import android.content.Context;
import android.view.View;

public class AdView extends View {
    private int primaryTextColor, secondaryTextColor, requestInterval;

    public AdView(Context context) {
        super(context);
    }

    public void setPrimaryTextColor(int color) {
        primaryTextColor = color;
    }

    public void setSecondaryTextColor(int color) {
        secondaryTextColor = color;
    }

    public void setRequestInterval(int seconds) {
        requestInterval = seconds;
    }
}
