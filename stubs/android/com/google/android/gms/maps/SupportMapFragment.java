// Stand-in for Google Maps (Play services), a renderer that no registry here serves: it draws nothing and keeps what the app puts on the map.
package com.google.android.gms.maps;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class SupportMapFragment extends Fragment {

    /** While false, as on a device without Play services, getMap gives null. */
    public static boolean servicesAvailable = true;

    private final GoogleMap map = new GoogleMap();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return new View(inflater.getContext());
    }

    public GoogleMap getMap() {
        return servicesAvailable ? map : null;
    }
}
