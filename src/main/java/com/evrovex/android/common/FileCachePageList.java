/*
 * Keeps a list of objects whose JSON forms are written one after another into a per-instance cache
 * file, while only a window of entries keeps its object in memory. An evicted entry is read back
 * from the file when get asks for it. setCacheDir fixes one shared cache directory and clears
 * older directories beside it on a background thread, and create names each instance's file from a
 * counter. setList and addList write through addDataToList, which advances nextPos and evicts old
 * entries. get moves currentIndex and evicts entries far away on the other side. close marks the
 * object closed and then releases the handles and deletes the file.
 */
package com.evrovex.android.common;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

/**
*
* <pre>
* *此类的主要功能是:<br/>
*      用于将List放到文件缓存中， 更新数据时，先将所有数据写进文件缓存，同时保持最近 指定 数量的对象在内存中， 待浏览的时候，从文件中加载数据。
* *注意：此类中的数据都是以json的形式保存在文件中的。
* </pre>
*
*/
public class FileCachePageList<E> {
    /**
     * 文件对象
     */
    private final File cacheFile;
    /**
     * 写文件的对象
     */
    private final RandomAccessFile writeFile;
    /**
     * 读文件的对象
     */
    private final RandomAccessFile readFile;

    /**
     * 缓存中的对象数量
     */
    private final int cacheDataSize;
    /**
     * 当前缓存中的列表
     */
    private List<PageData<E>> list;

    /**
     * 列表中的对象类型
     */
    private final Class<E> dataClass;
    /**
     * 下一个对象在文件中的开始位置
     */
    private volatile long nextPos;

    /**
     * 当前浏览对象的索引
     */
    private volatile int currentIndex;
    /**
     * 对象是否被关闭了， 如果已经关闭了，那么此对象水远不能再使用，对象中的资源将被释放。
     */
    private volatile boolean closed;
    /**
     * 文件缓存的目录
     */
    private static File fileCacheDir;
    /**
     * 原子计数器：用于产生文件名
     */
    private static AtomicInteger atomicInteger = new AtomicInteger(0);


