/*
 * A compass screen whose host pushes sensor readings into it through setAzimuth,
 * updateMagneticField, updateMetrics and updateLocation, which update the compass view and text
 * labels. The last heading and the last fix are stored so the buttons can use them later. One
 * button toggles a direction mode, where a seek bar picks a target bearing; another opens a map
 * intent at the stored fix; a third shows the calibration dialog. Views are looked up through an
 * id-keyed cache, which is filled lazily and emptied in onDestroyView.
 */
package com.veldatra.detail;

import android.content.Intent;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import com.veldatra.base.BaseFragment;
import com.veldatra.ids.ViewIds;
import com.veldatra.dialog.CalibrateDialog;
import com.veldatra.procompass.R;
import com.veldatra.util.CoordinateFormatter;
import com.veldatra.widget.CompassViewRound;

import common.touch.helper.TouchHelper;

import java.util.HashMap;

public final class CompassFragment extends BaseFragment implements View.OnClickListener {
	/**
	 * Last heading given to setAzimuth; the direction button seeds the compass state and the seek
	 * bar from it.
	 */
	private float azimuth;
   /**
    * Last fix from updateLocation; while it is null, the location button does nothing.
    */
   private Location location;
   /**
    * Id-to-view cache filled by findCachedViewById and emptied when the view is destroyed.
    */
   private HashMap<Integer, View> viewCache;
   /**
    * Static holder for newInstance.
    */
   public static final CompassFragment.Companion companion = new CompassFragment.Companion(null);

