/*
 * Converts objects to and from bytes with standard Java serialization, working on byte arrays or
 * on streams the caller owns. One shared instance is offered through getInstance.
 */
package com.evrovex.android.common;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;

/**
 * Java 对象序列化
 */
public class ClassSerialize implements Serialize {

	private static final ClassSerialize instance = new ClassSerialize();

	public static ClassSerialize getInstance() {
		return instance;
	}

	@Override
	public byte[] toBytes(Object obj) throws IOException {
		ByteArrayOutputStream output = new ByteArrayOutputStream();
		writeObject(output, obj);
		return output.toByteArray();
	}

	@Override
	public Object toObject(byte[] data) throws IOException {
		return readObject(new ByteArrayInputStream(data));
	}

	@Override
	public void writeObject(OutputStream output, Object obj) throws IOException {
		ObjectOutputStream objectOutput = new ObjectOutputStream(output);
		objectOutput.writeObject(obj);
		// The flush pushes buffered object data into output, which toBytes needs before it reads
		// the array. The caller's stream is left open.
		objectOutput.flush();
	}

	@Override
	public Object readObject(InputStream input) throws IOException {
		try {
			return new ObjectInputStream(input).readObject();
		} catch (ClassNotFoundException e) {
			// Callers only handle IOException, so a class that cannot be found locally is wrapped
			// in one.
			throw new IOException(e.getMessage(), e);
		}
	}

}
