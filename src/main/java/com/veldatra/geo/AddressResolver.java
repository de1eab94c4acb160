/*
 * Reverse-geocodes a LatLng with the platform Geocoder, asking for at most one result per call.
 * getAddress returns the first address line and getState returns the admin area. Both return the
 * string "unknow" when the lookup throws IOException or yields nothing usable. Every call performs
 * its own lookup, and nothing is cached.
 */
package com.veldatra.geo;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;

import org.jetbrains.annotations.NotNull;

import kotlin.jvm.internal.Intrinsics;

import com.google.android.gms.maps.model.LatLng;

import java.io.IOException;
import java.util.List;

public final class AddressResolver {
	private final Context context;
   private final Geocoder geocoder;

   @NotNull
   public final String getAddress(@NotNull LatLng latLng) {
      Intrinsics.checkParameterIsNotNull(latLng, "latLng");

      try {
         List<Address> addresses = this.geocoder.getFromLocation(latLng.latitude, latLng.longitude, 1);
         // A null or empty result list also falls through to the placeholder.
         if(addresses != null && addresses.size() > 0)
         {
            // Only the first line of the address is returned.
            String addressLine = addresses.get(0).getAddressLine(0);
            Intrinsics.checkExpressionValueIsNotNull(addressLine, "addresses[0].getAddressLine(0)");
            return addressLine;
         }
      } catch (IOException e) {
         // The I/O failure is printed and turned into the placeholder result instead of being
         // propagated.
         e.printStackTrace();
      }

      return "unknow";
   }

   @NotNull
   public final String getState(@NotNull LatLng latLng) {
      Intrinsics.checkParameterIsNotNull(latLng, "latLng");

      try {
         List<Address> addresses = this.geocoder.getFromLocation(latLng.latitude, latLng.longitude, 1);
         if(addresses != null && addresses.size() > 0)
         {
            String state = addresses.get(0).getAdminArea();
            // A result without an admin area falls through to the placeholder.
            if (state != null) {
               return state;
            }
         }
      } catch (IOException e) {
         e.printStackTrace();
      }

      return "unknow";
   }

   public AddressResolver(@NotNull Context context) {
      Intrinsics.checkParameterIsNotNull(context, "context");
      this.context = context;
      // One Geocoder is built from the caller's context and reused by both lookups.
      this.geocoder = new Geocoder(this.context);
   }
}
