/*
 * Gives one logging API over two backends: commons-logging, reached only through reflection so it
 * need not be present at compile time, and java.util.logging. getLogger picks the backend through
 * detectBackend, which also stores the LogFactory.getLog method and the Log class in static
 * fields, and then wraps either a commons Log object or a java Logger. Each instance built by
 * getLogger holds one of javaLogger or delegate, and isEnabled and log branch on which one is set.
 * On the commons side, reflective method lookups are cached per instance in three maps, one per
 * parameter signature.
 */
package org.obvara.publish;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * A logging wrapper over commons-logging, when it is on the classpath,
 * or java.util.logging otherwise.
 */
public class LogWrapper
{
    /**
     * Filled by detectBackend. invokeCached looks methods up on logClass, so it must be loaded
     * before any commons delegate logs.
     */
    private static Class logFactoryClass = null;
    private static Class logClass = null;
    private static Method getLogMethod = null;
    /**
     * Shared, unchanging argument arrays, so calls do not allocate new ones.
     */
    private final static Object[] EMPTY_ARGS = new Object[0];
    private final static Class[] NO_PARAM_TYPES = new Class[0];
    private final static Class[] OBJECT_PARAM_TYPES = new Class[]{Object.class};
    private final static Class[] OBJECT_THROWABLE_PARAM_TYPES = new Class[]{Object.class, Throwable.class};

    /**
     * Detected on the first getLogger call and kept for later calls. Because it is public, a value
     * assigned before that call skips detection, except that COMMONS still loads commons-logging.
     */
    public static LogBackend backend = null;

    public static LogWrapper getLogger(String className)
    {
        LogWrapper rv = null;
        // Detection also reruns when COMMONS was assigned from outside without the reflective
        // setup. If commons-logging is missing, this switches backend to JAVA, so getLogMethod is
        // set whenever the COMMONS branch below runs.
        if (backend == null || (backend == LogBackend.COMMONS && getLogMethod == null))
        {
            backend = detectBackend();
        }
        if (backend == LogBackend.COMMONS)
        {
            Object o = null;
            try
            {
                // getLog is static, so the receiver is null. A checked reflective failure leaves
                // rv null, and the code below falls back to java.util.logging.
                o = getLogMethod.invoke(null, className);
                rv = new LogWrapper(o);
            }
            catch (IllegalAccessException e)
            {
                e.printStackTrace();
            }
            catch (InvocationTargetException e)
            {
                e.printStackTrace();
            }
        }
        if (rv == null)
        {
            // falling back to default
            rv = new LogWrapper(Logger.getLogger(className));
        }
        return rv;
    }

    /**
     * Catches Throwable because a missing library can surface as ClassNotFoundException or as a
     * linkage Error. The local variable shadows the static field, and getLogger stores the result.
     */
    private static LogBackend detectBackend()
    {
        LogBackend backend = null;
        try
        {
            // runtime check: is commons-logging present on the classpath?
            logFactoryClass = Class.forName("org.apache.commons.logging.LogFactory");
            getLogMethod = logFactoryClass.getMethod("getLog", String.class);
            logClass = Class.forName("org.apache.commons.logging.Log");
            backend = LogBackend.COMMONS;
        }
        catch (Throwable t)
        {
            backend = LogBackend.JAVA;
        }
        return backend;
    }

    /**
     * Created lazily on first use. Each map links a Log method name to its Method for one
     * parameter signature and has no locking.
     */
    private Map methodCache;
    private Map stringMethodCache;
    private Map throwableMethodCache;

    private Logger javaLogger;
    private Object delegate;

    public LogWrapper(Logger logger)
    {
        javaLogger = logger;
    }

    /**
     * Overload resolution picks the Logger constructor for a Logger argument, so this one is
     * reached with values typed as Object, as in getLogger.
     */
    public LogWrapper(Object obj)
    {
        delegate = obj;
    }

    public boolean isEnabled(LogLevel level)
    {
        boolean enabled = false;
        if (javaLogger != null)
        {
            Level jlevel = toJavaLevel(level);
            // jlevel is null only outside the six handled levels, and that case counts as
            // disabled.
            enabled = jlevel != null && javaLogger.isLoggable(jlevel);
        }
        else if (delegate != null)
        {
            switch (level)
            {
            case ERROR:
                enabled = (Boolean) invokeNoArg("isErrorEnabled");
                break;
            case FATAL:
                enabled = (Boolean) invokeNoArg("isFatalEnabled");
                break;
            case WARN:
                enabled = (Boolean) invokeNoArg("isWarnEnabled");
                break;
            case INFO:
                enabled = (Boolean) invokeNoArg("isInfoEnabled");
                break;
            case DEBUG:
                enabled = (Boolean) invokeNoArg("isDebugEnabled");
                break;
            case TRACE:
                enabled = (Boolean) invokeNoArg("isTraceEnabled");
                break;
            default:
                break;
            }
        }
        return enabled;
    }

