package com.evrovex.android.common;

/**
 * Callback invoked after a file operation; FileOption says which kind.
 */
public interface FileOptionHandler {
	/**
	 * 
	 * <pre>
	 * *此枚举的主要功能是:
	 *    指出文件的操作类型。
	 * </pre>
	 * 
	 */
	public enum FileOption {
		/**
		 * 删除文件.
		 */
		DELETE,
		/**
		 * 压缩文件.
		 */
		COMPRESS,
		/**
		 * 解压文件
		 */
		UNPACK,
		/**
		 * 文件拷贝
		 */
		COPY
	}
	/**
	 * 
	 * <pre>
	 * 文件成功后的回调接口
	 * </pre>
	 * 
	 * @param fileOptions
	 *            文件的操作类型
	 * @param srcFilePath
	 *            文件的绝对路径。
	 */
	void onSuccess(FileOption fileOptions, String srcFilePath);
}
