package com.lorradex.location;

/** A place: latitude and longitude. */
public interface LocationInfo {
    double getLatitude();

    double getLongitude();
}
