// Stand-in for Google Play services' Api: an API that a GoogleApiClient can connect to, while it
// is available.
package com.google.android.gms.common.api;

public abstract class Api {
    public abstract boolean isAvailable();
}
