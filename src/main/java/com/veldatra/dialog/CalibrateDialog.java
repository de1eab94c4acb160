/*
 * Shows the calibration layout in a dialog that closes when its container view is tapped. The
 * close listener is bound in onCreate after setContentView, because the container view exists only
 * once the layout has been set.
 */
package com.veldatra.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import kotlin.jvm.internal.Intrinsics;

import com.veldatra.ids.ViewIds;
import com.veldatra.procompass.R;

public final class CalibrateDialog extends Dialog {
	private final void bindCloseListener() {
		this.findViewById(ViewIds.layoutContainer).setOnClickListener(new View.OnClickListener() {
			@Override
			public final void onClick(View it) {
				CalibrateDialog.this.dismiss();
			}
		});
	}

	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_calibrate);
		this.bindCloseListener();
	}

	public CalibrateDialog(@NotNull Context context, int theme) {
		// The theme id is passed to Dialog as the window style.
		super(context, theme);
		Intrinsics.checkParameterIsNotNull(context, "context");
	}

}
