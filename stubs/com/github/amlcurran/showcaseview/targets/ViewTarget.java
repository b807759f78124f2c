// Stand-in for the ShowcaseView library (a first-run overlay that points at a view; the fork the
// app used is not served): a view of an activity, found by its id.
package com.github.amlcurran.showcaseview.targets;

import android.app.Activity;
import android.graphics.Point;
import android.view.View;

public class ViewTarget {
    private final View view;

    public ViewTarget(int viewId, Activity activity) {
        view = activity.findViewById(viewId);
    }

    /** The centre of the view on screen, or (0, 0) when the view is not there. */
    public Point getPoint() {
        if (view == null) return new Point();
        int[] location = new int[2];
        view.getLocationInWindow(location);
        return new Point(location[0] + view.getWidth() / 2, location[1] + view.getHeight() / 2);
    }
}
