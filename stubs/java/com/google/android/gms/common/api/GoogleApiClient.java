// Stand-in for Play services' GoogleApiClient: only held in a field that stays null.
package com.google.android.gms.common.api;

public class GoogleApiClient {
}
