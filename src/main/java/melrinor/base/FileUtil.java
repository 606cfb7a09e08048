/*
 * Static helpers that store strings as files in app-internal storage or under a melrinor_home
 * folder on external storage, and read them back. Text is encoded and decoded with the platform
 * default charset. External file names are the MD5 hex of the given name, so the write and read
 * methods must be given the same fileDir and pathName.
 */
package melrinor.base;

import android.content.Context;
import android.os.Environment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

import melrinor.common.ByteUtils;

public class FileUtil {

	public static void writeInternalFile(Context context,String fileName,String content,int mode){
		try {
			// mode is passed to openFileOutput as given, for example MODE_PRIVATE or MODE_APPEND.
			// Any failure is printed and otherwise ignored.
			// This uses the platform default charset, which matches the decoding done by the read
			// methods. The stream is closed on failure too.
			try (FileOutputStream fos = context.openFileOutput(fileName, mode)) {
				fos.write(content.getBytes());
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Returns null when the file cannot be opened or read, for example when it does not exist.
	 * Otherwise it returns the whole file, read in 1024-byte chunks.
	 */
	public static String readInternalFile(Context context,String fileName){
		String content = null;
		try {
			try (FileInputStream fis = context.openFileInput(fileName)) {
				ByteArrayOutputStream bos = new ByteArrayOutputStream();
				
				byte []buffer = new byte[1024];
				int len = 0;
				while ((len = fis.read(buffer)) != -1){
					bos.write(buffer, 0, len);
				}
				byte []arr = bos.toByteArray();
				bos.close();
				content = new String(arr);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return content;
	}

	public static void writeExternalFile(String fileDir,String pathName,String content) throws IOException{
		// For example, fileDir "a" gives <external root>/melrinor_home/a. The directory is created
		// if needed.
		String fullPath = Environment.getExternalStorageDirectory().getPath() + "/melrinor_home/" + fileDir;
		ensureDirectory(fullPath);

		// Hashing pathName gives a fixed-length name, so names containing slashes or other
		// characters stay a single file in fullPath.
		File file = new File(fullPath,ByteUtils.md5Hex(pathName));
		// An existing file is deleted before writing, so the old content is replaced, not appended
		// to.
		if (file.exists()){
			file.delete();
		}
		try (FileOutputStream fos = new FileOutputStream(file)) {
			fos.write(content.getBytes());
		}
	}

	/**
	 * Unlike the internal variants, errors reach the caller. A missing file throws
	 * FileNotFoundException, and no directory is created.
	 */
	public static String readExternalFile(String fileDir,String pathName) throws IOException{
		String fullPath = Environment.getExternalStorageDirectory().getPath() + "/melrinor_home/" + fileDir;
		File file = new File(fullPath,ByteUtils.md5Hex(pathName));

		try (FileInputStream fis = new FileInputStream(file)) {
			ByteArrayOutputStream bos = new ByteArrayOutputStream();

			byte []buffer = new byte[1024];
			int len = 0;
			while ((len = fis.read(buffer)) != -1){
				bos.write(buffer, 0, len);
			}
			byte []arr = bos.toByteArray();
			bos.close();
			return new String(arr);
		}
	}

	/**
	 * Returns mkdirs' result, or true when the path already exists. writeExternalFile ignores the
	 * result, so a failed mkdirs shows up there as an exception when the file is opened.
	 */
	public static boolean ensureDirectory(String path){
		File dir = new File(path);
		if (!dir.exists()){
			return dir.mkdirs();
		}
		return true;
	}

}
