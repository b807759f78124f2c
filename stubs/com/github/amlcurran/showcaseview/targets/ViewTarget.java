// Stand-in for the ShowcaseView library (a coach mark over one view): the view to point at.
package com.github.amlcurran.showcaseview.targets;

import android.app.Activity;

public class ViewTarget {
    public ViewTarget(int viewId, Activity activity) {
    }
}
