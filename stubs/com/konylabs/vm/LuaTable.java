// Stand-in for the host app runtime's script table: only the members this library calls.
package com.konylabs.vm;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Vector;

public class LuaTable implements Serializable {
    public final HashMap<Object, Object> map = new HashMap<>();
    public final Vector<Object> list = new Vector<>();

    public Object getTable(Object key) {
        return map.get(key);
    }

    public void setTable(Object key, Object value) {
        map.put(key, value);
    }

    public void add(Object value) {
        list.add(value);
    }

    /** The number of list entries. */
    public int size() {
        return list.size();
    }
}
