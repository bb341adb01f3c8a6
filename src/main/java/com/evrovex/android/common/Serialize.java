/*
 * Contract for converting objects to and from bytes, either as whole arrays or over streams.
 */
package com.evrovex.android.common;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 序列化抽象接口
 *
 */
public interface Serialize {

    byte[] toBytes(Object obj) throws IOException;

    Object toObject(byte[] data) throws IOException;

    void writeObject(OutputStream output, Object obj) throws IOException;

    Object readObject(InputStream input) throws IOException;

}
