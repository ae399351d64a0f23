// Stand-in for the Google Play services class Api: the services are not rebuilt here.
package com.google.android.gms.common.api;

public class Api {
}
