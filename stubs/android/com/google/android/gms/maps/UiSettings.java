// Stand-in for Google Maps (Play services), a renderer that no registry here serves: it draws nothing and keeps what the app puts on the map.
package com.google.android.gms.maps;

public class UiSettings {

    /** The stand-in shows no controls. */
    public void setZoomControlsEnabled(boolean enabled) {
    }
}