    /**
     * FATAL and ERROR both become SEVERE, so java.util.logging cannot tell them apart. DEBUG
     * becomes FINE and TRACE becomes FINEST, so, for example, a logger set to INFO drops DEBUG
     * messages.
     */
    private Level toJavaLevel(LogLevel level)
    {
        Level jlevel = null;
        switch (level)
        {
        case ERROR:
            jlevel = Level.SEVERE;
            break;
        case FATAL:
            jlevel = Level.SEVERE;
            break;
        case WARN:
            jlevel = Level.WARNING;
            break;
        case INFO:
            jlevel = Level.INFO;
            break;
        case DEBUG:
            jlevel = Level.FINE;
            break;
        case TRACE:
            jlevel = Level.FINEST;
            break;
        default:
            break;
        }
        return jlevel;
    }

    public void debug(String msg)
    {
        this.log(LogLevel.DEBUG, msg);
    }

    public void log(LogLevel level, String message)
    {
        log(level, message, null);
    }

    public void log(LogLevel level, String message, Throwable t)
    {
        // Both backends sit behind this check, so a disabled level builds no call arguments and
        // makes no reflective dispatch.
        if (isEnabled(level))
        {
            if (javaLogger != null)
            {
                Level jlevel = toJavaLevel(level);
                if (t == null)
                {
                    javaLogger.log(jlevel, message);
                }
                else
                {
                    javaLogger.log(jlevel, message, t);
                }
            }
            else if (delegate != null)
            {
                if (t == null)
                {
                    switch (level)
                    {
                    case ERROR:
                        invokeMessage("error", message);
                        break;
                    case FATAL:
                        invokeMessage("fatal", message);
                        break;
                    case WARN:
                        invokeMessage("warn", message);
                        break;
                    case INFO:
                        invokeMessage("info", message);
                        break;
                    case DEBUG:
                        invokeMessage("debug", message);
                        break;
                    case TRACE:
                        invokeMessage("trace", message);
                        break;
                    default:
                        break;
                    }
                }
                else
                {
                    switch (level)
                    {
                    case ERROR:
                        invokeMessageWithThrowable("error", message, t);
                        break;
                    case FATAL:
                        invokeMessageWithThrowable("fatal", message, t);
                        break;
                    case WARN:
                        invokeMessageWithThrowable("warn", message, t);
                        break;
                    case INFO:
                        invokeMessageWithThrowable("info", message, t);
                        break;
                    case DEBUG:
                        invokeMessageWithThrowable("debug", message, t);
                        break;
                    case TRACE:
                        invokeMessageWithThrowable("trace", message, t);
                        break;
                    default:
                        break;
                    }
                }
            }
        }
    }

    private Object invokeNoArg(String method)
    {
        if (methodCache == null)
        {
            methodCache = new HashMap();
        }
        return invokeCached(methodCache, method, NO_PARAM_TYPES, EMPTY_ARGS);
    }

    private Object invokeMessage(String method, String message)
    {
        if (stringMethodCache == null)
        {
            stringMethodCache = new HashMap();
        }
        // Commons Log methods are looked up with an Object parameter type, even though the message
        // passed is a String.
        return invokeCached(stringMethodCache, method, OBJECT_PARAM_TYPES, new Object[]{message});
    }

    private Object invokeMessageWithThrowable(String method, String message, Throwable t)
    {
        if (throwableMethodCache == null)
        {
            throwableMethodCache = new HashMap();
        }
        return invokeCached(throwableMethodCache, method, OBJECT_THROWABLE_PARAM_TYPES,
            new Object[]{message, t});
    }

    /**
     * Looks the method up once on the Log class and stores it. If the lookup fails nothing is
     * cached, so each later call retries, prints the stack trace again and returns null.
     */
    private Object invokeCached(Map cache, String method, Class[] paramTypes, Object[] params)
    {
        Object rv = null;
        Method m = (Method) cache.get(method);
        if (m == null)
        {
            try
            {
                m = logClass.getMethod(method, paramTypes);
                cache.put(method, m);
            }
            catch (NoSuchMethodException e)
            {
                e.printStackTrace();
            }
        }
        try
        {
            rv = m == null ? null : m.invoke(delegate, params);
        }
        catch (IllegalAccessException | InvocationTargetException nsme ) { }
        return rv;
    }
}
