/*
 * Static device and system helpers: a /proc/cpuinfo check, MAC and device-identifier lookup,
 * opening a link in another app, and a numeric-string test. getDeviceUniqueId builds on
 * getMacAddress; the other methods stand alone.
 */
package com.zalsaro.util;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.widget.Toast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;

public class SystemUtils {
    private static final String[] EMULATOR_HARDWARE_NAMES = {"goldfish"};
    private static int cachedIndex=-1;
    private static float cachedScale=0f;

    /**
     * cpuinfo 中含全零串号时返回 "1"，否则返回 "0"
     */
    public static String getCpuSerial(){
        // Returns "0" whenever the file is missing, unreadable or lacks the zero run; a read error
        // keeps whatever bytes arrived before it.
        String cpuinfo = "";
        boolean isEmu = false;
        File f = new File("/proc/cpuinfo");
        if(f.exists()&&f.canRead()){
            byte[] buffer = new byte[1024];
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            try {
                InputStream is = new FileInputStream(f);
                int n;
                // Reads in 1024-byte chunks until read returns -1, collecting the whole file in
                // memory.
                while ((n = is.read(buffer)) != -1) {
                    bos.write(buffer, 0, n);
                }
                is.close();
            } catch (Exception e){
                e.printStackTrace();
            }
            cpuinfo = new String(bos.toByteArray());
            isEmu = cpuinfo.contains("0000000000000000");
        }
        return isEmu?"1":"0";
    }
    public static String getMacAddress(Context context) {
        WifiManager wifi = (WifiManager) context.getApplicationContext()
                .getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = null;
        String mac = "";
        // Any exception is swallowed and the empty string returned; whatever getMacAddress yields
        // is passed on as is, so callers test it with TextUtils.isEmpty.
        try {
            info = wifi.getConnectionInfo();
            mac = info.getMacAddress();
        } catch (Exception e) {
        }
        return mac;
    }
    public static String getDeviceUniqueId(Context context) {
        String deviceId = null;
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // Telephony ids are read only with READ_PHONE_STATE granted; getImei is tried when
        // getDeviceId gives nothing, and a SecurityException falls through to ANDROID_ID.
        if (tm != null
                && context.checkSelfPermission(Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
            try {
                deviceId = tm.getDeviceId();
                if (TextUtils.isEmpty(deviceId)) {
                    deviceId = tm.getImei();
                }
            } catch (SecurityException e) {
                deviceId = null;
            }
        }
        if (TextUtils.isEmpty(deviceId)) {
            deviceId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        }
        // Each missing part becomes "1", so the result is never empty: with no phone id,
        // ANDROID_ID or MAC it is "11"; otherwise the MAC is appended to the id.
        if (TextUtils.isEmpty(deviceId)) {
            deviceId = "1";
        }
        String macAddress=getMacAddress(context);
        if (TextUtils.isEmpty(macAddress)) {
            macAddress = "1";
        }
        deviceId+=macAddress;
        return deviceId;
    }

    /**
     * 三方打开链接
     * @param url 链接地址
     */
    public static void openUrl(Context context, String url) {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        Uri content_url = Uri.parse(url);
        intent.setData(content_url);
        // Checking for a handler first avoids ActivityNotFoundException and shows a toast instead.
        if (intent.resolveActivity(context.getPackageManager()) != null) {
            context.startActivity(intent);
        } else {
            Toast.makeText(context, "打开失败了，没有可打开的应用", Toast.LENGTH_SHORT).show();
        }
    }
    public static boolean isNumeric(String str) {
        // Accepts an optional sign then digits with an optional fraction, or a fraction with a
        // leading dot: "-12.5", "+7" and ".5" match, "1." and "1e3" do not; str must not be null.
        String reg = "^[-+]?(([0-9]+)([.]([0-9]+))?|([.]([0-9]+))?)$";
        return str.matches(reg);
    }
}
