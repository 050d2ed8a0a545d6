package com.aldenix.smartcontroller.manager;

import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;

/**
 * Root access: whether the phone has su, and running Android shell commands through it.
 */
public class RootManager {

    /**
     * Where an Android su binary stands on a rooted phone.
     */
    private static final String[] SU_PATHS = {"/system/bin/su", "/system/xbin/su", "/system/sbin/su",
            "/system/bin/failsafe/su", "/vendor/bin/su", "/su/bin/su"};

    public static boolean isDeviceRooted() {
        for (String path : SU_PATHS) {
            if (new File(path).exists())
                return true;
        }
        return false;
    }

    /**
     * Runs the commands in one su shell and waits for it; false when su cannot be run or fails.
     */
    public static boolean runAsRoot(String... commands) {
        try {
            Process process = Runtime.getRuntime().exec("su");
            DataOutputStream outputStream = new DataOutputStream(process.getOutputStream());
            for (String command : commands)
                outputStream.writeBytes(command + "\n");
            outputStream.writeBytes("exit\n");
            outputStream.flush();
            return process.waitFor() == 0;
        } catch (IOException | InterruptedException e) {
            e.printStackTrace();
            return false;
        }
    }
}
