/*
 * Backs up the to-do items held by a DaiBanDao to a file under external storage and restores them,
 * and offers image and file helpers on the same storage. saveToFile picks a format by file name,
 * writing every item as JSON to DB.bak or just the titles to DB.txt. restoreFromFile reads DB.bak
 * back, sending JSON through restoreFromJsonStr and any other content, split on data_sp, record by
 * record to insert4Restore. Paths are built as sdcardPath plus "/" plus a relative path.
 */
package com.calteno.anydolist;

import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.util.Log;

import com.calteno.db.db.DaiBanDao;
import com.calteno.db.pojo.DaiBan;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.util.EncodingUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UtilFile {
	public static String FilePath = "calteno/DoList";
	public static String FileName = "DB.bak";
	public static String FileName_txt = "DB.txt";
	/**
	 * Separator that ends each record in the older text backup; restoreFromFile splits on it, so a
	 * title containing it would be cut into separate records.
	 */
	static String data_sp = "-@!@#@7@-";
	/**
	 * Read once when the class loads, so every path built here uses the external storage root of
	 * that moment.
	 */
	public static String sdcardPath = Environment.getExternalStorageDirectory()
			.getPath();

	public static boolean saveToFile(DaiBanDao im) {
		return saveToFile(UtilFile.FileName, im);
	}

	public static boolean saveToFile_txt(DaiBanDao im) {
		return saveToFile(UtilFile.FileName_txt, im);
	}

	/**
	 * Builds the older format: each item as 'title',type,'time' followed by data_sp, the shape
	 * restoreFromFile splits apart.
	 */
	static String getDBString(DaiBanDao im) {
		StringBuffer sb = new StringBuffer();

		ArrayList<DaiBan> list = im.getListOrder();
		for (DaiBan m : list) {
			sb.append("'" + m.title + "',");
			sb.append(m.type + ",");
			sb.append("'" + m.time + "'" + data_sp);
		}

		return sb.toString();
	}

	/**
	 * Writes a BackupType marker and a List array with six fields per item, in the order
	 * getListOrder returns them; restoreFromJsonStr reads the same six keys back.
	 */
	private static String getDBJsonString(DaiBanDao im) {
		JSONObject json = null;
		try {
			json = new JSONObject();
			json.put("BackupType", "json");

			JSONArray jsonArr = new JSONArray();

			ArrayList<DaiBan> list = im.getListOrder();
			for (DaiBan m : list) {
				JSONObject jsonItem = new JSONObject();
				jsonItem.put("title", m.title);
				jsonItem.put("type", m.type);
				jsonItem.put("time", m.time);
				jsonItem.put("typeAlarm", m.typeAlarm);
				jsonItem.put("team", m.team);
				jsonItem.put("timeAlarm", m.timeAlarm);
				jsonArr.put(jsonItem);
			}

			json.put("List", jsonArr);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return json.toString();
	}

	/**
	 * Inserts inside one transaction: if any item throws, setTransactionSuccessful is skipped,
	 * endTransaction rolls back every insert from this call, and false is returned. Missing keys
	 * fall back to the opt defaults, an empty string for text and 0 for numbers.
	 */
	private static boolean restoreFromJsonStr(String jsonStr, DaiBanDao im) {
		boolean restored = false;
		try {
			JSONObject json = new JSONObject(jsonStr);
			JSONArray objArr = json.optJSONArray("List");
			int itemLength = objArr.length();
			SQLiteDatabase db = im.getWritableDatabase();
			db.beginTransaction();
			try {
				for (int i = 0; i < itemLength; i++) {
					JSONObject obj = objArr.optJSONObject(i);
					DaiBan m = new DaiBan();
					m.title = obj.optString("title");
					m.type = obj.optInt("type");
					m.team = obj.optString("team");
					m.typeAlarm = obj.optInt("typeAlarm");
					m.time = obj.optString("time");
					m.timeAlarm = obj.optLong("timeAlarm");
					m.save(db, im);
				}
				db.setTransactionSuccessful();
				restored = true;
			} catch (Exception e) {
				System.out.println("restoreFromJsonStr:" + e.getMessage());
				e.printStackTrace();
			} finally {
				db.endTransaction();
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return restored;
	}

	/**
	 * Plain-text export of one title per line with no other fields; restoreFromFile never reads
	 * this file.
	 */
	static String getDBString_txt(DaiBanDao im) {
		StringBuffer sb = new StringBuffer();
		ArrayList<DaiBan> list = im.getListOrder();
		for (DaiBan m : list) {
			sb.append(m.title + "\n");
		}

		return sb.toString();
	}

	/**
	 * Returns false without mounted storage, without the backup directory, or when the file is
	 * missing or empty. For content that is not a JSON object the result is true once the data is
	 * non-empty, whatever insert4Restore does; for JSON it is the result of restoreFromJsonStr.
	 */
	public static boolean restoreFromFile(DaiBanDao im) {
		boolean re = false;

		if (haveSdcard()) {
			String dir = sdcardPath + "/" + FilePath;
			File homedir = new File(dir);
			if (homedir.exists()) {
				File fileBak = null;
				String data = "";
				FileInputStream fin = null;

				try {
					fileBak = new File(dir, UtilFile.FileName);
					fin = new FileInputStream(fileBak);
					int length = fin.available();
					byte[] buffer = new byte[length];
					fin.read(buffer);
					data = EncodingUtils.getString(buffer, "utf-8");
					fin.close();
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					close(fin);
				}

				if (data != null && !"".equals(data)) {
					re = true;
					// Parsing is the format test: a JSON object means the current backup, anything
					// else is treated as separator-delimited records.
					JSONObject obj = isJsonStr(data);
					if (null == obj) {
						// 旧格式备份：按分隔符拆分的记录
						String[] dataArray = data.split(data_sp);

						for (String d : dataArray) {
							// Skips empty pieces, such as a leading one when the data begins with
							// the separator.
							if (d == null || "".equals(d))
								continue;
							im.insert4Restore(d);
						}
					} else {
						re = restoreFromJsonStr(data, im);
					}
				}
			}
		}
		return re;
	}

	/** Closes a stream that a failed read or write left open; a second close does nothing. */
	private static void close(Closeable stream) {
		try {
			if (stream != null)
				stream.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Returns the parsed object, or null when the text is not a JSON object, which restoreFromFile
	 * uses to tell formats apart.
	 */
	private static JSONObject isJsonStr(String jsonStr) {

		JSONObject json = null;
		try {
			json = new JSONObject(jsonStr);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json;
	}

	/**
	 * Any name other than FileName_txt gets the JSON format. Creates the backup directory when
	 * absent and returns false if that fails, if storage is not mounted, or if encoding or writing
	 * throws; an existing file is overwritten.
	 */
	private static boolean saveToFile(String fileName, DaiBanDao im) {
		boolean result = false;

		if (haveSdcard()) {
			String dir = sdcardPath + "/" + FilePath;
			File homedir = new File(dir);
			if (!homedir.exists()) {
				if (!homedir.mkdirs()) {
					return result;
				}
			}

			File fileBak = new File(dir, fileName);

			String dataStr = "";
			if (FileName_txt.equals(fileName)) {
				dataStr = getDBString_txt(im);
			} else {
				dataStr = getDBJsonString(im);
			}

			FileOutputStream writer = null;
			try {
				byte[] dataByte = dataStr.getBytes("utf-8");
				writer = new FileOutputStream(fileBak);
				writer.write(dataByte);
				writer.close();
				result = true;
			} catch (IOException e) {

			} finally {
				close(writer);
			}
		}

		return result;
	}

	/**
	 * 在sd卡上创建目录
	 * 
	 * @param dir
	 */
	public static boolean createDirInSdcard(String dir) {
		// True when the directory already exists or was just created along with any missing
		// parents; false without mounted storage.
		boolean result = false;

		if (haveSdcard()) {
			String dirPath = sdcardPath + "/" + dir;
			File homedir = new File(dirPath);

			if (homedir.exists()) {
				Log.d("FileUtil", "目录已经存在");
				result = true;
			} else {
				// 新建目录
				if (homedir.mkdirs()) {
					result = true;
				}

			}

		}
		return result;
	}

	/**
	 * 在SD卡上保存图片
	 * 
	 * @param filePathInSdcard
	 *            文件保存路径
	 * @param fileName
	 *            文件名称
	 * @param bitmap
	 *            图片
	 * @return
	 */
	public static boolean saveImageInSdcard(String filePathInSdcard,
			String fileName, Bitmap bitmap) {
		// Encodes as JPEG at quality 100 whatever the file name's extension; true only when
		// compress succeeds and the stream closes without error.
		boolean result = false;

		if (bitmap == null) {
			return result;
		}

		if (haveSdcard()) {
			String dir = sdcardPath + "/" + filePathInSdcard;
			// 判断目录是否存在，不存在则新建
			File homedir = new File(dir);
			if (!homedir.exists()) {
				if (!homedir.mkdirs()) {
					return result;
				}
			}

			File bitmapFile = new File(dir, fileName);
			FileOutputStream bitmapWtriter = null;
			try {
				bitmapWtriter = new FileOutputStream(
						bitmapFile);
				if (bitmap.compress(Bitmap.CompressFormat.JPEG, 100,
						bitmapWtriter)) {
					bitmapWtriter.flush();
					bitmapWtriter.close();
					result = true;
				}
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				close(bitmapWtriter);
			}
		}

		return result;
	}

	public static Bitmap getImage(String path) {
		return BitmapFactory.decodeFile(path);
	}

	public static Bitmap getImageInSdcard(String path) {
		String pathName = sdcardPath + "/" + path;
		return BitmapFactory.decodeFile(pathName);
	}

	/**
	 * Two-pass decode: the first pass reads only the dimensions, the second decodes with
	 * inSampleSize set to the source height divided by the target. A target of 0 means 80, so an
	 * 800-pixel-tall image gets a factor of 10; images shorter than the target give 0, raised to 1
	 * for full size.
	 */
	public static Bitmap getThumbnailInSdcard(String filePath, int height) {
		int imageHeight = 0;
		if (height == 0) {
			imageHeight = 80;
		} else {
			imageHeight = height;
		}
		String path = sdcardPath + "/" + filePath;
		Bitmap bitmap = null;
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);

		int be = (int) (options.outHeight / (float) imageHeight);
		if (be <= 0) {
			be = 1;
		}
		options.inSampleSize = be;

		options.inJustDecodeBounds = false;
		bitmap = BitmapFactory.decodeFile(path, options);

		return bitmap;
	}

	/**
	 * Same sampling as getThumbnailInSdcard, but the path is used as given rather than under
	 * sdcardPath.
	 */
	public static Bitmap getThumbnail(String path, int height) {

		int imageHeight = 0;
		if (height == 0) {
			imageHeight = 80;
		} else {
			imageHeight = height;
		}

		Bitmap bitmap = null;
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);

		int be = (int) (options.outHeight / (float) imageHeight);
		if (be <= 0) {
			be = 1;
		}
		options.inSampleSize = be;

		options.inJustDecodeBounds = false;
		bitmap = BitmapFactory.decodeFile(path, options);

		if (bitmap != null) {
			int w = bitmap.getWidth();
			int h = bitmap.getHeight();

			Log.d("ia", "" + w + "   " + h);
		}

		return bitmap;
	}

	/**
	 * 获取指定目录下所有图片
	 * 
	 * @param dir
	 *            指定的目录
	 * @return 所有图片的path
	 */
	public static List<String> getImagesInSdcardDir(String dir) {
		// Lists only direct children whose extension looks like an image, and returns null when
		// the directory cannot be listed.
		List<String> result = new ArrayList<String>();

		File f = new File(sdcardPath + "/" + dir);

		File[] files = f.listFiles();

		if (files == null) {
			result = null;
		} else {
			for (int i = 0; i < files.length; i++) {
				File file = files[i];
				if (isImage(file.getPath())) {
					result.add(file.getPath());
				}
			}
		}
		return result;
	}

	/**
	 * Like getImagesInSdcardDir but returns an empty list instead of null when listing fails.
	 */
	public static List<String> getAllImageInSdcardDir(String dir) {
		List<String> result = new ArrayList<String>();

		File f = new File(sdcardPath + "/" + dir);

		File[] files = f.listFiles();

		if (files != null) {
			for (int i = 0; i < files.length; i++) {
				File file = files[i];
				if (isImage(file.getPath())) {
					result.add(file.getPath());
				}
			}
		}

		return result;
	}

	/**
	 * Scans only the top level of the storage root, not its subdirectories.
	 */
	public static List<String> getAllImageInSdcard() {
		List<String> result = new ArrayList<String>();

		File f = new File(sdcardPath);

		File[] files = f.listFiles();

		if (files != null) {
			for (int i = 0; i < files.length; i++) {
				File file = files[i];
				if (isImage(file.getPath())) {
					result.add(file.getPath());
				}
			}
		}

		return result;
	}

	/**
	 * False when the file is missing or deletion fails; the path is relative to sdcardPath, while
	 * deleteFile takes its path as given.
	 */
	public static boolean deleteFileInSdcard(String path) {
		boolean result = false;
		File file = new File(sdcardPath + "/" + path);

		if (file.exists()) {
			if (file.delete()) {
				Log.d("FileUtil", "文件删除成功");
				result = true;
			} else {
				Log.d("FileUtil", "文件删除失败");
			}
		} else {
			Log.d("FileUtil", "文件不存在");
		}
		return result;
	}

	public static boolean deleteFile(String path) {
		boolean result = false;
		File file = new File(path);

		if (file.exists()) {
			if (file.delete()) {
				Log.d("FileUtil", "文件删除成功");
				result = true;
			} else {
				Log.d("FileUtil", "文件删除失败");
			}
		} else {
			Log.d("FileUtil", "文件不存在");
		}
		return result;
	}

	/**
	 * Compares the lowercased text after the last dot against five extensions; with no dot the
	 * whole path is compared, so "photo.JPG" matches and "photo" does not.
	 */
	public static boolean isImage(String fName) {
		String end = fName.substring(fName.lastIndexOf(".") + 1, fName.length())
				.toLowerCase();

		return end.equals("jpg") || end.equals("gif") || end.equals("png")
				|| end.equals("jpeg") || end.equals("bmp");
	}

	/**
	 * True only for the fully mounted state, so read-only storage counts as absent.
	 */
	public static boolean haveSdcard() {
		String status = Environment.getExternalStorageState();
		return status.equals(Environment.MEDIA_MOUNTED);
	}
}
