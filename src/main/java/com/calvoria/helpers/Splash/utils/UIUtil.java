package com.calvoria.helpers.Splash.utils;

import android.view.View;

public class UIUtil {

    /**
     * One coordinate of a reveal's origin in the view: 1 the vertical centre (y), 3 the left edge, 4 the
     * right edge (x). Any other code gives 0.
     */
    public static int getRevealDirection(View view, int direction) {
        switch (direction) {
            case 1:
                return view.getHeight() / 2;
            case 4:
                return view.getWidth();
            default:
                return 0;
        }
    }
}
