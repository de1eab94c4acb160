/*
 * Stand-in for Google Play services: which location providers the device has on.
 */
package com.google.android.gms.location;

public final class LocationSettingsStates {
}