    /**
     *
     * <pre>
     *  是否被关闭了。
     * </pre>
     *
     * @return
     */
    public boolean isClosed() {
        return closed;
    }
    /**
     *
     * <pre>
     *  设置文件缓存的目录。
     * </pre>
     *
     */
    public synchronized static void setCacheDir(final File file) {
        // The directory is fixed by the first call and later calls return at once, so all
        // instances share it; the method is static synchronized so two first calls cannot both set
        // it.
        if (fileCacheDir != null) {
            return;
        } else {
            if (!file.exists())
                file.mkdirs();
            // The FileCachePageList folder holds one timestamped subdirectory per initialization;
            // older ones are removed below.
            final File fileDir = new File(file, "FileCachePageList");
            if (!fileDir.exists() || !fileDir.isDirectory()) {
                fileDir.mkdir();
            }
            // needDel is always true here, because this branch runs only while fileCacheDir is
            // null.
            boolean needDel = fileCacheDir == null ? true : false;
            final String dirName = "a_" + System.currentTimeMillis() + "_" + RandomStringGenerator.getDefaultInstance()
                    .getNewString(6);
            fileCacheDir = new File(fileDir, dirName);
            if (!fileCacheDir.exists() || !fileCacheDir.isDirectory()) {
                fileCacheDir.mkdir();
            }
            if (needDel) {// 在访问fileCacheDir之前，要保证已经赋值。所以。观察上一条语句。
                // A background thread deletes every entry under the FileCachePageList folder
                // except the directory just created, so leftovers from earlier initializations are
                // removed without blocking the caller.
                new Thread(new Runnable() {
                    public void run() {
                        File[] files = fileDir.listFiles();
                        if (files != null) {
                            FileOptionHandler fileOptionHandler = new FileOptionHandler() {
                                public void onSuccess(FileOption fileOptions, String srcFilePath) {
                                    LogUtil.getLog().info("delete cache file: " + srcFilePath);
                                }
                            };
                            for (File f : files) {
                                if (f.isDirectory() && dirName.equals(f.getName())) {
                                    continue;
                                }
                                // Passing false means failed deletions are not scheduled for exit,
                                // and the queue of failures that is returned is ignored.
                                FileOptionUtil.deleteFolderOrFile(f, false, fileOptionHandler);
                            }
                        }
                    }
                }).start();
            }
        }
    }
    /**
     *
     * <pre>
     *  以“列表对象的类型”和缓存对象数量，创建一个缓存对象。
     *  此对象的创建需要一个文件句柄资源。
     *  此对象如果不再使用，请调用close 函数关闭对象已释放其引用的资源。
     * </pre>
     *
     * @param cacheDataSize
     * @param dataClass
     * @return
     */
    public static <E> FileCachePageList<E> create(int cacheDataSize, Class<E> dataClass) {
        // If no directory was set, the Android external cache dir is used, or the internal cache
        // dir when external storage is unavailable.
        if (fileCacheDir == null) {
            File dir = EnvContextUtil.getEnvContext().getAndroidContext().getExternalCacheDir();
            setCacheDir(dir != null ? dir : EnvContextUtil.getEnvContext().getAndroidContext().getCacheDir());
        }
        // incrementAndGet gives unique names across threads within the directory: the first
        // instance writes file "1", the next "2", and so on.
        File file = new File(fileCacheDir, String.valueOf(atomicInteger.incrementAndGet()));
        return new FileCachePageList<E>(file, cacheDataSize, dataClass);
    }
    /**
     * 构造函数
     * @param cacheFile
     * @param cacheDataSize
     * @param dataClass
     */
    private FileCachePageList(File cacheFile, int cacheDataSize, Class<E> dataClass) {
        super();
        this.cacheFile = cacheFile;
        // Sizes below 20 are raised to 20; for example, create(5, ...) still keeps up to 20
        // objects in memory.
        this.cacheDataSize = cacheDataSize < 20 ? 20 : cacheDataSize;
        this.dataClass = dataClass;
        this.list = new ArrayList<PageData<E>>();
        try {
            // Writes and reads use two separate handles on the same file; an IOException while
            // opening either is rethrown unchecked.
            this.writeFile = new RandomAccessFile(cacheFile, "rw");
            this.writeFile.seek(0);
            this.writeFile.write(new byte[] { 0 });// 在文件的开头写入一个字节（不用空的文件，因为可能在某些系统上，如果创建了一个空文件，很可能不会立刻写在磁盘上。）
            this.readFile = new RandomAccessFile(cacheFile, "r");
        } catch (IOException e) {
            throw new RuntimeException(e.getMessage(), e);
        }
    }
    /**
     *
     * <pre>
     * 设置 当前列表，
     *  如果列表中的 数量大于 缓存对象的数量， 那么将只在内存中保持 缓存对象数量 的对象数量。
     * </pre>
     *
     * @param list
     */
    public synchronized boolean setList(List<E> list) {
        // A closed object rejects every change and reports false.
        if (closed) {// 已经被关闭
            return false;
        }
        if (list == null || list.isEmpty()) {// 设置为空
            final List<PageData<E>> current = this.list;
            // Clearing an already empty list reports false; otherwise the list is replaced and
            // nextPos goes back to 0, so later writes overwrite the file from its start.
            if (current == null || current.isEmpty()) {// 当前已经是空了。
                return false;
            }
            this.list = new ArrayList<PageData<E>>();
            nextPos = 0;
            currentIndex = 0;
            return true;
        }
        // Resetting nextPos to 0 makes new records overwrite the old bytes from offset 0; the old
        // entries are discarded together with the old list.
        final List<PageData<E>> newList = new ArrayList<PageData<E>>(cacheDataSize);
        this.list = newList;
        nextPos = 0;
        currentIndex = 0;
        addDataToList(list, newList);
        return true;
    }
    /**
     *
     * <pre>
     *  获取某一值。
     * </pre>
     *
     * @param index
     *            对象的索引
     * @return
     */
    public E get(int index) {
        if (closed) {
            return null;
        }
        // get is not synchronized, so this.list is read once into a local; close may set the field
        // to null during the call.
        final List<PageData<E>> list = this.list;
        if (list == null || index < 0 || index >= list.size()) {// 超出限定的范围
            return null;
        }
        // 处理读操作的情况：
        PageData<E> data = list.get(index);
        E value = data.data;
        // A null value means the entry was evicted; it is reloaded from its stored offset and
        // length and cached again. If loading fails, or the entry was written with length 0, the
        // result stays null.
        if (value == null) {
            value = loadData(readFile, data.start, data.length);
            data.data = value;
        }
        // 将此时index 之后 cacheDataSize 个数据，设置为null。
        // 将index之前 cacheDataSize 个数据，设置为null。
        if (currentIndex < index) {// 向后操作引起的清理操作
            currentIndex = index;
            int startIndex = index - cacheDataSize;
            // When index is less than cacheDataSize, startIndex is negative and nothing is
            // evicted.
            if (startIndex >= 0 && startIndex < list.size()) {
                for (int m = startIndex; m >= 0; m--) {
                    PageData<E> pageData = list.get(m);
                    if (pageData.data == null) {
                        break;
                    } else {
                        pageData.data = null;
                    }
                }
            }
        } else if (currentIndex > index) {// 向前操作引起的清理操作
            currentIndex = index;
            int startIndex = index + cacheDataSize;
            if (startIndex >= 0 && startIndex < list.size()) {
                for (int m = startIndex; m < list.size(); m++) {
                    PageData<E> pageData = list.get(m);
                    if (pageData.data == null) {
                        break;
                    } else {
                        pageData.data = null;
                    }
                }
            }
        }
        return value;
    }
    /**
     *
     * <pre>
     *  将参数 中的列表添加到list中。
     * </pre>
     *
     * @param listParam
     * @param list
     */
    private void addDataToList(List<E> listParam, List<PageData<E>> list) {
        // size starts from the entries already present, so eviction counts them. Null elements are
        // skipped and never added.
        int size = list.size();
        for (E e : listParam) {
            if (e == null) {
                continue;
            }
            if (closed) {// 已经被关闭
                return;
            }
            // 新增的操作情况
            PageData<E> data = new PageData<E>(e);
            int length = 0;
            try {
                // saveData writes the JSON at nextPos; its returned length moves nextPos forward
                // so that records lie back to back.
                length = data.saveData(writeFile, nextPos);
            } catch (IOException e1) {// 这种情况可能是对象在未完全写入时，close掉了
                // An IOException after close is treated as the handle having been closed during
                // the write, and adding stops quietly.
                if (!closed) {
                    throw new RuntimeException(e1.getMessage(), e1);
                } else {
                    return;
                }
            }
            nextPos += length;
            list.add(data);
            size++;
            // 将0到size - cacheDataSize 个数据设置为null.
            if (cacheDataSize < size) {
                for (int m = size - cacheDataSize - 1; m >= 0; m--) {
                    PageData<E> pageData = list.get(m);
                    if (pageData.data == null) {
                        break;
                    } else {
                        pageData.data = null;
                    }
                }
            }
        }
    }

