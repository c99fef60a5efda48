package com.xm.base.code;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;

/**
 * Reads server codes against code classes: a class of static int constants (success codes), or an
 * enum of errors whose constants have getCode() and getMessage().
 */
public class ErrorCodeManager {

    /** True when code equals one of the static int constants of codeClass. */
    public static boolean isSuccessCode(Integer code, Class<?> codeClass) {
        if (code == null || codeClass == null) {
            return false;
        }
        for (Field field : codeClass.getFields()) {
            if (Modifier.isStatic(field.getModifiers()) && field.getType() == int.class) {
                try {
                    if (field.getInt(null) == code) {
                        return true;
                    }
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                }
            }
        }
        return false;
    }

    /** The message of the errorClass constant whose code is code; msg when none has it. */
    public static String parseErrorCode(Integer code, String msg, Class<?> errorClass) {
        if (code == null || errorClass == null || !errorClass.isEnum()) {
            return msg;
        }
        try {
            Method getCode = errorClass.getMethod("getCode");
            Method getMessage = errorClass.getMethod("getMessage");
            for (Object constant : errorClass.getEnumConstants()) {
                if (code.equals(getCode.invoke(constant))) {
                    return String.valueOf(getMessage.invoke(constant));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return msg;
    }
}
