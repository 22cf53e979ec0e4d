/*
 * Keeps key-value pairs in the private SharedPreferences file "sp_nutsplay_client" through one
 * instance and one shared editor. Each setter commits synchronously and returns commit's result.
 * Objects are stored as Java-serialized bytes encoded in Base64, and read back by reversing those
 * steps.
 */
package com.norririo.nutssdk.storage;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/**
 * 保存键值对的辅助类
 */

public class PrefsStore {
    private static PrefsStore instance;
    private SharedPreferences prefs;
    private SharedPreferences.Editor editor;

    /**
     * The context from the first call creates the instance; contexts passed in later calls are
     * ignored.
     */
    public static PrefsStore getInstance(Context context){
        if(instance == null){
            instance = new PrefsStore(context);
        }
        return instance;
    }

    private PrefsStore(Context context){
        prefs = context.getSharedPreferences("sp_nutsplay_client", Context.MODE_PRIVATE);
        editor = prefs.edit();
    }

    public boolean setString(String key, String val){
        editor.putString(key, val);
        return editor.commit();
    }

    public String getString(String key, String defValue){
        return prefs.getString(key, defValue);
    }

    public boolean setInt(String key, int val){
        editor.putInt(key, val);
        return editor.commit();
    }

    /**
     * Missing keys read as 0 here and as false in getBoolean, so a stored 0 or false looks the
     * same as an absent key.
     */
    public int getInt(String key){
        return prefs.getInt(key, 0);
    }

    public boolean setBoolean(String key, boolean val){
        editor.putBoolean(key, val);
        return editor.commit();
    }

    public boolean getBoolean(String key){
        return prefs.getBoolean(key, false);
    }

    /**
     * Non-Serializable values throw IllegalArgumentException; an IOException while writing is
     * printed, nothing is stored, and the caller gets no result.
     */
    public void setObject(String key, Object object){
        if(object instanceof Serializable){
            try {
                //创建字节输出流
                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                //创建字节对象输出流
                ObjectOutputStream out = new ObjectOutputStream(baos);
                //然后通过writeObject(Object obj)方法将对象写入到字节输出流中
                out.writeObject(object);
                //将对象转换成字节数组，并使用Base64编码结果
                String objectStr = new String(Base64.encode(baos.toByteArray(), Base64.DEFAULT));

                editor.putString(key, objectStr).commit();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }else{
            throw new IllegalArgumentException("the obj must implement Serializble");
        }
    }

    /**
     * A missing key reads back as the empty default and yields null; any decode or deserialization
     * error is printed and also yields null, so callers cannot tell the two apart.
     */
    public Object getObject(String key){
        Object obj = null;
        try {
            String objectStr = getString(key, "");
            if(!objectStr.equals("")){
                //将字符串解码，返回一个新的字节数组
                byte[] buffer = Base64.decode(objectStr.getBytes(), Base64.NO_PADDING);
                //创建字节数组输入流
                ByteArrayInputStream bais = new ByteArrayInputStream(buffer);
                //创建对象输入流
                ObjectInputStream in = new ObjectInputStream(bais);
                //然后通过readObject()方法将对象从字节输入流中读出
                obj = in.readObject();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return obj;
    }
}
