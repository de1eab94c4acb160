/*
 * Stand-in for Google Play services (the host app and Google's servers can't be had here): the
 * outcome of a failed connection.
 */
package com.google.android.gms.common;

public final class ConnectionResult {
}
