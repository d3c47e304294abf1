// Stand-in for Google Maps v1 (com.google.android.maps), which no registry here serves: only what customviews.CustomOverlayItem uses.
package com.google.android.maps;

public class OverlayItem {

    protected final GeoPoint mPoint;
    protected final String mTitle;
    protected final String mSnippet;

    public OverlayItem(GeoPoint point, String title, String snippet) {
        mPoint = point;
        mTitle = title;
        mSnippet = snippet;
    }
}
