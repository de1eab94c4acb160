/*
 * A rating prompt that animates its layout in and reports to a listener supplied by the caller.
 * onCreate sets the layout, starts the animations and then binds taps. Tapping the container
 * dismisses the dialog without a callback, while tapping the star row dismisses it and calls
 * onRated(true). The five stars are revealed in a staggered sequence of delayed posts.
 */
package com.veldatra.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import kotlin.jvm.internal.Intrinsics;

import com.veldatra.ids.ViewIds;
import com.veldatra.procompass.R;

public final class RateDialog extends Dialog {
	/**
	 * Set only by the constructor, which rejects null.
	 */
	private RateDialog.OnRateListener listener;

	private final void bindClickListeners() {
		this.findViewById(ViewIds.layoutContainer).setOnClickListener(new View.OnClickListener() {
			public final void onClick(View it) {
				RateDialog.this.dismiss();
			}
		});
		this.findViewById(ViewIds.loListStar).setOnClickListener(new View.OnClickListener() {
			public final void onClick(View it) {
				// The dialog is dismissed first, and the listener is notified afterwards.
				RateDialog.this.dismiss();
				RateDialog.OnRateListener rateListener = RateDialog.this.listener;
				if(rateListener != null) {
					rateListener.onRated(true);
				} else {
					throw null;
				}
			}
		});
	}

	/**
	 * Must run after setContentView, because every findViewById here reads the dialog's own
	 * layout.
	 */
	private final void startAnimations() {
		FrameLayout mainLayout = this.findViewById(ViewIds.loMain);
		Intrinsics.checkExpressionValueIsNotNull(mainLayout, "loMain");
		mainLayout.setAnimation(AnimationUtils.loadAnimation(this.getContext(), R.anim.zoom_in_2));
		ImageView handView = this.findViewById(ViewIds.imHand);
		Intrinsics.checkExpressionValueIsNotNull(handView, "imHand");
		handView.setAnimation(AnimationUtils.loadAnimation(this.getContext(), R.anim.translate_left_to_right));
		// Each star gets its own Animation instance, loaded up front so each runnable can capture
		// its instance as a final local.
		final Animation animScaleStar1 = AnimationUtils.loadAnimation(this.getContext(), R.anim.zoom_in_3);
		final Animation animScaleStar2 = AnimationUtils.loadAnimation(this.getContext(), R.anim.zoom_in_3);
		final Animation animScaleStar3 = AnimationUtils.loadAnimation(this.getContext(), R.anim.zoom_in_3);
		final Animation animScaleStar4 = AnimationUtils.loadAnimation(this.getContext(), R.anim.zoom_in_3);
		final Animation animScaleStar5 = AnimationUtils.loadAnimation(this.getContext(), R.anim.zoom_in_3);
		(new Handler()).postDelayed(new Runnable() {
			public final void run() {
				ImageView star = RateDialog.this.findViewById(ViewIds.imStart1);
				Intrinsics.checkExpressionValueIsNotNull(star, "imStart1");
				star.setAnimation(animScaleStar1);
			}
		}, 100L);
		(new Handler()).postDelayed(new Runnable() {
			public final void run() {
				ImageView star = RateDialog.this.findViewById(ViewIds.imStart2);
				Intrinsics.checkExpressionValueIsNotNull(star, "imStart2");
				star.setAnimation(animScaleStar2);
				star = RateDialog.this.findViewById(ViewIds.imStart1);
				Intrinsics.checkExpressionValueIsNotNull(star, "imStart1");
				star.setVisibility(View.VISIBLE);
			}
		}, 400L);
		(new Handler()).postDelayed(new Runnable() {
			public final void run() {
				ImageView star = RateDialog.this.findViewById(ViewIds.imStart3);
				Intrinsics.checkExpressionValueIsNotNull(star, "imStart3");
				star.setAnimation(animScaleStar3);
				star = RateDialog.this.findViewById(ViewIds.imStart2);
				Intrinsics.checkExpressionValueIsNotNull(star, "imStart2");
				star.setVisibility(View.VISIBLE);
			}
		}, 500L);
		(new Handler()).postDelayed(new Runnable() {
			public final void run() {
				ImageView star = RateDialog.this.findViewById(ViewIds.imStart4);
				Intrinsics.checkExpressionValueIsNotNull(star, "imStart4");
				star.setAnimation(animScaleStar4);
				star = RateDialog.this.findViewById(ViewIds.imStart3);
				Intrinsics.checkExpressionValueIsNotNull(star, "imStart3");
				star.setVisibility(View.VISIBLE);
			}
		}, 600L);
		(new Handler()).postDelayed(new Runnable() {
			public final void run() {
				ImageView star = RateDialog.this.findViewById(ViewIds.imStart5);
				Intrinsics.checkExpressionValueIsNotNull(star, "imStart5");
				star.setAnimation(animScaleStar5);
				star = RateDialog.this.findViewById(ViewIds.imStart4);
				Intrinsics.checkExpressionValueIsNotNull(star, "imStart4");
				star.setVisibility(View.VISIBLE);
			}
		}, 700L);
	}

	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_rate);
		this.startAnimations();
		this.bindClickListeners();
	}

	/**
	 * The listener is required; a null value fails the check below.
	 */
	public RateDialog(@NotNull Context context, int theme, @NotNull RateDialog.OnRateListener mOnResult) {
		super(context, theme);
		Intrinsics.checkParameterIsNotNull(context, "context");
		Intrinsics.checkParameterIsNotNull(mOnResult, "mOnResult");
		this.listener = mOnResult;
	}

	public interface OnRateListener {
		/**
		 * Within this class, rated is only ever passed as true, when the star row is tapped.
		 */
		void onRated(boolean rated);
	}
}
