/*
 * Operations the game asks of its host through one interface: peak tracking, launching apps,
 * memory, connection kind, version and device id.
 */
package com.fenrevel.network;

public interface NetworkMonitor {
    void updatePeak(int peak);
    int getPeak();
    void showSplashTip();
    void launchApp(String packageName);
    void collectGarbage();
    void flush();
    long getMemoryBudget();
    ConnectionType getConnectionType();
    int getVersion();

    String getClientDeviceId();
}
