/*
 * Reads android.os.Build.SERIAL by reflection once, when the class is first loaded, and caches it.
 * getSerialNumber then returns that value, or null when the class or field is absent or the read
 * fails.
 */
package com.w3i.advertiser;

import com.w3i.http.SdkLog;

/*
 * Helper class for retrieving Serial Number using reflection API. 
 */
class SerialNumberProvider {
    private static String serialNumber;
    
    static {
        // Runs once per class loader, on first use, such as DeviceManager's getSerialNumber call.
        loadSerialNumber();
    }
    
    public static String getSerialNumber() {
        return serialNumber;    
    }
    
    private static void loadSerialNumber() {
        try {
            Class<?> klass = Class.forName("android.os.Build");     
            
            if (klass != null) {
                // SERIAL is static, so the object passed to get is ignored.
                serialNumber = (String) klass.getField("SERIAL").get(klass);
                SdkLog.debug("Serial Number is: " + serialNumber);
            }
        } catch (ClassNotFoundException classNot) {
            SdkLog.debug("android.os.Build does not exist.  Cannot get SERIAL number.");
        } catch (SecurityException securityExc) {
            SdkLog.debug("A security exception prevented the Serial Number from being retrieved.");
        } catch (NoSuchFieldException noField) {
            SdkLog.debug("Serial Number field does not exist;  Must be an older os version.");
        } catch (Exception error) {
            SdkLog.debug("Serial Number not found; Must be an older os version.");
        }
    }
}
