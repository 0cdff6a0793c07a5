package com.baidu.mobads.appoffers;

import com.baidu.mobads.appoffers.util.Logger;

/**
 * The points manager's own listener until the app sets one: logs the total.
 */
class OffersPointsListener implements PointsChangeListener {
    OffersPointsListener(PointsManager manager) {
    }

    @Override
    public void onPointsChanged(int points) {
        Logger.debug("SDK", "points changed:", points);
    }
}
