// Stand-in for Google Maps (Play services), a renderer that no registry here serves: it draws nothing and keeps what the app puts on the map.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLng;

public final class CameraUpdate {

    final LatLng target;

    CameraUpdate(LatLng target) {
        this.target = target;
    }
}
