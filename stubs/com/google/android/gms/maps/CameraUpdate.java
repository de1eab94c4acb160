/*
 * Stand-in for Google Play services' maps: a change of the camera, applied to its position.
 */
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;

public abstract class CameraUpdate {
    abstract CameraPosition apply(CameraPosition position);
}
