/*
 * Checks whether an APK file on disk is signed with the same first certificate as an installed
 * package. compare reads the installed package's first signature from the package manager.
 * getCertificateFromApk then opens the APK as a jar, reads each content entry fully through
 * loadCertificates, and requires all of them to share one first certificate. toChars hex-encodes
 * that certificate so it can be compared as text with the installed signature. A missing package,
 * file or certificate, or a read error, yields false.
 */
package com.dravefen.canvasgame.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.util.Log;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.security.cert.Certificate;
import java.security.cert.CertificateEncodingException;
import java.util.Enumeration;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;

public class SignatureComparator {

  private static final String TAG = "SignatureCompare";

  /**
   * prekey names the installed package used as the reference, and only the first signature on each
   * side is compared.
   */
  public static boolean compare(Context context, String apk,
                                String prekey) {


    try {
      Signature[] prevArray = context.getPackageManager().getPackageInfo(prekey,
              PackageManager.GET_SIGNATURES).signatures;
      if (null == prevArray || prevArray.length <= 0) {
        return false;
      }
      Log.d("APP_SIG", prevArray.length + " signatures found");
      Signature prevSig = prevArray[0];
      Log.d("APP_SIG", prevSig.hashCode() + " ----- " + prevSig.toCharsString());
      Certificate[] nextCerts = getCertificateFromApk(apk);
      if (null == nextCerts || nextCerts.length <= 0) {
        return false;
      }
      // Hex-encodes the DER bytes of the APK's first certificate, which matches the lowercase hex
      // form produced by Signature.toCharsString.
      String nextSig = new String(toChars(nextCerts[0].getEncoded()));

      if (!nextSig.equals(prevSig.toCharsString())) {
        Log.d(TAG, "package:" + context.getPackageName() + " 's cert:"
                + prevSig.toCharsString() + " apk:" + apk + "'s cert:" + nextSig);
        return false;
      }
    } catch (PackageManager.NameNotFoundException nfe) {
      Log.d("APP_SIG", "Package " + context.getPackageName() + " not found");
      return false;
    } catch (CertificateEncodingException e) {
      e.printStackTrace();
      return false;
    }

    return true;
  }

  /**
   * Uses this app's own package as the reference.
   */
  public static boolean compare(Context context, String apk) {
    return compare(context, apk, context.getPackageName());
  }


  /**
   * Returns the certificates of the first non-directory entry outside META-INF, or null if the
   * file is missing or unreadable, or if any such entry is unsigned or signed with another first
   * certificate.
   */
  private static Certificate[] getCertificateFromApk(String apkPath) {
    JarFile jf = null;
    try {

      File file = new File(apkPath);
      if (!file.exists()) {
        return null;
      }

      jf = new JarFile(apkPath);

      Certificate[] certs = null;
      Enumeration<JarEntry> jarEntries = jf.entries();
      while (jarEntries.hasMoreElements()) {
        JarEntry je = jarEntries.nextElement();
        // Directories and META-INF entries are skipped, so only content entries decide the result.
        if (je.isDirectory())
          continue;
        if (je.getName().startsWith("META-INF/"))
          continue;
        Certificate[] localCerts = loadCertificates(jf, je);
        // A single unsigned or unreadable entry rejects the whole file.
        if (null == localCerts) {
          System.err.println("Package has no certificates at entry " +
                  je.getName() + "; ignoring!");
          return null;
        } else if (null != certs) {
          // Every later entry must share the first signed entry's leading certificate, and one
          // mismatch rejects the file.
          if (!certs[0].equals(localCerts[0]))
            return null;
          continue;
        }


        // The first signed entry fixes the reference certificates.
        certs = localCerts;
      }

      // Stays null if the jar has no qualifying entry.
      return certs;

    } catch (IOException e) {
      System.err.println("Exception reading " + apkPath + "\n" + e);
    } catch (RuntimeException e) {
      System.err.println("Exception reading " + apkPath + "\n" + e);
    } finally {
      if (jf != null) {
        try {
          jf.close();
        } catch (IOException e) {

        }
      }
    }
    return null;
  }

  // lowercase hex encoding of the bytes
  private static char[] toChars(byte[] sig) {
    // Masking each nibble with 0xf keeps negative bytes from sign-extending. Example: byte -1
    // (0xff) gives 15 for both nibbles, so the output is "ff".
    final int N = sig.length;
    char[] text = new char[N * 2];
    for (int j = 0; j < N; j++) {
      byte v = sig[j];
      int d = (v >> 4) & 0xf;
      text[j * 2] = (char) (d >= 10 ? ('a' + d - 10) : ('0' + d));
      d = v & 0xf;
      text[j * 2 + 1] = (char) (d >= 10 ? ('a' + d - 10) : ('0' + d));
    }
    return text;
  }

  private static Certificate[] loadCertificates(JarFile jarFile, JarEntry je) {
    InputStream is = null;
    try {
      is = jarFile.getInputStream(je);
      byte[] readBuffer = new byte[1024];

      // the entry has to be read completely before its certificates are available
      while (is.read(readBuffer, 0, readBuffer.length) != -1) {
      }
      if (null != je) {
        return je.getCertificates();
      }

    } catch (IOException e) {
      System.err.println("Exception reading " + je.getName() + " in "
              + jarFile.getName() + ": " + e);
    } finally {
      if (null != is) {
        try {
          is.close();
        } catch (IOException e) {
        }
      }
    }
    // Reached after an IOException, and the caller treats the null as an unsigned entry.
    return null;
  }
}
