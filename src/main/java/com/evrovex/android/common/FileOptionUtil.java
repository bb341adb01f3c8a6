package com.evrovex.android.common;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.LinkedList;
import java.util.Queue;
import java.util.zip.CRC32;
import java.util.zip.CheckedOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

/**
 * 文件操作工具类
 * 
 */
public class FileOptionUtil {
	/**
	 * Created lazily without locking; see getDefaultFileOptionHandler.
	 */
	private static FileOptionHandler defaultFileOptionHandler; 
	/**
	 * 
	 * <pre>
	 * 删除指定的文件,如果参数是文件夹，将抛出RuntimeException。
	 * </pre>
	 * 
	 * @param file
	 *            要删除的文件
	 * @param handler
	 *            删除文件成功后的处理，可以为null
	 * @return 是否删除成功
	 */
	public static boolean deleteFile(File file, FileOptionHandler handler) {
		return deleteFile(file, false, handler);
	}

	/**
	 * 
	 * <pre>
	 * 删除指定的文件，如果参数是文件夹，将抛出RuntimeException。
	 * </pre>
	 * 
	 * @param file
	 *            要删除的文件
	 * @param deleteOnExit
	 *            当删除失败时是否在 JVM退出时再删除。
	 * @param handler
	 *            删除文件成功后的处理，可以为null
	 * @return 是否删除成功
	 */
	public static boolean deleteFile(File file, boolean deleteOnExit,
			FileOptionHandler handler) {
		// A missing file counts as success.
		boolean success = true;
		if (file.exists()) {
			if (file.isFile()) {
				success = file.delete();
				// The handler is called only when delete() returned true.
				if (success && handler != null) {
					handler.onSuccess(FileOptionHandler.FileOption.DELETE, file.getAbsolutePath());
				}
			} else {
				// Directories are rejected; use deleteFolderOrFile for them.
				throw new RuntimeException("can not delete file :"
						+ file.getPath() + "! may be a directory!");
			}
		}
		// Deletion at JVM exit is registered only when the immediate delete fails.
		if (!success && deleteOnExit) {
			file.deleteOnExit();
		}
		return success;
	}

	/**
	 * 
	 * <pre>
	 * 删除指定的文件夹.
	 * </pre>
	 * 
	 * @param folder
	 *            所有失败时 都加入到此队列。
	 * @param file
	 *            要删除的文件夹
	 * @param deleteOnExit
	 *            删除文件夹时失败的文件，是否在 exit时删除
	 * @param fileOptionHandler
	 *            删除文件成功后的处理，可以为null
	 */
	public static void deleteFolder(Queue<File> folder, File file,
			boolean deleteOnExit, FileOptionHandler fileOptionHandler) {
		// listFiles is null for an unreadable path or a non-directory, which ends the call without
		// queueing anything.
		File[] files = file.listFiles();
		if (files == null) {
			return;
		}
		// Depth first: children go before the directory itself, which can only be deleted once
		// empty.
		for (int i = 0, size = files.length; i < size; i++) {
			if (files[i].isDirectory()) {
				deleteFolder(folder, files[i], deleteOnExit, fileOptionHandler);
			} else {
				if (!deleteFile(files[i], deleteOnExit, fileOptionHandler)) {
					// Failed files are queued. Their parent directory then also fails to delete
					// and is queued too.
					folder.offer(files[i]);
				}
			}
		}
		if (!file.delete()) {
			folder.offer(file);
			if (deleteOnExit) {
				file.deleteOnExit();
			}
		}
	}

	/**
	 * 
	 * <pre>
	 * 删除指定的文件或者文件夹.<br/>
	 * 特别说明：参数file不能为null，否则将抛出空指针异常。
	 * 		此函数可以选择在执行时，如果删除文件或文件夹失败，是否添加在jvm退出时再次删除。
	 * 		但是文件夹中   可能依然有文件夹或文件没有被删除。所以在方法结束后。关注返回值多数的情况（即用于下一次的处理）。
	 * </pre>
	 * 
	 * @param file
	 *            要删除的文件或者文件夹
	 * @param deleteOnExit
	 *            删除文件夹时失败的文件，是否在 exit时删除。
	 * @param fileOptionHandler
	 *            删除文件成功后的处理，可以为null
	 * @return 删除失败的文件和文件夹的队列
	 */
	public static Queue<File> deleteFolderOrFile(File file,
			boolean deleteOnExit, FileOptionHandler fileOptionHandler) {
		// The result lists what could not be removed. It is empty when everything was deleted or
		// nothing existed.
		Queue<File> folder = new LinkedList<File>();
		if (file.exists()) {
			if (file.isDirectory()) {
				deleteFolder(folder, file, deleteOnExit, fileOptionHandler);
			} else {
				if (!deleteFile(file, deleteOnExit, fileOptionHandler)) {
					folder.offer(file);
				}
			}
		}
		return folder;
	}

