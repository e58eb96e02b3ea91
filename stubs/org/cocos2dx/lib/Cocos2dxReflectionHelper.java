/*
 * Stand-in for the Cocos2d-x engine reflection helper (org.cocos2dx.lib.Cocos2dxReflectionHelper):
 * reads static constants and calls instance methods by name, answering null on any failure.
 */
package org.cocos2dx.lib;

import android.util.Log;

public class Cocos2dxReflectionHelper {

    private static final String TAG = "Cocos2dxReflectionHelper";

    /**
     * Returns the value of the static field constantName of aClass, or null when it is missing or
     * cannot be read.
     */
    @SuppressWarnings("unchecked")
    public static <T> T getConstantValue(final Class aClass, final String constantName) {
        try {
            return (T) aClass.getDeclaredField(constantName).get(null);
        } catch (Exception e) {
            Log.e(TAG, "Cannot read constant " + constantName + " of " + aClass.getName(), e);
        }
        return null;
    }

    /**
     * Calls the public method methodName(parameterTypes) on instance with parameters and returns
     * its result, or null when the method is missing or the call fails.
     */
    @SuppressWarnings("unchecked")
    public static <T> T invokeInstanceMethod(final Object instance, final String methodName,
                                             final Class[] parameterTypes, final Object[] parameters) {
        try {
            return (T) instance.getClass().getMethod(methodName, parameterTypes).invoke(instance, parameters);
        } catch (Exception e) {
            Log.e(TAG, "Cannot invoke " + methodName, e);
        }
        return null;
    }
}
