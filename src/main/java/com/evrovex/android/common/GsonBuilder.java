/*
 * Builds the Gson used for JSON conversion, with adapters that write and read java.sql Time, Date
 * and Timestamp as text in fixed patterns. create lazily builds one shared instance from
 * createBuider and caches it, and callers can also take the builder to add their own settings.
 */
package com.evrovex.android.common;

import com.google.gson.Gson;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.lang.reflect.Type;
import java.sql.Date;
import java.sql.Time;
import java.sql.Timestamp;
import java.text.ParseException;
import java.text.SimpleDateFormat;

/**
 * <pre>
 * *此类的主要功能是:
 *    将java对象转换为json字符串的工具类。
 * 此类主要使用google 的 gson 包 
 * 对 java.sql 包中的日期时间类型单独注册了转换器。
 * </pre>
 * 
 */
public class GsonBuilder {
	private static Gson gloabGson;
	/**
	 * 日期时间格式
	 */
	public static final String dateTimeText = "yyyy-MM-dd HH:mm:ss";
	/**
	 * 日期格式
	 */
	public static final String dateText = "yyyy-MM-dd";
	/**
	 * 时间格式
	 */
	public static final String timeText = "HH:mm:ss";
	/**
	 * A new SimpleDateFormat is made on every call because SimpleDateFormat is not thread-safe;
	 * for example, a Time of 9:05:03 becomes "09:05:03".
	 */
	public static JsonSerializer<Time> sqlTimeJsonSerializer = new JsonSerializer<Time>() {

		@Override
		public JsonElement serialize(Time src, Type typeOfSrc,
				JsonSerializationContext context) {
			SimpleDateFormat df = new SimpleDateFormat(timeText);
			return new JsonPrimitive(df.format(src));
		}

	};
	/**
	 * Date here is java.sql.Date, imported above, so only the day part in yyyy-MM-dd form is
	 * written.
	 */
	public static JsonSerializer<Date> sqlDateJsonSerializer = new JsonSerializer<Date>() {

		@Override
		public JsonElement serialize(Date src, Type typeOfSrc,
				JsonSerializationContext context) {
			SimpleDateFormat df = new SimpleDateFormat(dateText);
			return new JsonPrimitive(df.format(src));
		}

	};
	public static JsonSerializer<Timestamp> sqlTimestampJsonSerializer = new JsonSerializer<Timestamp>() {

		@Override
		public JsonElement serialize(Timestamp src, Type typeOfSrc,
				JsonSerializationContext context) {
			SimpleDateFormat df = new SimpleDateFormat(dateTimeText);
			return new JsonPrimitive(df.format(src));
		}

	};
	public static JsonDeserializer<Time> sqlTimeJsonDeserializer = new JsonDeserializer<Time>() {

		@Override
		public Time deserialize(JsonElement json, Type typeOfT,
				JsonDeserializationContext context) throws JsonParseException {
			SimpleDateFormat df = new SimpleDateFormat(timeText);
			try {
				// Parsing uses the default time zone and locale; text that does not match the
				// pattern becomes a JsonParseException, so Gson reports the failure as a parse
				// error.
				java.util.Date d = df.parse(json.getAsString());
				return new Time(d.getTime());
			} catch (ParseException e) {
				throw new JsonParseException(e.getMessage(), e);
			}
		}

	};
	public static JsonDeserializer<Date> sqlDateJsonDeserializer = new JsonDeserializer<Date>() {

		@Override
		public Date deserialize(JsonElement json, Type typeOfT,
				JsonDeserializationContext context) throws JsonParseException {
			SimpleDateFormat df = new SimpleDateFormat(dateText);
			try {
				java.util.Date d = df.parse(json.getAsString());
				return new Date(d.getTime());
			} catch (ParseException e) {
				throw new JsonParseException(e.getMessage(), e);
			}
		}

	};
	public static JsonDeserializer<Timestamp> sqlTimestampJsonDeserializer = new JsonDeserializer<Timestamp>() {
		@Override
		public Timestamp deserialize(JsonElement json, Type typeOfT,
				JsonDeserializationContext context) throws JsonParseException {
			SimpleDateFormat df = new SimpleDateFormat(dateTimeText);
			try {
				java.util.Date d = df.parse(json.getAsString());
				return new Timestamp(d.getTime());
			} catch (ParseException e) {
				throw new JsonParseException(e.getMessage(), e);
			}
		}

	};

	/**
	 * 
	 * <pre>
	 *  创建一个可用的Gson对象， 此对象的创建是非线程安全的。
	 * </pre>
	 * 
	 * @return
	 */
	public static Gson create() {
		// The first call builds the instance and later calls return the same cached Gson.
		if (gloabGson == null) {
			gloabGson = createBuider().create();
		}
		return gloabGson;
	}

	/**
	 * 
	 * <pre>
	 *  创建一个GsonBuilder对象,用于自定义转换
	 * </pre>
	 * 
	 * @return
	 */
	public static com.google.gson.GsonBuilder createBuider() {
		com.google.gson.GsonBuilder gsonBuilder = new com.google.gson.GsonBuilder();
		// A serializer and a deserializer are registered separately for each of the three java.sql
		// types.
		gsonBuilder.registerTypeAdapter(Time.class, sqlTimeJsonSerializer);
		gsonBuilder.registerTypeAdapter(Date.class, sqlDateJsonSerializer);
		gsonBuilder.registerTypeAdapter(Timestamp.class,
				sqlTimestampJsonSerializer);
		gsonBuilder.registerTypeAdapter(Time.class, sqlTimeJsonDeserializer);
		gsonBuilder.registerTypeAdapter(Date.class, sqlDateJsonDeserializer);
		gsonBuilder.registerTypeAdapter(Timestamp.class,
				sqlTimestampJsonDeserializer);
		gsonBuilder.disableHtmlEscaping();
		// This pattern applies to java.util.Date values, which the java.sql adapters above do not
		// cover.
		gsonBuilder.setDateFormat(dateTimeText);
		return gsonBuilder;
	}
}
