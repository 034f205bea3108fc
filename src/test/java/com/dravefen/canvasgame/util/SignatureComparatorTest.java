/*
 * Checks SignatureComparator.compare, which tells whether an APK file is signed by the same
 * certificate as an installed package, using fixture files from the signature resource folder and
 * a package installed through the shadow PackageManager.
 */
package com.dravefen.canvasgame.util;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.Collections;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

/**
 * signature/: a.cer and signed_a.apk from one key, signed_b.apk from another, unsigned.apk; made
 * with the JDK's keytool and jarsigner.
 */
@RunWith(RobolectricTestRunner.class)
public class SignatureComparatorTest {

	/**
	 * Paths are built next to unsigned.apk, so a name with no fixture, such as missing.apk, gives
	 * a path to a file that does not exist.
	 */
	private String file(String name) throws Exception {
		return new File(getClass().getResource("/signature/unsigned.apk").toURI()).getParent()
				+ File.separator + name;
	}

	@Test
	public void anApkMatchesOnlyTheFirstCertificateOfAnInstalledPackage() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		PackageInfo installed = new PackageInfo();
		installed.packageName = "com.example.signed";
		byte[] first = Files.readAllBytes(new File(file("a.cer")).toPath());
		// The package holds a.cer first and a one-byte signature second; only the first must
		// match.
		installed.signatures = new Signature[] { new Signature(first), new Signature(new byte[] { 1 }) };
		shadowOf(context.getPackageManager()).installPackage(installed);

		assertTrue(SignatureComparator.compare(context, file("signed_a.apk"), "com.example.signed"));
		assertFalse(SignatureComparator.compare(context, file("signed_b.apk"), "com.example.signed"));
		assertFalse(SignatureComparator.compare(context, file("unsigned.apk"), "com.example.signed"));
		// a signed first entry does not vouch for an unsigned one after it
		File tampered = File.createTempFile("tampered", ".apk");
		tampered.deleteOnExit();
		try (ZipFile signed = new ZipFile(file("signed_a.apk"));
				ZipOutputStream out = new ZipOutputStream(new FileOutputStream(tampered))) {
			for (ZipEntry entry : Collections.list(signed.entries())) {
				out.putNextEntry(new ZipEntry(entry.getName()));
				signed.getInputStream(entry).transferTo(out);
			}
			out.putNextEntry(new ZipEntry("extra.dex"));
			out.write(1);
		}
		assertFalse(SignatureComparator.compare(context, tampered.getPath(), "com.example.signed"));
		// A missing file and a package that is not installed both give false.
		assertFalse(SignatureComparator.compare(context, file("missing.apk"), "com.example.signed"));
		assertFalse(SignatureComparator.compare(context, file("signed_a.apk"), "com.example.absent"));
		// the app itself, installed here without signatures
		assertFalse(SignatureComparator.compare(context, file("signed_a.apk")));
	}

}