    /**
     *
     * <pre>
     *  addList: 在内存列表的最后添加一组列表。
     *  同Collection接口中的addAll，不同它保证两个列表是不相关的引用，（此函数对第二个参数的影响无）。
     * </pre>
     *
     * @param newList
     * @return 添加前旧列表的大小, 如果添加失败，那么返回-1;
     */
    public synchronized int addList(List<E> newList) {
        // Returns -1 for null or empty input or a closed object; otherwise it returns the old
        // size, which is the index of the first added entry.
        if (newList == null || newList.isEmpty()) {
            return -1;
        }
        final List<PageData<E>> list = this.list;
        if (closed || list == null) {
            return -1;
        }
        int start = list.size();
        addDataToList(newList, list);
        return start;
    }
    /**
     *
     * <pre>
     * 关闭此对象，关闭后，此对象将不再可用。
     * </pre>
     *
     */
    public void close() {
        close(true);
    }
    /**
     *
     * <pre>
     *   关闭此对象，关闭后，此对象将不再可用。
     * </pre>
     *
     * @param asyn
     *            是否异步处理
     */
    public void close(boolean asyn) {
        // closed is set and the list dropped at once, so get, size and setList see the closed
        // state immediately; the file work happens later in destroy0.
        if (!closed) {
            closed = true;
            this.list = null;
            // 此处如果不是异步的销毁，那么可能在对象的销毁时占用过多的时间。
            if (asyn) {
                Runnable destoryTask = new Runnable() {
                    public void run() {
                        destroy0();
                    }
                };
                try {
                    // The work pool of the environment context is used when one exists; a null
                    // context or a failed submit falls back to a new thread.
                    if (EnvContextUtil.getEnvContext() != null) {
                        EnvContextUtil.getEnvContext().getWorkThreadPool().submit(destoryTask);
                    } else {
                        new Thread(destoryTask).start();
                    }
                } catch (Exception e) {
                    new Thread(destoryTask).start();
                }
            } else {
                destroy0();
            }
        }
    }
    /**
     *
     * @see Object#finalize()
     */
    protected void finalize() throws Throwable {
        // An instance that was never closed is closed synchronously when finalized, so its handles
        // are released on that thread.
        if (!closed) {
            close(false);
        }
    };
    /**
     *
     * <pre>
     *  关闭文件句柄，并删除缓存文件。
     * </pre>
     *
     */
    private synchronized void destroy0() {
        // destroy0 is synchronized, so it waits for a running setList or addList to leave before
        // closing handles. Close errors are only logged.
        if (readFile != null) {
            try {
                readFile.close();
            } catch (IOException e) {
                LogUtil.getLog().error(e.getMessage(), e);
            }
        }
        if (writeFile != null) {
            try {
                writeFile.close();
            } catch (IOException e) {
                LogUtil.getLog().error(e.getMessage(), e);
            }
        }
        if (cacheFile.exists()) {
            try {
                cacheFile.delete();
            } catch (Throwable e) {
                LogUtil.getLog().error(e.getMessage(), e);
            }
        }

    }
    /**
     *
     * <pre>
     *  从文件中读取数据, 此函数不会抛出异常，如果读取不正确，那么将返回空。
     *   默认使用UTF-8编码。
     * </pre>
     *
     * @param readFile
     *            文件对象
     * @param start
     *            开始位置
     * @param length
     *            要读取的字节长度
     * @return 由json字符串转换得到的对象
     */
    private E loadData(RandomAccessFile readFile, long start, int length) {
        // A zero length, for example from an entry with empty output, or a negative start yields
        // null without reading.
        if (length <= 0 || start < 0) {
            return null;
        }
        byte[] jsonBytes = new byte[length];
        try {
            readFile.seek(start);
            readFile.read(jsonBytes);
            // The bytes are decoded as UTF-8 and parsed by the shared Gson into dataClass; any
            // Throwable is logged and null is returned instead.
            String jsonStr = new String(jsonBytes, "UTF-8");
            return GsonBuilder.create().fromJson(jsonStr, dataClass);
        } catch (Throwable e) {
            // 此处程序出错是可以继续运行的。
            LogUtil.getLog().error("read data from file error: offset: " + start + ", length:" + length, e);
        }
        return null;
    }
    /**
     *
     * <pre>
     *  当前列表的大小。
     * </pre>
     *
     * @return
     */
    public int size() {
        // The field is read once because close sets it to null; a closed object reports size 0.
        final List<PageData<E>> list = this.list;
        return list == null ? 0 : list.size();
    }

