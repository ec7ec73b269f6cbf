package com.dalriza.dalriza.views.controllers.behaviors;

import android.content.Context;
import android.support.design.widget.CoordinatorLayout;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.dalriza.dalriza.views.widgets.FrameLayoutVideo;

/**
 * Positions a FrameLayout below a FrameLayoutVideo sibling and fades it as that view moves.
 */
public class VideoDescriptionBehavior extends CoordinatorLayout.Behavior<FrameLayout> {

    public VideoDescriptionBehavior(Context context, AttributeSet attrs) {
    }

    @Override
    public boolean layoutDependsOn(CoordinatorLayout parent, FrameLayout child, View dependency) {
        return dependency instanceof FrameLayoutVideo;
    }

    // Исходный метод из класса CoordinatorLayout.Behavior
    // срабатывает, когда изменяется вид в аттрибуте layoutDependsOn
    // View dependency - вид, изменения которого отлавливаются
    @Override
    public boolean onDependentViewChanged(CoordinatorLayout parent, FrameLayout child, View dependency) {

        int parentWidth = parent.getWidth();
        int dependencyWidth = dependency.getWidth();
        int dependencyBottom = dependency.getBottom();

        CoordinatorLayout.LayoutParams layoutParams = (CoordinatorLayout.LayoutParams) child.getLayoutParams();

        // Keeps a 10px gap under the bottom edge of the dependency.
        layoutParams.setMargins(0,dependencyBottom+10,0,0);

        child.setLayoutParams(layoutParams);

        // Alpha is (parentWidth - dependencyBottom) / (parentWidth - dependencyWidth); at equal
        // widths (the full-width video) the divisor is zero and the view is fully shown.
        child.setAlpha(parentWidth == dependencyWidth ? 1f : ((float) parentWidth - dependencyBottom) / (parentWidth - dependencyWidth));
        return true;
    }
}