	/**
	 * 
	 * <pre>
	 * 删除指定文件夹中所有文件.
	 * </pre>
	 * 
	 * @param dirPath
	 *            文件夹路径
	 * @param fileOptionHandler
	 *            删除文件成功后的处理，可以为null
	 * @return 此函数的返回值相当于如下的实现
	 *         deleteFolderOrFile(new File(dirPath), false,fileOptionHandler);
	 */
	public static Queue<File> deleteFolder(String dirPath,
			FileOptionHandler fileOptionHandler) {
		return deleteFolderOrFile(new File(dirPath), false, fileOptionHandler);
	}

	/**
	 * 
	 * <pre>
	 * 删除指定文件夹中所有文件.
	 * </pre>
	 * 
	 * @param dir
	 *            文件夹
	 * @param fileOptionHandler
	 *            删除文件成功后的处理，可以为null
	 * @return 此函数的返回值相当于如下的实现
	 *         deleteFolderOrFile(dir, false,fileOptionHandler);
	 */
	public static Queue<File> deleteFolder(File dir,
			FileOptionHandler fileOptionHandler) {
		return deleteFolderOrFile(dir, false, fileOptionHandler);
	}

	/**
	 * 
	 * <pre>
	 * 获取默认的文件操作处理器， 返回一个空的处理对象，即不进行任何的处理。
	 * </pre>
	 * 
	 * @return
	 */
	public static FileOptionHandler getDefaultFileOptionHandler() {
		// Not synchronized, so two threads may create two instances; both do nothing.
		if(defaultFileOptionHandler == null){
			defaultFileOptionHandler = new FileOptionHandler() {
				public void onSuccess(FileOption fileOptions, String srcFilePath) {
					;
				}
			};
		}
		return defaultFileOptionHandler;
	}

	/**
	 * 
	 * <pre>
	 * *此函数的主要功能是:
	 *    拷贝文件.注意：  如果异常，目标文件可能只拷贝其中的一部分。
	 * </pre>
	 * 
	 * @param src
	 *            源文件
	 * @param dst
	 *            目标文件
	 * @throws IOException
	 */
	public static void copyFile(File src, File dst) throws IOException {
		InputStream in = null;
		OutputStream out = null;
		try {
			in = new FileInputStream(src);
			out = new FileOutputStream(dst);
			// Copies in 1 KB chunks and flushes after each one. An existing dst is overwritten.
			byte[] buf = new byte[1024];
			int len;
			while ((len = in.read(buf)) > 0) {
				out.write(buf, 0, len);
				out.flush();
			}
		} finally {
			// Nested finally, so the output is still closed if closing the input throws.
			try {
				if (in != null) {
					in.close();
				}
			} finally {
				if (out != null) {
					out.close();
				}
			}
		}
	}

	/**
	 * 
	 * <pre>
	 * 文件夹拷贝,注意：  如果异常，目标文件可能只拷贝其中的一部分
	 * </pre>
	 * 
	 * @param src1
	 *            源文件夹
	 * @param dst1
	 *            目标文件夹
	 * @throws IOException
	 */
	public static void copyDirectory(String src1, String dst1)
			throws IOException {
		File src = new File(src1);
		File dst = new File(dst1);
		copyDirectory(src, dst);
	}

