/*
 * Defines a logging facade; getLog always returns a Jdk14Logger backed by java.util.logging. Each
 * level method turns its message into a string with String.valueOf and passes it to log, which
 * checks the level, tags the record with the thread name, the log name and the calling class, file
 * and line, and logs it under the caller's method name. The static loader helpers try three class
 * loaders in turn.
 */
package com.evrovex.android.common;

import java.io.Serializable;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * 日志管理接口
 */
public abstract class Log {

	/**
	 * 日志名
	 */
	protected String logName;

	/**
	 * 获得一个类的类加载器
	 */
	protected static ClassLoader getClassLoader(Class<?> clazz) {
		try {
			return clazz.getClassLoader();
		} catch (SecurityException ex) {
			throw new RuntimeException(ex);
		}
	}

	/**
	 * 获得当前线程的类加载器
	 */
	protected static ClassLoader getContextClassLoader() {
		return Thread.currentThread().getContextClassLoader();
	}

	/**
	 * 加载类
	 */
	protected static Class<?> loadClass(String name) {
		// Tries Class.forName, then the thread's context loader, then the loader of Log; every
		// failure is swallowed, so null comes back when none finds the class.
		Class<?> clazz = null;
		try {
			clazz = Class.forName(name);
		} catch (Exception e) {
		}
		if (clazz == null) {
			try {
				clazz = getContextClassLoader().loadClass(name);
			} catch (Exception e) {
			}
		}
		if (clazz == null) {
			try {
				clazz = getClassLoader(Log.class).loadClass(name);
			} catch (Exception e) {
			}
		}
		return clazz;
	}

	protected Log(String logName) {
		this.logName = logName;
	}

	/**
	 * 获得日志
	 */
	public static Log getLog(Class<?> c) {
		return getLog(c.getName());
	}

	/**
	 * 获得日志
	 */
	public static Log getLog(String name) {
            // A null name becomes an empty string so Logger.getLogger gets a non-null name; each
            // call builds a new wrapper.
            final String loggerName = name == null ? "" : name;
            return new Jdk14Logger(loggerName);
	}

	/**
	 * 打出debug信息
	 */
	public abstract void debug(Object message);

	/**
	 * 打出debug信息
	 */
	public abstract void debug(Object message, Throwable exception);

	/**
	 * 打出error信息
	 */
	public abstract void error(Object message);

	/**
	 * 打出error信息
	 */
	public abstract void error(Object message, Throwable exception);

	/**
	 * 打出fatal信息
	 */
	public abstract void fatal(Object message);

	/**
	 * 打出fatal信息
	 */
	public abstract void fatal(Object message, Throwable exception);

	/**
	 * 打出info信息
	 */
	public abstract void info(Object message);

	/**
	 * 打出info信息
	 */
	public abstract void info(Object message, Throwable exception);

	/**
	 * debug是否打开
	 */
	public abstract boolean isDebugEnabled();

	/**
	 * error是否打开
	 */
	public abstract boolean isErrorEnabled();

	/**
	 * fatal是否打开
	 */
	public abstract boolean isFatalEnabled();

	/**
	 * info是否打开
	 */
	public abstract boolean isInfoEnabled();

	/**
	 * trace是否打开
	 */
	public abstract boolean isTraceEnabled();

	/**
	 * warn是否打开
	 */
	public abstract boolean isWarnEnabled();

	/**
	 * 打出trace信息
	 */
	public abstract void trace(Object message);

	/**
	 * 打出trace信息
	 */
	public abstract void trace(Object message, Throwable exception);

	/**
	 * 打出warn信息
	 */
	public abstract void warn(Object message);

	/**
	 * 打出warn信息
	 */
	public abstract void warn(Object message, Throwable exception);


	/**
	 * 基于JDK1.4 Logger的日志实现
	 */
	static class Jdk14Logger extends Log implements Serializable {

		private static final long serialVersionUID = 4784713551416303804L;

		/**
		 * Debug maps to FINE, which both the debug methods and isDebugEnabled use.
		 */
		protected static final Level dummyLevel = Level.FINE;

