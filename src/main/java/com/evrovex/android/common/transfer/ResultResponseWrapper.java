/*
 * Turns a result code, message and data value into a flat string map and back, so that typed data
 * survives a JSON round trip. toResponseMap records the value's kind under ATTR_T and, depending
 * on the kind, a class name (ATTR_E), container type (ATTR_C), length (ATTR_L) and value text
 * (ATTR_V); serialArray encodes arrays into that value text. parseFromJson reads the same keys and
 * rebuilds the object, using getClassType to resolve each stored type name. Both directions must
 * agree on the encodings: byte-packed primitive arrays, raw text for char arrays, JSON for objects
 * and collections, and epoch milliseconds for dates.
 */
package com.evrovex.android.common.transfer;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.evrovex.android.common.BytesTool;
import com.evrovex.android.common.GsonBuilder;
import com.evrovex.android.common.JsonCollectionType;

import java.lang.reflect.Array;
import java.math.BigDecimal;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.sql.Date;
import java.sql.Time;
import java.sql.Timestamp;
import java.util.Collection;

/**
 * DefaultResultResponse包装类
 */
public class ResultResponseWrapper<T> extends DefaultResultResponse {

	/**
	 * Map key for the kind tag: TYPE_NULL, TYPE_Obj, TYPE_Array, TYPE_Collection, or otherwise a
	 * scalar type name.
	 */
	public static final String ATTR_T = "t";

	/**
	 * Map key for the class name of an object, or of the first non-null element of an array or
	 * collection; it is EMPTY when there is none.
	 */
	public static final String ATTR_E = "e";

	/**
	 * Map key for the value text: a JSON string, plain text, or the output of
	 * BytesTool.compressBytes for primitive arrays.
	 */
	public static final String ATTR_V = "v";

	/**
	 * Map key for an array's component type name or a collection's concrete class name.
	 */
	public static final String ATTR_C = "c";

	/**
	 * Map key for the element count, stored as a decimal string and read back with
	 * Integer.parseInt.
	 */
	public static final String ATTR_L = "l";

	public static final String TYPE_NULL = "NULL";

	public static final String TYPE_Obj = "Obj";

	public static final String TYPE_Array = "Array";

	public static final String TYPE_Collection = "Collection";

	public static final String EMPTY = "";

	public static final String EMPTY_LIST = "[]";

	/**
	 * These simple names are the type names written for primitives, wrappers, String and
	 * BigDecimal; getClassType matches them before falling back to Class.forName.
	 */
	public static final String TYPE_byte = byte.class.getSimpleName();

	public static final String TYPE_Byte = Byte.class.getSimpleName();

	public static final String TYPE_short = short.class.getSimpleName();

	public static final String TYPE_Short = Short.class.getSimpleName();

	public static final String TYPE_int = int.class.getSimpleName();

	public static final String TYPE_Integer = Integer.class.getSimpleName();

	public static final String TYPE_long = long.class.getSimpleName();

	public static final String TYPE_Long = Long.class.getSimpleName();

	public static final String TYPE_float = float.class.getSimpleName();

	public static final String TYPE_Float = Float.class.getSimpleName();

	public static final String TYPE_double = double.class.getSimpleName();

	public static final String TYPE_Double = Double.class.getSimpleName();

	public static final String TYPE_boolean = boolean.class.getSimpleName();

	public static final String TYPE_Boolean = Boolean.class.getSimpleName();

	public static final String TYPE_char = char.class.getSimpleName();

	public static final String TYPE_Character = Character.class.getSimpleName();

	public static final String TYPE_BigDecimal = BigDecimal.class.getSimpleName();

	public static final String TYPE_String = String.class.getSimpleName();

	protected T data;

	public ResultResponseWrapper() {}

	public ResultResponseWrapper(T data) {
		// A wrapper built from data alone is marked with code "0" and message "SUCCESS".
		this("0", "SUCCESS", data);
	}

	public ResultResponseWrapper(String responseCode, String responseMsg,
			T data) {
		super(responseCode, responseMsg);
		this.data = data;
	}

	public T getData() {
		return data;
	}

	public void setData(T data) {
		this.data = data;
	}

