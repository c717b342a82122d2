/*
 * Scans the network interfaces for the one named wlan0, ignoring case, and formats its hardware
 * address as colon-separated uppercase hex. A missing interface, a null address or any exception
 * yields "".
 */
package com.xy.sdk.common.utils;

import android.content.Context;

import java.net.NetworkInterface;
import java.util.Collections;

/**
 * Reads the Wi-Fi MAC address from the network interfaces; "" when there is none.
 */
public class MacHelper {
    public static String getMac(Context context) {
        try {
            for (NetworkInterface nif : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                if (!"wlan0".equalsIgnoreCase(nif.getName())) {
                    continue;
                }
                byte[] bytes = nif.getHardwareAddress();
                if (bytes == null) {
                    return "";
                }
                StringBuilder sb = new StringBuilder();
                for (byte b : bytes) {
                    if (sb.length() > 0) {
                        sb.append(':');
                    }
                    // %02X prints each byte unsigned in two digits, so bytes 0x0A and -1 become
                    // "0A" and "FF", and {0x0A, -1} gives "0A:FF".
                    sb.append(String.format("%02X", b));
                }
                return sb.toString();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }
}
