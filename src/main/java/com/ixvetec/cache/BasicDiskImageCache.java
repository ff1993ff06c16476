package com.ixvetec.cache;

import android.content.Context;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;
import java.util.Comparator;

/**
 * Keeps downloaded image data as files in a folder, one file per URL. Nothing is read or written
 * until enable() is called. When the folder grows past MAX_SIZE the oldest files are removed.
 */
public class BasicDiskImageCache {

	private static final String TAG = BasicDiskImageCache.class.getName();
	private static final String CACHE_DIR = "imagecache";
	private static final long MAX_SIZE = 20 * 1024 * 1024;

	private final File directory;
	private boolean enabled;

	public BasicDiskImageCache(Context context, String dirPath) {
		this.directory = new File(dirPath, CACHE_DIR);
	}

	/**
	 * Creates the cache folder and turns the cache on; it stays off if the folder cannot be made.
	 */
	public synchronized void enable() {
		enabled = directory.isDirectory() || directory.mkdirs();
		if (!enabled) {
			Log.w(TAG, "Cannot create image cache folder " + directory);
		}
	}

	public boolean isEnabled() {
		return enabled;
	}

	/**
	 * @return the stored data for the URL, or null when there is none
	 */
	public synchronized byte[] get(String url) {
		if (!enabled || url == null) {
			return null;
		}
		File file = getFile(url);
		if (!file.isFile()) {
			return null;
		}
		InputStream in = null;
		try {
			in = new FileInputStream(file);
			ByteArrayOutputStream out = new ByteArrayOutputStream((int) file.length());
			byte[] buffer = new byte[8192];
			int read;
			while ((read = in.read(buffer)) != -1) {
				out.write(buffer, 0, read);
			}
			file.setLastModified(System.currentTimeMillis());
			return out.toByteArray();
		} catch (IOException e) {
			Log.w(TAG, "Cannot read " + file, e);
			return null;
		} finally {
			close(in);
		}
	}

	/**
	 * Stores the data for the URL, replacing what was stored before.
	 */
	public synchronized void put(String url, byte[] data) {
		if (!enabled || url == null || data == null) {
			return;
		}
		File file = getFile(url);
		OutputStream out = null;
		try {
			out = new FileOutputStream(file);
			out.write(data);
		} catch (IOException e) {
			Log.w(TAG, "Cannot write " + file, e);
			close(out);
			out = null;
			file.delete();
		} finally {
			close(out);
		}
		trim();
	}

	private void trim() {
		File[] files = directory.listFiles();
		if (files == null) {
			return;
		}
		long size = 0;
		for (File file : files) {
			size += file.length();
		}
		if (size <= MAX_SIZE) {
			return;
		}
		Arrays.sort(files, new Comparator<File>() {
			@Override
			public int compare(File a, File b) {
				return Long.compare(a.lastModified(), b.lastModified());
			}
		});
		for (int i = 0; i < files.length && size > MAX_SIZE; i++) {
			size -= files[i].length();
			files[i].delete();
		}
	}

	private File getFile(String url) {
		return new File(directory, hash(url));
	}

	private static String hash(String url) {
		try {
			MessageDigest digest = MessageDigest.getInstance("MD5");
			byte[] bytes = digest.digest(url.getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder();
			for (byte b : bytes) {
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (NoSuchAlgorithmException | IOException e) {
			return Integer.toHexString(url.hashCode());
		}
	}

	private static void close(java.io.Closeable closeable) {
		if (closeable != null) {
			try {
				closeable.close();
			} catch (IOException e) {
				// ignored
			}
		}
	}
}