	@SuppressWarnings({ "unchecked" })
	public static <T> ResultResponseWrapper<T> parseFromJson(String src)
			throws ClassNotFoundException {
		// A null or empty input gives null rather than an empty wrapper.
		if (src == null || src.length() == 0) {
			return null;
		}
		ResultResponseWrapper<T> result = new ResultResponseWrapper<T>();
		Gson gson = GsonBuilder.create();
		ResultResponseMap rrm = gson.fromJson(src, ResultResponseMap.class);
		result.setResponseCode(rrm.getResponseCode());
		result.setResponseMsg(rrm.getResponseMsg());
		// A response that is not successful carries only its code and message; its data stays null
		// and no type keys are read.
		if (!rrm.isSuccess()) {
			return result;
		}
		String t = (String) rrm.get(ATTR_T);
		// A successful response must carry a kind tag, otherwise decoding stops with
		// NullPointerException.
		if (t == null || t.length() == 0) {
			throw new NullPointerException("Missing attr: " + ATTR_T
					+ " or value is empty!");
		}
		if (TYPE_NULL.equals(t)) {
			return result;
		} else if (TYPE_Obj.equals(t)) {
			String e = (String) rrm.get(ATTR_E);
			String v = (String) rrm.get(ATTR_V);
			Class<?> c = getClassType(e);
			result.setData((T) gson.fromJson(v, c));
		} else if (TYPE_Array.equals(t)) {
			String c = (String) rrm.get(ATTR_C);
			String l = (String) rrm.get(ATTR_L);
			String v = (String) rrm.get(ATTR_V);
			int length = Integer.parseInt(l);
			Class<?> arrType = getClassType(c);
			Object array;
			// byte and char arrays are handled at every length, because their empty value text is
			// valid input for neither BytesTool.unCompress nor the packed path.
			if (byte.class.equals(arrType)) {
				if (length == 0) {
					array = new byte[0];
				} else {
					array = BytesTool.unCompress(v);
				}
			} else if (char.class.equals(arrType)) {
				if (length == 0) {
					array = new char[0];
				} else {
					array = v.toCharArray();
				}
			} else if (length > 0
					&& (short.class.equals(arrType) || int.class
							.equals(arrType) || long.class.equals(arrType)
							|| float.class.equals(arrType)
							|| double.class.equals(arrType) || boolean.class
								.equals(arrType))) {
				// 基本类型数组以压缩字节流传输
				ByteBuffer buffer = ByteBuffer.wrap(BytesTool
						.unCompress(v));
				// The byte stream is read in ByteBuffer's default big-endian order, matching how
				// serialArray packed it; for example, l = "3" with int elements means 12 bytes
				// read as three getInt calls.
				if (short.class.equals(arrType)) {
					short[] a = new short[length];
					int i = 0;
					// The loop runs until the bytes are used up, so it relies on the byte count
					// being exactly length times the element size; extra bytes would overrun the
					// array and missing bytes would leave trailing zeros.
					while (buffer.hasRemaining()) {
						a[i++] = buffer.getShort();
					}
					array = a;
				} else if (int.class.equals(arrType)) {
					int[] a = new int[length];
					int i = 0;
					while (buffer.hasRemaining()) {
						a[i++] = buffer.getInt();
					}
					array = a;
				} else if (long.class.equals(arrType)) {
					long[] a = new long[length];
					int i = 0;
					while (buffer.hasRemaining()) {
						a[i++] = buffer.getLong();
					}
					array = a;
				} else if (float.class.equals(arrType)) {
					float[] a = new float[length];
					int i = 0;
					while (buffer.hasRemaining()) {
						a[i++] = buffer.getFloat();
					}
					array = a;
				} else if (double.class.equals(arrType)) {
					double[] a = new double[length];
					int i = 0;
					while (buffer.hasRemaining()) {
						a[i++] = buffer.getDouble();
					}
					array = a;
				} else {
					boolean[] a = new boolean[length];
					int i = 0;
					while (buffer.hasRemaining()) {
						a[i++] = buffer.get() != 0;
					}
					array = a;
				}
			} else {
				// Object arrays, and zero-length primitive arrays of short, int, long, float,
				// double or boolean, both come here; Array.newInstance builds a correctly typed
				// empty array in the second case.
				array = Array.newInstance(arrType, length);
				String e = (String) rrm.get(ATTR_E);
				// When every element was null the element class is empty, and the array is
				// returned filled with nulls at its recorded length.
				if (length > 0 && e != null && e.length() > 0) {
					Class<?> et = getClassType(e);
					JsonArray jet = JsonParser.parseString(v)
							.getAsJsonArray();
					int i = 0;
					for (JsonElement je : jet) {
						// Every JSON element is decoded as the class of the first non-null
						// element, so elements of other subclasses come back as that class.
						Array.set(array, i++, gson.fromJson(je, et));
					}
				}
			}
			@SuppressWarnings("cast")
			T r = (T) array;
			result.setData(r);

		} else if (TYPE_Collection.equals(t)) {
			String c = (String) rrm.get(ATTR_C);
			String l = (String) rrm.get(ATTR_L);
			String e = (String) rrm.get(ATTR_E);
			String v = (String) rrm.get(ATTR_V);
			int length = Integer.parseInt(l);
			Class<?> rawType = getClassType(c);
			Object coll;
			if (length == 0) {
				// 空集合
				if (v == null || v.length() == 0) {
					// An empty collection may arrive with no value text; substituting "[]" still
					// lets Gson create an instance of the concrete collection class.
					v = EMPTY_LIST;
				}
				coll = gson.fromJson(v, rawType);
			} else {
				if (e == null || e.length() == 0) {
					coll = gson.fromJson(v, rawType);
				} else {
					// 根据元素类型来解析
					Class<?> elementType = getClassType(e);
					// A known element class is passed to Gson through JsonCollectionType, so
					// elements are built as that class instead of Gson's generic defaults.
					JsonCollectionType rt = new JsonCollectionType(rawType,
							elementType);
					coll = gson.fromJson(v, rt);
				}
			}
			@SuppressWarnings("cast")
			T r = (T) coll;
			result.setData(r);
		} else {
			// Any other tag is itself a scalar type name, and the value text is converted to that
			// type.
			String v = (String) rrm.get(ATTR_V);
			Object r = v;
			Class<?> type = getClassType(t);
			if (type.equals(int.class) || type.equals(Integer.class)) {
				r = Integer.valueOf(v);
			} else if (type.equals(long.class) || type.equals(Long.class)) {
				r = Long.valueOf(v);
			} else if (type.equals(byte.class) || type.equals(Byte.class)) {
				r = Byte.valueOf(v);
			} else if (type.equals(short.class) || type.equals(Short.class)) {
				r = Short.valueOf(v);
			} else if (type.equals(float.class) || type.equals(Float.class)) {
				r = Float.valueOf(v);
			} else if (type.equals(double.class) || type.equals(Double.class)) {
				r = Double.valueOf(v);
			} else if (type.equals(boolean.class) || type.equals(Boolean.class)) {
				r = Boolean.valueOf(v);
			} else if (type.equals(String.class)) {
				r = v;
			} else if (type.equals(char.class) || type.equals(Character.class)) {
				// Only the first character of the text is kept; empty text throws
				// StringIndexOutOfBoundsException.
				r = v.charAt(0);
			} else if (type.equals(BigDecimal.class)) {
				r = new BigDecimal(v);
			} else if (type.equals(Timestamp.class)) {
				// Date types are sent as epoch milliseconds, so each is rebuilt from
				// Long.parseLong of the text.
				r = new Timestamp(Long.parseLong(v));
			} else if (type.equals(Time.class)) {
				r = new Time(Long.parseLong(v));
			} else if (type.equals(Date.class)) {
				r = new Date(Long.parseLong(v));
			} else if (type.equals(java.util.Date.class)) {
				// A type that matches none of these branches is left as the raw string.
				r = new java.util.Date(Long.parseLong(v));
			}
			@SuppressWarnings("cast")
			T r2 = (T) r;
			result.setData(r2);
		}
		return result;
	}

