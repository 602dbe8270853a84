// Stand-in for the Youmi SDK's ad view, which no registry here serves: a plain View that
// fetches and shows no ad and keeps the settings Reader gives it.
package net.youmi.android;

import android.content.Context;
import android.view.View;

public class AdView extends View {
    private int requestInterval, backgroundTransparent;
    private boolean changeAdAnimation;

    public AdView(Context context) {
        super(context);
    }

    public void setRequestInterval(int seconds) {
        requestInterval = seconds;
    }

    public void setChangeAdAnimtion(boolean animate) {
        changeAdAnimation = animate;
    }

    public void setBackgroundTransparent(int color) {
        backgroundTransparent = color;
    }
}