		/**
		 * Transient, so it is null after deserialization; getLogger looks it up again by logName.
		 */
		protected transient Logger logger = null;

		public Jdk14Logger(String name) {
			super(name);
			logger = getLogger();
	        }

		protected void log(Level level, String msg, Throwable ex) {
			Logger log = getLogger();
			if (log.isLoggable(level)) {
				// In a fresh Throwable's stack, index 0 is log, 1 is the level method such as
				// error, and 2 is its caller; a direct call to log would report one frame too far.
				StackTraceElement[] es = new Throwable().getStackTrace();
				String methodName = null;
                // The record's source-class field carries the thread and log name, e.g. "[main]
                // app", so a formatter showing the source class shows them.
                StringBuilder sb = new StringBuilder().append('[')
                        .append(Thread.currentThread().getName()).append(']')
                        .append(' ').append(logName);                

				// With fewer than three frames there is no caller to read, so the method becomes
				// unknown and no class is added.
				if (es != null && es.length > 2) {
					methodName = es[2].getMethodName();
					//获取到堆栈中的真实名字，而不是logger名称
					StackTraceElement e = es[2];
					sb.append(' ').append(e.getClassName());
    				String fileName = e.getFileName();
    				// Frames without file info skip the suffix, giving e.g. "[main] app com.x.Foo"
    				// rather than "[main] app com.x.Foo(Foo.java:42)".
    				if (fileName != null) {
    					sb.append('(').append(fileName).append(':');
    					sb.append(e.getLineNumber()) .append(')');
    				}
				} else {
					methodName = "unknown";
				}

				if (ex == null) {
					log.logp(level, sb.toString(), methodName, msg);
				} else {
					log.logp(level, sb.toString(), methodName, msg, ex);
				}
			}
		}

		public void debug(Object message) {
			log(dummyLevel, String.valueOf(message), null);
		}

		public void debug(Object message, Throwable exception) {
			log(dummyLevel, String.valueOf(message), exception);
		}

		public void error(Object message) {
			log(Level.SEVERE, String.valueOf(message), null);
		}

		public void error(Object message, Throwable exception) {
			log(Level.SEVERE, String.valueOf(message), exception);
		}

		/**
		 * Fatal has no level of its own and logs as SEVERE, like error.
		 */
		public void fatal(Object message) {
			log(Level.SEVERE, String.valueOf(message), null);
		}

		public void fatal(Object message, Throwable exception) {
			log(Level.SEVERE, String.valueOf(message), exception);
		}

		public Logger getLogger() {
			if (logger == null)
				logger = Logger.getLogger(logName);
			return logger;
		}

		public void info(Object message) {
			log(Level.INFO, String.valueOf(message), null);
		}

		public void info(Object message, Throwable exception) {
			log(Level.INFO, String.valueOf(message), exception);
		}

		public boolean isDebugEnabled() {
			return getLogger().isLoggable(dummyLevel);
		}

		public boolean isErrorEnabled() {
			return getLogger().isLoggable(Level.SEVERE);
		}

		public boolean isFatalEnabled() {
			return getLogger().isLoggable(Level.SEVERE);
		}

		public boolean isInfoEnabled() {
			return getLogger().isLoggable(Level.INFO);
		}

		/**
		 * Trace uses FINEST, the lowest named level, so it is on only when the logger passes
		 * FINEST.
		 */
		public boolean isTraceEnabled() {
			return getLogger().isLoggable(Level.FINEST);
		}

		public boolean isWarnEnabled() {
			return getLogger().isLoggable(Level.WARNING);
		}

		public void trace(Object message) {
			log(Level.FINEST, String.valueOf(message), null);
		}

		public void trace(Object message, Throwable exception) {
			log(Level.FINEST, String.valueOf(message), exception);
		}

		public void warn(Object message) {
			log(Level.WARNING, String.valueOf(message), null);
		}

		public void warn(Object message, Throwable exception) {
			log(Level.WARNING, String.valueOf(message), exception);
		}

	}
}