	/**
	 * Resolves type names written by toResponseMap: simple names of primitives, wrappers, String
	 * and BigDecimal map directly, and an empty name gives null.
	 */
	public static Class<?> getClassType(String typeName)
			throws ClassNotFoundException {
		if (typeName == null || typeName.length() == 0) {
			return null;
		}
		if (TYPE_byte.equals(typeName)) {
			return byte.class;
		} else if (TYPE_Byte.equals(typeName)) {
			return Byte.class;
		} else if (TYPE_short.equals(typeName)) {
			return short.class;
		} else if (TYPE_Short.equals(typeName)) {
			return Short.class;
		} else if (TYPE_int.equals(typeName)) {
			return int.class;
		} else if (TYPE_Integer.equals(typeName)) {
			return Integer.class;
		} else if (TYPE_long.equals(typeName)) {
			return long.class;
		} else if (TYPE_Long.equals(typeName)) {
			return Long.class;
		} else if (TYPE_float.equals(typeName)) {
			return float.class;
		} else if (TYPE_Float.equals(typeName)) {
			return Float.class;
		} else if (TYPE_double.equals(typeName)) {
			return double.class;
		} else if (TYPE_Double.equals(typeName)) {
			return Double.class;
		} else if (TYPE_boolean.equals(typeName)) {
			return boolean.class;
		} else if (TYPE_Boolean.equals(typeName)) {
			return Boolean.class;
		} else if (TYPE_String.equals(typeName)) {
			return String.class;
		} else if (TYPE_char.equals(typeName)) {
			return char.class;
		} else if (TYPE_Character.equals(typeName)) {
			return Character.class;
		} else if (TYPE_BigDecimal.equals(typeName)) {
			return BigDecimal.class;
		} else {
			// Fully qualified names such as "java.sql.Timestamp" or a component type name are
			// loaded with Class.forName, which throws ClassNotFoundException when the class is
			// absent.
			return Class.forName(typeName);
		}
	}

