/*
 * Builds a short text label for the code location that called into it. A fresh stack trace is
 * walked, and frames whose class name is in an ignore set are skipped; this class is always added
 * to that set. The first remaining frame's class is loaded by reflection and searched for a
 * declared method with the frame's method name. Formatting consumers then append location, class
 * and signature pieces to one StringBuilder through TraceConsumerFunction. The result is "" when
 * no frame or method is found or reflection throws.
 */
package com.fenretix.utils;

import com.fenretix.utils.function.Consumer3;
import com.fenretix.utils.function.Function2;

import java.lang.reflect.Method;
import java.util.HashSet;
import java.util.Set;

public class StackTraceUtils {

    /**
     * Appends the shortened class label followed by "#".
     */
    private static Consumer3<StringBuilder, StackTraceElement, String, Method> getClassWithConsumer() {
        return (s, e, t, m) -> {
            s.append(t).append("#");
        };
    }

    /**
     * Default format is "File.java:12/c.e.u.Foo#bar(j.l.String)" using file, line, shortened class
     * and the declared method named by the caller frame.
     */
    public static String getMethod(Set<String> ignorePackages, Set<String> ignoreMethods) {
        return getMethod(
                ignorePackages,
                ignoreMethods,
                getTargetWithConsumer(),
                getClassWithConsumer(),
                getMethodWithConsumer()
        );
    }

    public static String getMethod(
            Set<String> ignorePackages,
            Set<String> ignoreMethods,
            Consumer3<StringBuilder, StackTraceElement, String, Method> targetWithConsumer,
            Consumer3<StringBuilder, StackTraceElement, String, Method> calleeWithConsumer,
            Consumer3<StringBuilder, StackTraceElement, String, Method> funcWithConsumer
    ) {
        // A fresh StringBuilder per call keeps the text of separate lookups apart.
        return getMethod(
                ignorePackages,
                ignoreMethods,
                new TraceConsumerFunction(
                        targetWithConsumer,
                        new StringBuilder(),
                        calleeWithConsumer,
                        funcWithConsumer
                )
        );
    }

    public static String getMethod(
            Set<String> ignorePackages,
            Set<String> ignoreMethods,
            Function2<StackTraceElement, String, Method, StringBuilder> consumerFunction) {
        if (null == ignorePackages) {
            ignorePackages = new HashSet<>();
        }
        if (null == ignoreMethods) {
            ignoreMethods = new HashSet<>();
        }
        // This adds to the caller's set itself, so an immutable set throws here, outside the try
        // block.
        ignorePackages.add(StackTraceUtils.class.getCanonicalName());
        StackTraceElement stElement = getStackTraceElement(ignorePackages);
        if (stElement == null) return "";
        try {
            // Loading or reflection failures are printed and end in the "" result below.
            Class<?> clz = Class.forName(stElement.getClassName());
            String callerClassName = simpleCanonicalName(clz);
            // Picks the first declared method whose name matches the caller frame and is not
            // ignored; overloads share a name, so any one of them may be reported.
            Method[] methods = clz.getDeclaredMethods();
            for (final Method m : methods) {
                if (null == m) continue;
                if (!m.getName().equals(stElement.getMethodName())) continue;
                // Every candidate has the frame's method name, so ignoring that name makes the
                // lookup return "".
                if (ignoreMethods.contains(m.getName())) continue;
                return consumerFunction.apply(stElement, callerClassName, m).toString();
            }
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
        return "";
    }

    private static Consumer3<StringBuilder, StackTraceElement, String, Method> getMethodWithConsumer() {
        return getMethodWithConsumer(false);
    }

    /**
     * Appends the name and a comma-separated parameter list. For bar(String, int) this gives
     * "bar(j.l.String,int)", or "bar(String,int)" when simple types are requested.
     */
    private static Consumer3<StringBuilder, StackTraceElement, String, Method> getMethodWithConsumer(boolean isSimpleParameterTypes) {
        return (s, t, m, n) -> {
            s.append(n.getName()).append("(");
            for (Class<?> c : n.getParameterTypes()) {
                if (null == c) continue;
                s.append(isSimpleParameterTypes ? c.getSimpleName() : simpleCanonicalName(c)).append(",");
            }
            // Removes the trailing comma left after the last parameter.
            int pos = s.lastIndexOf(",");
            if (pos == -1) {
                s.append(")");
            } else {
                s.replace(pos, pos + ",".length(), "").append(")");
            }
        };
    }

    /**
     * Uses no file prefix and puts the frame's line after the class label, giving for example
     * "o.d.Foo:12#bar(String)".
     */
    public static String getSimpleMethod(Set<String> ignorePackages, Set<String> ignoreMethods) {
        return getMethod(
                ignorePackages,
                ignoreMethods,
                null,
                (s, t, f, m) -> {
                    s.append(f).append(":").append(t.getLineNumber()).append("#");
                },
                getMethodWithConsumer(true)
        );
    }

    private static StackTraceElement getStackTraceElement(Set<String> ignorePackages) {
        // The first frame belongs to this class and is skipped because of the entry added above.
        for (StackTraceElement stackTrace : new Throwable().fillInStackTrace().getStackTrace()) {
            String className = stackTrace.getClassName();
            // This is an exact match on the full class name, so a package name alone skips no
            // frames.
            if (ignorePackages != null && ignorePackages.contains(className)) continue;
            return stackTrace;
        }
        return null;
    }

    private static Consumer3<StringBuilder, StackTraceElement, String, Method> getTargetWithConsumer() {
        return (s, e, t, m) -> {
            s.append(e.getFileName())
                    .append(":")
                    .append(e.getLineNumber())
                    .append("/");
        };
    }

    /**
     * Shortens every package segment to its first letter and keeps the class name, e.g.
     * "com.fenretix.utils.Foo" becomes "c.e.u.Foo".
     */
    private static String simpleCanonicalName(Class<?> clz) {
        StringBuilder sb = new StringBuilder();
        // Nested classes keep their "$" suffix in the last segment, for example "Outer$Inner".
        String[] splits = clz.getName().split("\\.");
        for (int splitPos = 0; splitPos < splits.length; splitPos++) {
            if (splitPos != splits.length - 1) {
                String split = splits[splitPos];
                // Segments that already have one letter are appended unchanged.
                if (split.length() > 1) {
                    split = split.substring(0, 1);
                }
                sb.append(split).append(".");
            } else {
                sb.append(splits[splitPos]);
            }
        }
        return sb.toString();
    }

}
