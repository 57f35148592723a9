package com.tortemex.android.common.util;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.io.FileInputStream;

/** File helpers of the legacy code: delete files/folders and cached chapters, read streams, unzip. */
public class ToolsFile {

	/** Deletes a file, or a folder with everything in it. */
	public static boolean deleteFile(String path) {
		if (path == null) {
			return false;
		}
		return delete(new File(path));
	}

	private static boolean delete(File file) {
		if (!file.exists()) {
			return false;
		}
		if (file.isDirectory()) {
			File[] children = file.listFiles();
			if (children != null) {
				for (File child : children) {
					delete(child);
				}
			}
		}
		return file.delete();
	}

	/** Deletes the cached file of one chapter (".ifz" and ".txt", on the sdcard and the data root). */
	public static void deleteChapter(String bookId, int chapterNum) {
		String name = AppConstant.bookPath + bookId + "/" + bookId + "_" + chapterNum;
		String[] roots = {AppConstant.sdcardRootPath, AppConstant.dataRootPath};
		for (String root : roots) {
			deleteFile(root + name + ".ifz");
			deleteFile(root + name + ".txt");
		}
	}

	/** Reads the stream to its end; the caller closes it. */
	public static byte[] readBytes(InputStream is) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buf = new byte[4096];
		int n;
		while ((n = is.read(buf)) != -1) {
			out.write(buf, 0, n);
		}
		return out.toByteArray();
	}

	/** Unpacks a zip file into the folder; entries that would leave the folder are skipped. */
	public static boolean unzip(String zipPath, String targetDir) {
		ZipInputStream zis = null;
		try {
			File target = new File(targetDir);
			target.mkdirs();
			String canonicalTarget = target.getCanonicalPath() + File.separator;
			zis = new ZipInputStream(new FileInputStream(zipPath));
			ZipEntry entry;
			byte[] buf = new byte[4096];
			while ((entry = zis.getNextEntry()) != null) {
				File out = new File(target, entry.getName());
				if (!out.getCanonicalPath().startsWith(canonicalTarget)) {
					continue;
				}
				if (entry.isDirectory()) {
					out.mkdirs();
					continue;
				}
				out.getParentFile().mkdirs();
				FileOutputStream fos = new FileOutputStream(out);
				try {
					int n;
					while ((n = zis.read(buf)) != -1) {
						fos.write(buf, 0, n);
					}
				} finally {
					fos.close();
				}
			}
			return true;
		} catch (IOException e) {
			return false;
		} finally {
			if (zis != null) {
				try {
					zis.close();
				} catch (IOException ignored) {
				}
			}
		}
	}
}