	@SuppressWarnings("unchecked")
	public ResultResponseMap toResponseMap() {
		// The response map always receives the code and message; the type keys are added according
		// to the data's runtime class.
		ResultResponseMap rrm = new ResultResponseMap(getResponseCode(),
				getResponseMsg());
		if (getData() != null) {
			T b = getData();
			// The order of checks matters: scalars first, then dates, arrays, collections, and
			// finally any other object, which falls back to Gson JSON.
			if (b instanceof Integer || b instanceof Long || b instanceof Byte
					|| b instanceof Short || b instanceof String
					|| b instanceof Float || b instanceof Double
					|| b instanceof Boolean || b instanceof Character
					|| b instanceof BigDecimal) {
				rrm.put(ATTR_T, b.getClass().getSimpleName());
				rrm.put(ATTR_V, b.toString());
			} else if (b instanceof java.util.Date) {
				// Dates record their full class name, so the decoder uses Class.forName and picks
				// the matching java.sql or java.util branch.
				rrm.put(ATTR_T, b.getClass().getName());
				rrm.put(ATTR_V, String.valueOf(((java.util.Date) b).getTime()));
			} else if (b.getClass().isArray()) {
				rrm.put(ATTR_T, TYPE_Array);
				int length = Array.getLength(b);
				rrm.put(ATTR_L, String.valueOf(length));
				if (b instanceof byte[]) {
					rrm.put(ATTR_C, TYPE_byte);
					rrm.put(ATTR_E, TYPE_byte);
					// For primitive arrays, c and e both hold the primitive name, and an empty
					// array has empty value text.
					rrm.put(ATTR_V, length == 0 ? EMPTY : serialArray(b));
				} else if (b instanceof short[]) {
					rrm.put(ATTR_C, TYPE_short);
					rrm.put(ATTR_E, TYPE_short);
					rrm.put(ATTR_V, length == 0 ? EMPTY : serialArray(b));
				} else if (b instanceof int[]) {
					rrm.put(ATTR_C, TYPE_int);
					rrm.put(ATTR_E, TYPE_int);
					rrm.put(ATTR_V, length == 0 ? EMPTY : serialArray(b));
				} else if (b instanceof long[]) {
					rrm.put(ATTR_C, TYPE_long);
					rrm.put(ATTR_E, TYPE_long);
					rrm.put(ATTR_V, length == 0 ? EMPTY : serialArray(b));
				} else if (b instanceof float[]) {
					rrm.put(ATTR_C, TYPE_float);
					rrm.put(ATTR_E, TYPE_float);
					rrm.put(ATTR_V, length == 0 ? EMPTY : serialArray(b));
				} else if (b instanceof double[]) {
					rrm.put(ATTR_C, TYPE_double);
					rrm.put(ATTR_E, TYPE_double);
					rrm.put(ATTR_V, length == 0 ? EMPTY : serialArray(b));
				} else if (b instanceof boolean[]) {
					rrm.put(ATTR_C, TYPE_boolean);
					rrm.put(ATTR_E, TYPE_boolean);
					rrm.put(ATTR_V, length == 0 ? EMPTY : serialArray(b));
				} else if (b instanceof char[]) {
					rrm.put(ATTR_C, TYPE_char);
					rrm.put(ATTR_E, TYPE_char);
					rrm.put(ATTR_V, length == 0 ? EMPTY : serialArray(b));
				} else {
					// For object arrays, c holds the component type, e.g. "java.lang.String" for
					// String[], which getClassType loads with Class.forName.
					rrm.put(ATTR_C, b.getClass().getComponentType().getName());
					if (length == 0) {
						rrm.put(ATTR_E, EMPTY);
						rrm.put(ATTR_V, EMPTY);
					} else {
						Object inner = null;
						// Only the first non-null element determines the recorded element class.
						for (int i = 0; i < length; i++) {
							inner = Array.get(b, i);
							if (inner != null) {
								break;
							}
						}
						if (inner == null) {
							rrm.put(ATTR_E, EMPTY);
						} else {
							rrm.put(ATTR_E, inner.getClass().getName());
						}
						rrm.put(ATTR_V, serialArray(b));
					}
				}
			} else if (b instanceof Collection) {
				Collection<Object> d = (Collection<Object>) b;
				rrm.put(ATTR_T, TYPE_Collection);
				// The concrete collection class name is stored so that the decoder can recreate
				// the same implementation.
				rrm.put(ATTR_C, d.getClass().getName());
				rrm.put(ATTR_L, String.valueOf(d.size()));
				if (d.size() == 0) {
					rrm.put(ATTR_E, EMPTY);
					rrm.put(ATTR_V, EMPTY_LIST);
				} else {
					Object inner = null;
					for (Object o : d) {
						if (o != null) {
							inner = o;
							break;
						}
					}
					// If every element is null, no element class is written, so the decoder falls
					// back to a raw Gson parse.
					if (inner != null) {
						rrm.put(ATTR_E, inner.getClass().getName());
					}
					rrm.put(ATTR_V, GsonBuilder.create().toJson(d));
				}
			} else {
				// Any other value is sent as JSON together with its class name, which
				// parseFromJson passes to Gson.
				rrm.put(ATTR_T, TYPE_Obj);
				rrm.put(ATTR_E, b.getClass().getName());
				rrm.put(ATTR_V, GsonBuilder.create().toJson(b));
			}
		} else {
			// Null data is still tagged, because parseFromJson requires the kind tag on every
			// successful response.
			rrm.put(ATTR_T, TYPE_NULL);
		}
		return rrm;
	}

