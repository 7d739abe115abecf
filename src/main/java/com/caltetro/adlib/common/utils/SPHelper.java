/*
 * Process-wide wrapper over one SharedPreferences file that stores and reads typed values by key.
 * getInstance builds it from the first Context it is given, and every later call returns that same
 * object whatever Context is passed. Writes go through a single Editor, and each one is committed
 * synchronously before the method returns.
 */
package com.caltetro.adlib.common.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;

import java.util.Map;

/**
 *描述：SharePreferences工具类
 */

public class SPHelper {

    private static String FILE_NAME = "HTSD_AD_SDK";
    private static SPHelper instance;
    private SharedPreferences sharedPreferences;
    @SuppressLint("CommitPrefEdits")
    private SharedPreferences.Editor editor;

    @SuppressLint("CommitPrefEdits")
    protected SPHelper(Context mContext) {
        sharedPreferences = mContext.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
        // One Editor is made here and reused by every write method below.
        editor = sharedPreferences.edit();
    }

    public static synchronized SPHelper getInstance(Context mContext) {
        if (instance == null) {
            instance = new SPHelper(mContext);
        }
        return instance;
    }

    /**
     * 清空sharedPreferences文件
     */
    public void clear() {
        editor.clear().commit();
    }

    /**
     * 判断指定key的数据是否存在
     */
    public Boolean contain(String key) {
        return sharedPreferences.contains(key);
    }

    //获取sharedPreferences文件中的所有数据
    public Map<String, ?> getAll() {
        return sharedPreferences.getAll();
    }

    /**
     * Picks the typed getter from the runtime type of defObject, so getSp("count", 0) reads an int
     * and returns an Integer, while a null or other default falls to getString with a null
     * default. The stored value must have that same type, or SharedPreferences throws
     * ClassCastException.
     */
    public Object getSp(String key, Object defObject) {
        if (defObject instanceof String) {
            return sharedPreferences.getString(key, (String) defObject);
        } else if (defObject instanceof Integer) {
            return sharedPreferences.getInt(key, (Integer) defObject);
        } else if (defObject instanceof Boolean) {
            return sharedPreferences.getBoolean(key, (Boolean) defObject);
        } else if (defObject instanceof Float) {
            return sharedPreferences.getFloat(key, (Float) defObject);
        } else if (defObject instanceof Long) {
            return sharedPreferences.getLong(key, (Long) defObject);
        } else {
            return sharedPreferences.getString(key, null);
        }
    }

    /**
     * 保存数据的方法，我们需要拿到保存数据的具体类型，然后根据类型调用不同的保存方法
     */
    public void put(String key, Object object) {
        if (object instanceof String) {
            editor.putString(key, (String) object).commit();
        } else if (object instanceof Integer) {
            editor.putInt(key, (Integer) object).commit();
        } else if (object instanceof Boolean) {
            editor.putBoolean(key, (Boolean) object).commit();
        } else if (object instanceof Float) {
            editor.putFloat(key, (Float) object).commit();
        } else if (object instanceof Long) {
            editor.putLong(key, (Long) object).commit();
        } else {
            // Any other type is saved as its toString() text; a null object reaches this branch
            // and throws NullPointerException.
            editor.putString(key, object.toString()).commit();
        }
    }

    /**
     * 移除指定参数
     */
    public void remove(String key) {
        editor.remove(key).commit();
    }
}