   /**
    * Called from onViewCreated, so the layout's views already exist when listeners are attached.
    */
   private final void bindListeners() {
      // An exception while binding a button stops the remaining button bindings in this block, but
      // the seek bar below is still bound.
      try
      {
         this.findCachedViewById(ViewIds.btnDirection).setOnClickListener(this);
         this.findCachedViewById(ViewIds.btnLocation).setOnClickListener(this);
         this.findCachedViewById(ViewIds.btnCalibrate).setOnClickListener(this);
      }
      catch (Exception ignored)
      {

      }
      ((SeekBar)this.findCachedViewById(ViewIds.sbDirection)).setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
         public void onStopTrackingTouch(@NotNull SeekBar seekBar) {
            Intrinsics.checkParameterIsNotNull(seekBar, "seekBar");
         }

         public void onStartTrackingTouch(@NotNull SeekBar seekBar) {
            Intrinsics.checkParameterIsNotNull(seekBar, "seekBar");
         }

        // Runs on user drags and also when onClick calls setProgress. It sets the compass target
        // and shows the bearing text, and is skipped while the compass view cannot be found.
        public void onProgressChanged(@NotNull SeekBar seekBar, int progress, boolean fromUser) {
            Intrinsics.checkParameterIsNotNull(seekBar, "seekBar");
            CompassViewRound compass = (CompassViewRound)CompassFragment.this.findCachedViewById(ViewIds.mCustomCompass);

            if(compass != null) {
               ((CompassViewRound)CompassFragment.this.findCachedViewById(ViewIds.mCustomCompass)).setStateValue(progress);
               TextView directionValue = (TextView)CompassFragment.this.findCachedViewById(ViewIds.tvDirectionValue);
               Intrinsics.checkExpressionValueIsNotNull(directionValue, "tvDirectionValue");
               CoordinateFormatter.Companion formatter = CoordinateFormatter.companion;
               String text = formatter.describeBearing(progress);
               directionValue.setText(text);
            }

        }
      });
   }

   /**
    * Stores the fix for the map button and shows the first two strings from formatDms, latitude
    * then longitude, joined by one space.
    */
   public final void updateLocation(@NotNull Location location) {
      Intrinsics.checkParameterIsNotNull(location, "location");
      this.location = location;
      String[] coordinate = CoordinateFormatter.companion.formatDms(location.getLatitude(), location.getLongitude());
      TextView locationView = (TextView)this.findCachedViewById(ViewIds.tvLocation);
      Intrinsics.checkExpressionValueIsNotNull(locationView, "tvLocation");
      StringBuilder builder = (new StringBuilder()).append(coordinate[0]).append(" ");
      String text = builder.append(coordinate[1]).toString();
      locationView.setText(text);
   }

   public void onViewCreated(@NotNull View view, @Nullable Bundle savedInstanceState) {
      Intrinsics.checkParameterIsNotNull(view, "view");
      super.onViewCreated(view, savedInstanceState);
      this.bindListeners();
   }

   /**
    * Rounds to the nearest whole number and appends the micro-tesla sign, so 47.6 is shown as
    * "48μT".
    */
   public final void updateMagneticField(float value) {
		TextView magneticView = (TextView)this.findCachedViewById(ViewIds.tvMagneticValue);
		Intrinsics.checkExpressionValueIsNotNull(magneticView, "tvMagneticValue");
		String text = (new StringBuilder()).append(String.valueOf(Math.round(value))).append("\u03bcT").toString();
		magneticView.setText(text);
	}

   /**
    * Stores the heading, rotates the compass and shows the heading as bearing text. The int cast
    * truncates, so 359.9 is passed as 359.
    */
   public final void setAzimuth(float azimuth) {
		this.azimuth = azimuth;
		CompassViewRound compass = (CompassViewRound)this.findCachedViewById(ViewIds.mCustomCompass);
		if(compass != null) {
         compass.setVal(azimuth);
         TextView directView = (TextView)this.findCachedViewById(ViewIds.tvDirect);
         if(directView != null) {
            CoordinateFormatter.Companion formatter = CoordinateFormatter.companion;
            String text = formatter.describeBearing((int)azimuth);
            directView.setText(text);
         } else {
            // Throws NullPointerException when tvDirect is not found, for example before the view
            // exists.
            Intrinsics.throwNpe();
         }

      } else {
         // Throws NullPointerException when the compass view is not found.
         Intrinsics.throwNpe();
      }

   }

   /**
    * Hands the array to the compass unchanged; throws NullPointerException if the compass view is
    * not found.
    */
   public final void updateMetrics(@NotNull float[] values) {
      Intrinsics.checkParameterIsNotNull(values, "values");
      CompassViewRound compass = (CompassViewRound)this.findCachedViewById(ViewIds.mCustomCompass);
      if(compass != null) {
         compass.setMetric(values);
      } else {
         Intrinsics.throwNpe();
      }
   }

   @NotNull
   public View onCreateView(@NotNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
      Intrinsics.checkParameterIsNotNull(inflater, "inflater");
      // Inflates without attaching, because the fragment machinery adds the returned root to the
      // container itself.
      return inflater.inflate(R.layout.frm_compass, container, false);
   }

   public void onDestroyView() {
      super.onDestroyView();
      // Cached views belong to the destroyed layout, so the cache is emptied and a recreated view
      // gets fresh lookups.
      this.clearViewCache();
   }

   public void onClick(@NotNull final View mView) {
      Intrinsics.checkParameterIsNotNull(mView, "mView");
      // The click is handed to TouchHelper, and the switch on the clicked view's id runs when its
      // callback fires.
      TouchHelper.getInstance().perform(new TouchHelper.Callback() {
         public final void onAction() {
            switch(mView.getId()) {
            case R.id.btnLocation:
               if(CompassFragment.this.location != null) {
                  // Builds a geo: URI from the stored fix, for example latitude 48.5 and longitude
                  // 2.3 give geo:48.5,2.3, and restricts the intent to the package set below.
                  Uri uri = Uri.parse((new StringBuilder()).append("geo:").append(CompassFragment.this.location.getLatitude()).append(",").append(CompassFragment.this.location.getLongitude()).toString());
                  Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                  intent.setPackage("com.google.android.apps.maps");
                  FragmentActivity activity = CompassFragment.this.getActivity();
                  if(activity != null) {
                     Intrinsics.checkExpressionValueIsNotNull(activity, "activity!!");
                     // The activity is started only when an installed app can handle the intent;
                     // otherwise the tap has no effect.
                     if(intent.resolveActivity(activity.getPackageManager()) != null) {
                        CompassFragment.this.startActivity(intent);
                     }
                  } else {
                     Intrinsics.throwNpe();
                  }
               }
               break;
            case R.id.btnDirection:
               ((CompassViewRound)CompassFragment.this.findCachedViewById(ViewIds.mCustomCompass)).setStateValue(CompassFragment.this.azimuth);
               CompassViewRound compass = (CompassViewRound)CompassFragment.this.findCachedViewById(ViewIds.mCustomCompass);
               Intrinsics.checkExpressionValueIsNotNull(compass, "mCustomCompass");
               // The mode is read before toggling. Leaving direction mode hides the target label,
               // value and seek bar and shows the location; entering it does the reverse.
               boolean directionMode = compass.isDirection();
               TextView label = (TextView)CompassFragment.this.findCachedViewById(ViewIds.tvDirectionRed);
               Intrinsics.checkExpressionValueIsNotNull(label, "tvDirectionRed");
               if(directionMode) {
                  label.setVisibility(View.INVISIBLE);
                  label = (TextView)CompassFragment.this.findCachedViewById(ViewIds.tvDirectionValue);
                  Intrinsics.checkExpressionValueIsNotNull(label, "tvDirectionValue");
                  label.setVisibility(View.INVISIBLE);
                  SeekBar seekBar = (SeekBar)CompassFragment.this.findCachedViewById(ViewIds.sbDirection);
                  Intrinsics.checkExpressionValueIsNotNull(seekBar, "sbDirection");
                  seekBar.setVisibility(View.INVISIBLE);
                  label = (TextView)CompassFragment.this.findCachedViewById(ViewIds.tvLocation);
                  Intrinsics.checkExpressionValueIsNotNull(label, "tvLocation");
                  label.setVisibility(View.VISIBLE);
               } else {
                  label.setVisibility(View.VISIBLE);
                  label = (TextView)CompassFragment.this.findCachedViewById(ViewIds.tvDirectionValue);
                  Intrinsics.checkExpressionValueIsNotNull(label, "tvDirectionValue");
                  label.setVisibility(View.VISIBLE);
                  SeekBar seekBar = (SeekBar)CompassFragment.this.findCachedViewById(ViewIds.sbDirection);
                  Intrinsics.checkExpressionValueIsNotNull(seekBar, "sbDirection");
                  seekBar.setVisibility(View.VISIBLE);
                  label = (TextView)CompassFragment.this.findCachedViewById(ViewIds.tvLocation);
                  Intrinsics.checkExpressionValueIsNotNull(label, "tvLocation");
                  label.setVisibility(View.INVISIBLE);
                  SeekBar progressBar = (SeekBar)CompassFragment.this.findCachedViewById(ViewIds.sbDirection);
                  Intrinsics.checkExpressionValueIsNotNull(progressBar, "sbDirection");
                  // Starts the seek bar at the current heading. When the progress changes, this
                  // fires onProgressChanged, which updates the compass target and the value label.
                  progressBar.setProgress((int)CompassFragment.this.azimuth);
               }

               compass = (CompassViewRound)CompassFragment.this.findCachedViewById(ViewIds.mCustomCompass);
               Intrinsics.checkExpressionValueIsNotNull(compass, "mCustomCompass");
               // The mode is flipped only after the views have been switched to match the new
               // mode.
               compass.setDirection(!directionMode);
               label = (TextView)CompassFragment.this.findCachedViewById(ViewIds.tvDirectionValue);
               Intrinsics.checkExpressionValueIsNotNull(label, "tvDirectionValue");
               TextView directView = (TextView)CompassFragment.this.findCachedViewById(ViewIds.tvDirect);
               Intrinsics.checkExpressionValueIsNotNull(directView, "tvDirect");
               String directText = directView.getText().toString();
               // Copies the displayed heading text into the value label, overwriting any text the
               // seek bar listener has just written.
               label.setText(directText);
               break;
            case R.id.btnCalibrate:
               FragmentActivity hostActivity = CompassFragment.this.getActivity();
               if(hostActivity != null) {
                  Intrinsics.checkExpressionValueIsNotNull(hostActivity, "activity!!");
                  (new CalibrateDialog(hostActivity, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen)).show();
               } else {
                  // Throws NullPointerException when the fragment is not attached to an activity.
                  Intrinsics.throwNpe();
               }
            }

         }
      });
   }

   // Clears the cached view lookups.
   public void clearViewCache() {
      // The cache is created lazily, so it is still null if no lookup has happened yet.
      if(this.viewCache != null) {
         this.viewCache.clear();
      }

   }

   // Finds a view in the fragment's layout, caching it by id.
   public View findCachedViewById(int id) {
      if(this.viewCache == null) {
         this.viewCache = new HashMap<>();
      }

      View view = this.viewCache.get(id);
      if(view == null) {
         view = this.getView();
         if(view == null) {
            // With no root view, null is returned and nothing is cached.
            return null;
         }

         view = view.findViewById(id);
         // A failed lookup stores null, and the get above treats that as a miss, so the search is
         // retried on the next call.
         this.viewCache.put(id, view);
      }

      return view;
   }

   public static final class Companion {
      @NotNull
      public final CompassFragment newInstance() {
         CompassFragment fragment = new CompassFragment();
         // The fragment starts with an empty argument bundle.
         fragment.setArguments(new Bundle());
         return fragment;
      }

      private Companion() {
      }

      /**
       * The marker argument is ignored; this constructor only delegates to the private one.
       */
      public Companion(DefaultConstructorMarker constructorMarker) {
         this();
      }
   }
}