    // ****************************************************************************************
    /**
     * 对象在文件中的数据信息
     */
    private static class PageData<E> {
        /**
         * start and length are set by saveData; data is null while the entry is evicted.
         */
        private long start;
        private int length;
        private E data;

        private PageData(E data) {
            super();
            this.data = data;
        }

        /**
         * Serializes with the shared Gson and UTF-8; returns null when the object is evicted.
         */
        private byte[] toDataBytes() {
            if (data == null) {
                return null;
            }
            String jsonVal = GsonBuilder.create().toJson(data);
            try {
                return jsonVal.getBytes("UTF-8");
            } catch (Exception e) {
                // 此处出错不可继续运行。
                throw new RuntimeException(e.getMessage(), e);
            }
        }

        /**
         *
         * <pre>
         *  将字符串保持到指定的文件。
         * </pre>
         *
         * @param file
         *            文件对象
         * @param start
         *            文件中开始的位置
         * @return 数据的字节长度
         * @throws IOException
         *             写文件抛出异常
         */
        private int saveData(RandomAccessFile file, long start) throws IOException {
            // start is recorded even when nothing is written; length is then 0 and nextPos does
            // not advance.
            this.start = start;
            byte[] jsonBytes = toDataBytes();
            if (jsonBytes == null || jsonBytes.length == 0) {
                length = 0;
                return 0;
            }
            file.seek(start);
            file.write(jsonBytes);
            length = jsonBytes.length;
            return length;
        }
    }
}
