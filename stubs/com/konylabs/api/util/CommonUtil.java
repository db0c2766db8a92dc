// Stand-in for the host app runtime's script value helpers: only the members this library calls.
package com.konylabs.api.util;

import com.konylabs.vm.Function;
import com.konylabs.vm.LuaTable;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

public final class CommonUtil {
    private CommonUtil() {
    }

    /** Calls the function with the table; without a function, nothing. */
    public static void ЧЧ0427Ч04270427Ч0427(LuaTable table, Function function) {
        if (function != null) {
            function.execute(new Object[]{table});
        }
    }

    /** Converts the value to a Double (type 1) or a String (type 2); null when it cannot. */
    public static Object Ч0427ЧЧ0427ЧЧ0427(Object value, int type) {
        if (type == 1 && value instanceof Number) {
            return ((Number) value).doubleValue();
        }
        if (type == 1 && value instanceof String) {
            try {
                return Double.valueOf((String) value);
            } catch (NumberFormatException e) {
                return null;
            }
        }
        if (type == 2 && (value instanceof String || value instanceof Number)) {
            return value.toString();
        }
        return null;
    }

    /** A boolean value comes back as a Boolean, any other value unchanged. */
    public static Object ЧЧЧЧЧ0427Ч0427(Object value) {
        return value;
    }

    /**
     * Names the public static int constant of the class that holds the value; inherited also looks
     * at the public fields of its supertypes. Null when there is none.
     */
    public static String Ч0427Ч04270427ЧЧ0427(String className, int value, boolean inherited) {
        try {
            Class<?> type = Class.forName(className);
            for (Field field : inherited ? type.getFields() : type.getDeclaredFields()) {
                int modifiers = field.getModifiers();
                if (Modifier.isPublic(modifiers) && Modifier.isStatic(modifiers)
                        && field.getType() == int.class && field.getInt(null) == value) {
                    return field.getName();
                }
            }
        } catch (ReflectiveOperationException e) {
            return null;
        }
        return null;
    }
}