	/**
	 * 
	 * <pre>
	 * 文件夹拷贝,注意：  如果异常，目标文件可能只拷贝其中的一部分
	 * </pre>
	 * 
	 * @param src
	 *            源文件夹
	 * @param dst
	 *            目标文件夹
	 * @throws IOException
	 */
	public static void copyDirectory(File src, File dst) throws IOException {
		// 如果是文件夹
		if (src.isDirectory()) {
			// mkdir, not mkdirs: dst's parent must already exist.
			if (!dst.exists())
				dst.mkdir();
			String files[] = src.list();
			for (int i = 0; i < files.length; i++) {
				File src1 = new File(src, files[i]);
				File dst1 = new File(dst, files[i]);
				copyDirectory(src1, dst1);
			}
		} else {
			copyFile(src, dst);
		}
	}

	/**
	 * 
	 * <pre>
	 * 文件夹拷贝不存在的文件。如果存在相同的文件，不再覆盖（注意：相同的文件指文件名相同，而 不是文件内容相同）。
	 * 因些，它不适合某种功能的复制，此功能是在可能存在相同文件名的前提下， 为避免问题的出现。
	 * 
	 *  注意：  如果异常，目标文件可能只拷贝其中的一部分
	 * </pre>
	 * 
	 * @param src
	 *            源文件夹
	 * @param dst
	 *            目标文件夹
	 * @throws IOException
	 */
	public static void copyNotExistFiles(File src, File dst) throws IOException {
		// 如果是文件夹
		if (src.isDirectory()) {
			if (!dst.exists())
				dst.mkdir();
			String files[] = src.list();
			for (int i = 0; i < files.length; i++) {
				File src1 = new File(src, files[i]);
				File dst1 = new File(dst, files[i]);
				copyNotExistFiles(src1, dst1);
			}
		} else {
			// An existing target with the same name is kept as it is, whatever its content.
			if (!dst.exists()) {
				copyFile(src, dst);
			}
		}
	}

	public static void copyNotExistFiles(String src1, String dst1) throws IOException {
		File src = new File(src1);
		File dst = new File(dst1);
		copyNotExistFiles(src, dst);
	}

	/**
	 * 
	 * <pre>
	 * 生成zip文件
	 * </pre>
	 * 
	 * @param zf
	 *            文件对象
	 * @param filePath
	 *            文件的绝对路径
	 */
	public static void buildZip(File zf, String filePath) {
		// No zip file is written when zf is missing or empty. zf itself does not appear in the
		// archive, only its children.
		if (!zf.exists()) {
			return;
		}
		File[] files = zf.listFiles();
		if (files != null && files.length != 0) {
			buildZip(files, filePath);
		}
	}

