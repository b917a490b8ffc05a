package com.pelnelix.ventures.navigation.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.Build;

import com.pelnelix.ventures.log.TMLog;

import java.security.MessageDigest;

/**
 * Compares the SHA1 fingerprint of the installed app's signing certificate, as upper-case hex
 * pairs joined by ':' (e.g. "AB:01:..."), with an expected value in the same form.
 */
public class SignCheck {
    private static final String TAG = "SignCheck";
    private final Context context;
    private final String realCer;

    public SignCheck(Context context, String realCer) {
        this.context = context;
        this.realCer = realCer;
    }

    /**
     * True only when the fingerprint can be read and equals the expected value.
     */
    public boolean check() {
        String cer = getCertificateSHA1Fingerprint();
        TMLog.i(TAG, "当前签名: " + cer);
        return cer != null && cer.equals(realCer);
    }

    /**
     * The fingerprint of the first signer, or null when the package has none.
     */
    private String getCertificateSHA1Fingerprint() {
        try {
            PackageManager pm = context.getPackageManager();
            Signature[] signatures;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                PackageInfo info = pm.getPackageInfo(context.getPackageName(),
                        PackageManager.GET_SIGNING_CERTIFICATES | PackageManager.GET_SIGNATURES);
                signatures = info.signingInfo != null ? info.signingInfo.getApkContentsSigners() : info.signatures;
            } else {
                signatures = pm.getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES).signatures;
            }
            if (signatures == null || signatures.length == 0) {
                return null;
            }
            byte[] digest = MessageDigest.getInstance("SHA1").digest(signatures[0].toByteArray());
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                if (sb.length() > 0) {
                    sb.append(':');
                }
                sb.append(String.format("%02X", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            TMLog.e(TAG, "读取签名失败: " + e.getMessage());
            return null;
        }
    }
}
