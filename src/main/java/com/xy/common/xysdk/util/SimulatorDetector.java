/*
 * Guesses whether the app runs on an emulator by counting signs. Six checks look at Build fields,
 * and one more counts if any of four emulator device files exists. The count ranges from 0 to 7
 * and is compared with the tolerance the caller passes.
 */
package com.xy.common.xysdk.util;

import android.content.Context;
import android.os.Build;

import java.io.File;

/**
 * 模拟器检测: counts emulator signs in the build properties and device files.
 */
public class SimulatorDetector {
    private static final SimulatorDetector INSTANCE = new SimulatorDetector();
    private static final String[] EMULATOR_FILES = {"/dev/qemu_pipe", "/dev/socket/qemud", "/system/lib/libc_malloc_debug_qemu.so", "/system/bin/qemu-props"};

    public static SimulatorDetector getInstance() {
        return INSTANCE;
    }

    /** True when more than {@code tolerance} emulator signs are found. */
    public boolean isSimulator(Context context, int tolerance) {
        int signs = 0;
        // Each line adds at most one sign, however many of its conditions hold.
        if (Build.FINGERPRINT.startsWith("generic") || Build.FINGERPRINT.contains("emulator")) signs++;
        if (Build.MODEL.contains("google_sdk") || Build.MODEL.contains("Emulator") || Build.MODEL.contains("Android SDK built for")) signs++;
        if (Build.MANUFACTURER.contains("Genymotion")) signs++;
        if (Build.BRAND.startsWith("generic") && Build.DEVICE.startsWith("generic")) signs++;
        if (Build.HARDWARE.contains("goldfish") || Build.HARDWARE.contains("ranchu") || Build.HARDWARE.contains("vbox")) signs++;
        if (Build.PRODUCT.contains("sdk") || Build.PRODUCT.contains("emulator") || Build.PRODUCT.contains("simulator")) signs++;
        for (String path : EMULATOR_FILES) {
            if (new File(path).exists()) {
                signs++;
                // Stops at the first file found, so the files together add at most one sign.
                break;
            }
        }
        LogUtils.log("SimulatorDetector signs=" + signs);
        // Strictly more than the tolerance: with a tolerance of 2, three signs mean emulator and
        // two do not.
        return signs > tolerance;
    }
}
