package com.baidu.mobads.appoffers;

/**
 * Told the new total each time the points change.
 */
public interface PointsChangeListener {
    void onPointsChanged(int points);
}
