/*
 * Reads and writes whole text files as UTF-8. Reading returns null on any I/O failure, while
 * writing replaces the file's content and passes failures to the caller.
 */
package com.ixlelor.network;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.ByteArrayOutputStream;

public class Str2FileUtils {

	public static String readTextFile(File file) {
		try (InputStream in = new FileInputStream(file)) {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			int n;
			// The loop stops at end of file, where read returns -1.
			while ((n = in.read(buf)) > 0) {
				out.write(buf, 0, n);
			}
			return out.toString("UTF-8");
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
	}

	public static void writeTextFile(File file, String str) throws IOException {
		try (OutputStream out = new FileOutputStream(file)) {
			out.write(str.getBytes("UTF-8"));
		}
	}
}