	/**
	 * Encodes arrays in the form parseFromJson expects: byte arrays go straight to BytesTool,
	 * other primitive arrays are packed big-endian into a ByteBuffer first, char arrays become
	 * plain text, and object arrays become JSON.
	 */
	private String serialArray(Object b) {
		if (b instanceof byte[]) {
			return BytesTool.compressBytes((byte[]) b);
		} else {
			ByteBuffer buffer;
			if (b instanceof short[]) {
				short[] d = (short[]) b;
				// The buffer size is element count times bytes per element; for example, three
				// shorts give 3 * 16 / 8 = 6 bytes.
				buffer = ByteBuffer.allocate(d.length * Short.SIZE / 8);
				for (short dd : d) {
					buffer.putShort(dd);
				}
			} else if (b instanceof int[]) {
				int[] d = (int[]) b;
				buffer = ByteBuffer.allocate(d.length * Integer.SIZE / 8);
				for (int dd : d) {
					buffer.putInt(dd);
				}
			} else if (b instanceof long[]) {
				long[] d = (long[]) b;
				buffer = ByteBuffer.allocate(d.length * Long.SIZE / 8);
				for (long dd : d) {
					buffer.putLong(dd);
				}
			} else if (b instanceof float[]) {
				float[] d = (float[]) b;
				buffer = ByteBuffer.allocate(d.length * Float.SIZE / 8);
				for (float dd : d) {
					buffer.putFloat(dd);
				}
			} else if (b instanceof double[]) {
				double[] d = (double[]) b;
				buffer = ByteBuffer.allocate(d.length * Double.SIZE / 8);
				for (double dd : d) {
					buffer.putDouble(dd);
				}
			} else if (b instanceof boolean[]) {
				boolean[] d = (boolean[]) b;
				// Each boolean takes one byte, 1 for true and 0 for false; the decoder treats any
				// non-zero byte as true.
				buffer = ByteBuffer.allocate(d.length * Byte.SIZE / 8);
				for (boolean dd : d) {
					buffer.put(dd ? (byte) 1 : 0);
				}
			} else if (b instanceof char[]) {
				char[] d = (char[]) b;
				// char arrays skip the byte path and become a String, which the decoder turns back
				// with toCharArray.
				return new String(d);
			} else {
				return GsonBuilder.create().toJson(b);
			}
			((Buffer) buffer).flip();
			if (buffer.remaining() == 0) {
				return EMPTY;
			}
			byte[] data;
			int length;
			int offset = 0;
			// For a heap-backed buffer the backing array is passed with its offset and length
			// without copying; otherwise the remaining bytes are copied out first.
			if (buffer.hasArray()) {
				offset = buffer.position() + buffer.arrayOffset();
				length = buffer.remaining();
				data = buffer.array();
			} else {
				length = buffer.remaining();
				data = new byte[length];
				buffer.get(data);
			}
			return BytesTool.compressBytes(data, offset, length);
		}
	}
}
