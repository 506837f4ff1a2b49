/*
 * Measures and empties the app's storage folders, keeping no state between calls.
 * getTotalCacheSize walks the internal cache, and the external cache when storage is mounted,
 * through getFolderSize and formats the byte total. Each clean method passes one folder to
 * deleteFilesByDirectory, which empties it recursively but keeps the folder itself.
 * clearCacheFolder deletes by age and returns a count.
 */
package com.prirero.smallpangcar.app.utils;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.math.BigDecimal;

/**
 * 本应用数据清除管理器
 */
public class DataCleanManager {

	/**
	 * 缓存大小：内部缓存 (/data/data/包名/cache) 加外部缓存 (/Android/data/包名/cache)，以 MB 显示，如 "1.25MB"，空时 "0MB"。
	 */
	public static String getTotalCacheSize(Context context) throws Exception {
		long cacheSize = getFolderSize(context.getCacheDir());
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			cacheSize += getFolderSize(context.getExternalCacheDir());
		}
		return getFormatSize(cacheSize);
	}

	/** 清除本应用内部缓存 (/data/data/包名/cache) */
	public static void cleanInternalCache(Context context) {
		deleteFilesByDirectory(context.getCacheDir());
	}

	/** 清除本应用所有数据库 (/data/data/包名/databases) */
	public static void cleanDatabases(Context context) {
		// getDatabasePath resolves a name inside the databases folder, so its parent is that
		// folder whatever the name.
		deleteFilesByDirectory(context.getDatabasePath("x").getParentFile());
	}

	/** 清除 /data/data/包名/files 下的内容 */
	public static void cleanFiles(Context context) {
		deleteFilesByDirectory(context.getFilesDir());
	}

	/** 清除外部缓存 (/mnt/sdcard/android/data/包名/cache) */
	public static void cleanExternalCache(Context context) {
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			deleteFilesByDirectory(context.getExternalCacheDir());
		}
	}

	/** 清除自定义路径下的文件 */
	public static void cleanCustomCache(String filePath) {
		deleteFilesByDirectory(new File(filePath));
	}

	/**
	 * 删除目录中修改时间早于 curTime 的文件（含子目录），返回删除的文件数。
	 */
	public static int clearCacheFolder(File dir, long curTime) {
		int deletedFiles = 0;
		if (dir != null && dir.isDirectory()) {
			File[] files = dir.listFiles();
			if (files != null) {
				for (File child : files) {
					if (child.isDirectory()) {
						// Subfolders are cleared first. A folder that still holds newer files then
						// fails delete and is not counted.
						deletedFiles += clearCacheFolder(child, curTime);
					}
					// Example: with curTime set to one day before now, only files untouched for
					// over a day are removed.
					if (child.lastModified() < curTime && child.delete()) {
						deletedFiles++;
					}
				}
			}
		}
		return deletedFiles;
	}

	/** 删除目录下的所有内容，目录本身保留 */
	private static void deleteFilesByDirectory(File directory) {
		if (directory != null && directory.exists() && directory.isDirectory()) {
			File[] files = directory.listFiles();
			if (files != null) {
				for (File item : files) {
					if (item.isDirectory()) {
						// Recursing before item.delete() is needed because File.delete fails on a
						// folder that still has contents.
						deleteFilesByDirectory(item);
					}
					item.delete();
				}
			}
		}
	}

	private static long getFolderSize(File file) {
		long size = 0;
		if (file == null || !file.exists()) {
			return 0;
		}
		File[] fileList = file.listFiles();
		// listFiles returns null for a plain file or an unreadable folder, and that path's own
		// length is used instead.
		if (fileList == null) {
			return file.length();
		}
		for (File item : fileList) {
			size += item.isDirectory() ? getFolderSize(item) : item.length();
		}
		return size;
	}

	private static String getFormatSize(long size) {
		if (size == 0) {
			return "0MB";
		}
		// Divides the byte count by 1048576 and rounds half up to two places. Example: 1310720
		// bytes gives "1.25MB", while 5000 bytes gives "0.00MB", since only exactly zero prints
		// "0MB".
		BigDecimal mb = new BigDecimal(size).divide(new BigDecimal(1024 * 1024), 2, BigDecimal.ROUND_HALF_UP);
		return mb.toPlainString() + "MB";
	}
}