	/**
	 * 
	 * <pre>
	 * *此函数的主要功能是:
	 *    生成zip文件
	 * </pre>
	 * 
	 * @param files
	 *            文件列表对象
	 * @param filePath
	 *            文件的绝对路径
	 */
	public static void buildZip(File[] files, String filePath) {
		// Top-level items get no prefix. Files a.txt and sub/b.txt become entries "a.txt" and
		// "sub/b.txt".
		try {
			// Create the ZIP file
			File fileOut = new File(filePath);
			FileOutputStream fileOutputStream = new FileOutputStream(fileOut);
			// Create the CRC32 for file integrity
			CheckedOutputStream crcOutputStream = new CheckedOutputStream(
					fileOutputStream, new CRC32());
			ZipOutputStream zos = new ZipOutputStream(crcOutputStream);
			try {
				for (File f : files) {
					compress(f, zos, "");
				}
			} finally {
				// Closing the zip stream finishes the archive and closes the file stream beneath it.
				zos.close();
			}
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * 
	 * <pre>
	 * *此函数的主要功能是:
	 *    这是压缩文件中使用的方法
	 * </pre>
	 * 
	 * @param file
	 * @param out
	 * @param basedir
	 */
	private static void compressDirectory(File file, ZipOutputStream out,
			String basedir) {
		if (!file.exists()) {
			return;
		}
		File[] files = file.listFiles();
		for (int i = 0; i < files.length; i++) {
			// Each directory level adds its name and "/" to the entry path. Empty directories
			// produce no entry.
			compress(files[i], out, basedir + file.getName() + "/");
		}
	}

	/**
	 * 
	 * <pre>
	 * *此函数的主要功能是:
	 *    这是压缩成Zip文件时使用到的方法
	 * </pre>
	 * 
	 * @param file
	 * @param zipOutputStream
	 * @param baseDir
	 */
	private static void compressFile(File file, ZipOutputStream zipOutputStream,
			String baseDir) {
		if (!file.exists()) {
			return;
		}
		try {
			BufferedInputStream fileBufferedInputStream = new BufferedInputStream(
					new FileInputStream(file));
			try {
				ZipEntry zipEntry = new ZipEntry(baseDir + file.getName());
				zipOutputStream.putNextEntry(zipEntry);
				int count;
				byte[] buffer = new byte[8192];
				while ((count = fileBufferedInputStream.read(buffer, 0, 8192)) != -1) {
					zipOutputStream.write(buffer, 0, count);
				}
			} finally {
				fileBufferedInputStream.close();
			}
		} catch (Exception e) {
			throw new RuntimeException(e);
		}

	}

	/**
	 * 
	 * <pre>
	 * *此函数的主要功能是:
	 *    压缩文件.
	 * </pre>
	 * 
	 * @param file
	 * @param out
	 * @param basedir
	 */
	private static void compress(File file, ZipOutputStream out, String basedir) {
		/* 判断是目录还是文件 */

		if (file.isDirectory()) {
			compressDirectory(file, out, basedir);
		} else {
			compressFile(file, out, basedir);
		}
	}

	/**
	 * 
	 * <pre>
	 * 解压分析，只支持zip的解压。其他文件格式，目前不支持。
	 * 注意：windows 系统的文件名是不区分大小写的， 所以解压之后的文件应该是不区分大小写的。
	 * 此函数中，未对此情况的处理。
	 * </pre>
	 * 
	 * @param srcFilePath
	 *            源文件路径
	 * @param destDir
	 *            解压的目录
	 * @param f
	 *            回调处理器
	 * @throws IOException
	 */
	public static int unPack(String srcFilePath, String destDir,
			FileOptionHandler f) throws IOException {
		File serFile = new File(srcFilePath);
		FileInputStream fis = null;
		try {
			try {
				fis = new FileInputStream(serFile);
			} catch (Exception e) {
				// Open and unzip failures both surface as IOException. fis is closed in finally
				// even though unzip already closed the stream.
				throw new IOException(e);
			}
			try {
				return unzip(new ZipInputStream(fis), new File(destDir), f);
			} catch (Exception e) {
				throw new IOException(e);
			}
		} finally {
			if (fis != null) {
				fis.close();
			}
		}
	}

	/**
	 * 
	 * <pre>
	 * *此函数的主要功能是:
	 *    解压文件.
	 * </pre>
	 * 
	 * @param zin
	 *            zip输入流
	 * @param destDir
	 *            解压目录
	 * @param f
	 *            回调处理器
	 * @return 解压条目的数量
	 * @throws Exception
	 */
	public static int unzip(ZipInputStream zin, File destDir,
			FileOptionHandler f) throws Exception {
		ZipEntry entry = null;
		int count = 0;
		while ((entry = zin.getNextEntry()) != null) {
			// The count includes directory entries and skipped entries, not only files written.
			count++;
			if (entry.isDirectory()) {
				zin.closeEntry();
				continue;
			}
			String outURL = destDir.getAbsolutePath() + File.separator
					+ (entry.getName()).replace('/', File.separatorChar);
			File out = new File(outURL);
			// 跳过解压后位于目标目录之外的条目
			if (!out.getCanonicalPath().startsWith(destDir.getCanonicalPath() + File.separator)) {
				zin.closeEntry();
				continue;
			}
			String fileName = entry.getName();
			if (out.getParent() != null) {
				// Parent folders are created here because directory entries are skipped and may be
				// absent from the archive.
				out.getParentFile().mkdirs();
			}
			byte[] buffer = new byte[2048];
			int nBytes = -1;
			// An existing file at the target path is overwritten.
			FileOutputStream fos = new FileOutputStream(out);

			try {
				while ((nBytes = zin.read(buffer)) != -1) {
					fos.write(buffer, 0, nBytes);
				}
			} finally {
				fos.close();
			}

			zin.closeEntry();
			if (f != null) {
				// The callback receives the entry name as stored in the zip, not the absolute
				// output path.
				f.onSuccess(FileOptionHandler.FileOption.UNPACK, fileName);
			}
		}
		// Consumes and closes the caller's stream.
		zin.close();
		return count;
	}
}
