/*
 * Implements NetworkMonitor with fixed answers, keeping only one piece of state: the peak, which
 * never decreases.
 */
package com.fenrevel.network;

/**
 * showSplashTip, collectGarbage, flush and launchApp do nothing here. The connection type is always WIFI.
 */
public class StubNetworkMonitor implements NetworkMonitor {
    /**
     * Highest value passed to updatePeak so far; it starts at 0, so negative values are never
     * kept.
     */
    private int peak;

    @Override
    public void updatePeak(int peak) {
        // Only a larger value replaces the stored one; for example, calls with 5, then 3, then 8
        // leave 8.
        if (peak > this.peak) {
            this.peak = peak;
        }
    }

    @Override
    public int getPeak() {
        return peak;
    }

    @Override
    public void showSplashTip() {
    }

    @Override
    public void collectGarbage() {
    }

    @Override
    public long getMemoryBudget() {
        // A constant that does not depend on the device the game runs on.
        return 100777216L;
    }

    @Override
    public int getVersion() {
        return 0;
    }

    @Override
    public String getClientDeviceId() {
        // An empty id, so callers get no device identity from this stub.
        return "";
    }

    @Override
    public void flush() {
    }

    @Override
    public ConnectionType getConnectionType() {
        return ConnectionType.WIFI;
    }

    @Override
    public void launchApp(String packageName) {
    }
}
