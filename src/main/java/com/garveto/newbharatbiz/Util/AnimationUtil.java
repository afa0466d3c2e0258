package com.garveto.newbharatbiz.Util;

import android.animation.ObjectAnimator;

import androidx.recyclerview.widget.RecyclerView;

public class AnimationUtil {

    /** Slides the row in from below when the list goes down, from above otherwise. */
    public static void animate(RecyclerView.ViewHolder holder, boolean goesDown) {
        ObjectAnimator animator = ObjectAnimator.ofFloat(holder.itemView, "translationY", goesDown ? 200 : -200, 0);
        animator.setDuration(500);
        animator.start();
    }
}
