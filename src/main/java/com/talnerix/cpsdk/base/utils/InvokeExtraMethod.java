/*
 * Reflective dispatch to a singleton whose class may not be present: it loads the class by name,
 * fetches the instance through getInstance, then searches the public methods for a name and
 * parameter list that fit the runtime arguments. accepts and box decide the fit, so primitive
 * parameters match boxed arguments. A missing class, a missing method or an exception thrown by
 * the target only produces a log line.
 */
package com.talnerix.cpsdk.base.utils;

import com.talnerix.cpsdk.base.log.Logger;

import java.lang.invoke.MethodType;
import java.lang.reflect.Method;

/**
 * Calls a method of an optional module by name, so the caller needs no compile-time link to it.
 */
public class InvokeExtraMethod {

    /**
     * Takes the class's static getInstance() and calls its public method methodName whose
     * parameters accept args. Failures are logged, not thrown.
     */
    public static void invokeInstanceMethod(String className, String methodName, Object... args) {
        try {
            Class<?> clazz = Class.forName(className);
            // invoke(null) works only for a static getInstance; when there is none,
            // NoSuchMethodException goes to the catch.
            Object target = clazz.getMethod("getInstance").invoke(null);
            // getMethods includes inherited public methods, and the first fitting one in its order
            // is called.
            for (Method method : clazz.getMethods()) {
                if (method.getName().equals(methodName) && accepts(method.getParameterTypes(), args)) {
                    method.invoke(target, args);
                    return;
                }
            }
            Logger.e("no method " + className + "." + methodName + " for the given arguments");
        } catch (Exception e) {
            // InvocationTargetException wraps what the target threw, so its cause is logged
            // instead.
            Logger.e("invoke " + className + "." + methodName + " failed: " + (e.getCause() != null ? e.getCause() : e));
        }
    }

    private static boolean accepts(Class<?>[] types, Object[] args) {
        if (types.length != args.length) {
            return false;
        }
        for (int i = 0; i < types.length; i++) {
            if (args[i] == null) {
                // null fits any reference parameter but no primitive one, because invoke cannot
                // unbox null.
                if (types[i].isPrimitive()) {
                    return false;
                }
            } else if (!box(types[i]).isInstance(args[i])) {
                return false;
            }
        }
        return true;
    }

    /**
     * A primitive type's box (boolean gives Boolean), any other type itself.
     */
    private static Class<?> box(Class<?> type) {
        // methodType(type) puts type in the return slot, and wrap swaps a primitive there for its
        // wrapper class.
        return MethodType.methodType(type).wrap().returnType();
    }
}
