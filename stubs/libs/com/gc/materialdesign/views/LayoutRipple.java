/*
 * Stand-in for MaterialDesign's LayoutRipple (com.github.navasmdc), which no registry here serves:
 * a clickable layout for XML, without the ripple animation.
 */
package com.gc.materialdesign.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class LayoutRipple extends RelativeLayout {

    public LayoutRipple(Context context, AttributeSet attrs) {
        super(context, attrs);
        setClickable(true);
    }
}
