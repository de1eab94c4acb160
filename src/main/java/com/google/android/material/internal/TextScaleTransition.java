/*
 * Records a TextView's horizontal scale when a transition starts and ends, then animates between
 * the two values. It applies each animated value to both the X and Y scale of the end view. The
 * two capture methods store the value under one shared key in TransitionValues, and createAnimator
 * reads it back from both snapshots.
 */
package com.google.android.material.internal;

import androidx.transition.Transition;
import androidx.transition.TransitionValues;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.Map;

/**
 * Animates changes to a TextView's scale.
 */
public class TextScaleTransition extends Transition {
    private void captureTextScale(TransitionValues transitionValues) {
        View view = transitionValues.view;
        if (view instanceof TextView) {
            TextView textview = (TextView) view;
            // Only scaleX is recorded. A view that is not a TextView gets no entry, and
            // createAnimator rejects such views anyway.
            transitionValues.values.put("android:textscale:scale", textview.getScaleX());
        }
    }

    @Override
    public void captureStartValues(TransitionValues transitionValues) {
        captureTextScale(transitionValues);
    }

    @Override
    public void captureEndValues(TransitionValues transitionValues) {
        captureTextScale(transitionValues);
    }

    @Override
    public Animator createAnimator(ViewGroup sceneRoot, TransitionValues startValues, TransitionValues endValues) {
        // Returning null tells the transition framework there is nothing to animate, for example
        // when the view appears or disappears in only one scene.
        if (startValues == null || endValues == null || !(startValues.view instanceof TextView) || !(endValues.view instanceof TextView)) {
            return null;
        }
        final TextView view = (TextView) endValues.view;
        Map<String, Object> startVals = startValues.values;
        Map<String, Object> endVals = endValues.values;
        // A missing entry counts as a scale of 1.0, which means unscaled.
        float startScale = 1.0f;
        float endScale = 1.0f;
        if (startVals.get("android:textscale:scale") != null) {
            startScale = (Float) startVals.get("android:textscale:scale");
        }
        if (endVals.get("android:textscale:scale") != null) {
            endScale = (Float) endVals.get("android:textscale:scale");
        }
        // Equal scales need no animator, so the view is left untouched.
        if (startScale == endScale) {
            return null;
        }
        ValueAnimator animator = ValueAnimator.ofFloat(startScale, endScale);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                // For example, animating from 1.0 to 1.5 sets both axes to 1.25 halfway through,
                // so the text grows evenly.
                float value = ((Float) valueAnimator.getAnimatedValue()).floatValue();
                view.setScaleX(value);
                view.setScaleY(value);
            }
        });
        return animator;
    }
}
