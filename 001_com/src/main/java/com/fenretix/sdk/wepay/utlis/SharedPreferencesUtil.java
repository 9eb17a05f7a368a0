/*
 * Persists strings, booleans, Java-serialized objects and PNG bitmaps in private SharedPreferences
 * files, storing binary data as Base64 text. Objects and lists go through ObjectOutputStream and
 * then Base64 on save, and the reverse on load. A value can therefore be read back only by the
 * serialized-object readers, and only while its classes remain loadable. Every write uses commit,
 * so it completes on the calling thread. Most read failures are printed and turned into null or a
 * default rather than thrown.
 */
package com.fenretix.sdk.wepay.utlis;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.StreamCorruptedException;
import java.util.ArrayList;
import java.util.List;

public class SharedPreferencesUtil {

    /**
     * @Description: 将 scenelist 转化成string
     */
    public static String SceneList2String(List sceneList) throws IOException {
        // 实例化一个ByteArrayOutputStream对像，用来装载序列化后的字节。
        ByteArrayOutputStream byteArrayOutputStream = new java.io.ByteArrayOutputStream();
        // 然后将得到的字符数据装载到ObjectOutputStream
        java.io.ObjectOutputStream objectOutputStream = new java.io.ObjectOutputStream(
                byteArrayOutputStream);
        // writeObject 方法负责写入特定类的对象的状态，以便相应的 readObject 方法可以还原它
        objectOutputStream.writeObject(sceneList);
        // 最后，用Base64.encode将字节文件转换成Base64编码保存在String中

        String scenelistString = new String(Base64.encode(
                byteArrayOutputStream.toByteArray(), Base64.DEFAULT));
        // 关闭objectOutputStream
        objectOutputStream.close();
        return scenelistString;
    }

    /**
     * @Description: 将string转换成scenelist
     */
    public static ArrayList String2SceneList(String scenelistString)
            throws StreamCorruptedException, IOException,
            ClassNotFoundException {

        // 读取字节
        byte[] mobileBytes = Base64.decode(scenelistString.getBytes(), Base64.DEFAULT);

        // 封装到ByteArrayInputStream
        ByteArrayInputStream byteArrayInputStream = new ByteArrayInputStream(
                mobileBytes);

        // 再次封装
        ObjectInputStream objectInputStream = new ObjectInputStream(
                byteArrayInputStream);

        // 读取对象
        ArrayList mobileScenelist = (ArrayList) objectInputStream
                .readObject();

        objectInputStream.close();

        return mobileScenelist;
    }

    /**
     * 保存数据到SharedPreferences
     */
    public static void savePreference(Context context, String file_name,
                                      String key, String value) {
        SharedPreferences mySharedPreferences = context.getSharedPreferences(
                file_name, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = mySharedPreferences.edit();
        editor.putString(key, value);// 存数据
        editor.commit();// 保存
    }

    /**
     * 保存数据到SharedPreferences
     */
    public static void savePreference(Context context, String file_name,
                                      String key, Boolean value) {
        SharedPreferences mySharedPreferences = context.getSharedPreferences(
                file_name, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = mySharedPreferences.edit();
        editor.putBoolean(key, value);// 存数据
        editor.commit();// 保存
    }

    /**
     * 清除保存数据
     */
    public static void clearPreference(Context context, String file_name) {
        SharedPreferences mySharedPreferences = context.getSharedPreferences(
                file_name, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = mySharedPreferences.edit();
        editor.clear();// 清除数据
        editor.commit();// 保存
    }

    /**
     * 从SharedPreferences取数据
     */
    public static String getPreference(Context context, String file_name,
                                       String key) {
        String value = "";
        try {
            SharedPreferences mySharedPreferences = context
                    .getSharedPreferences(file_name, Context.MODE_PRIVATE);
            value = mySharedPreferences.getString(key, "");
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
        return value;
    }

    /**
     * 从SharedPreferences取Boolean数据
     */
    public static Boolean getBooleanPreference(Context context, String file_name,
                                               String key) {
        SharedPreferences mySharedPreferences = context.getSharedPreferences(
                file_name, Context.MODE_PRIVATE);
        return mySharedPreferences.getBoolean(key, true);
    }

    /**
     * 从SharedPreferences取Boolean数据
     */
    public static Boolean getBooleanPreference(Context context, String file_name,
                                               String key, boolean defaultValue) {
        SharedPreferences mySharedPreferences = context.getSharedPreferences(
                file_name, Context.MODE_PRIVATE);
        return mySharedPreferences.getBoolean(key, defaultValue);
    }

    /**
     * 保存list到SharedPreferences
     */
    public static void saveList2String(Context context, String sharedPreferencesName, List list) {
        SharedPreferences mySharedPreferences = context
                .getSharedPreferences(sharedPreferencesName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = mySharedPreferences.edit();
        try {
            String listString = SceneList2String(list);
            editor.putString(sharedPreferencesName, listString);// 存数据
            editor.commit();// 保存
        } catch (IOException e) {
        }
    }

    // 从sp中获取list对象
    public static ArrayList getString2List(Context context, String sharedPreferencesName) {
        SharedPreferences mySharedPreferences = context
                .getSharedPreferences(sharedPreferencesName, Context.MODE_PRIVATE);
        ArrayList musicScenelistOffLine = null;
        String listString = mySharedPreferences.getString(sharedPreferencesName, "");
        try {
            musicScenelistOffLine = String2SceneList(listString);
        } catch (StreamCorruptedException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
        return musicScenelistOffLine;
    }

    /**
     * 保存obj到SharedPreferences
     */
    public static <T> void saveObj2SP(Context context, T sceneList, String sharedPreferencesName) {
        saveObj2SP(context, sceneList, sharedPreferencesName, sharedPreferencesName);
    }

    /**
     * 保存obj到SharedPreferences
     */
    public static <T> void saveObj2SP(Context context, T sceneList, String sharedPreferencesName, String sharedKey) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(sharedPreferencesName, Context.MODE_PRIVATE);

        ByteArrayOutputStream baos = null;
        ObjectOutputStream oos = null;
        try {
            // 创建字节输出流对象
            baos = new ByteArrayOutputStream();
            // 创建字节对象输出流对象
            oos = new ObjectOutputStream(baos);
            // 将对象写入流
            oos.writeObject(sceneList);
            // 将字节流编码成base64的字符窜
            String oAuth_Base64 = Base64.encodeToString(baos.toByteArray(),
                    Base64.DEFAULT);
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putString(sharedKey, oAuth_Base64);// 存数据
            editor.commit();// 保存
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // Runs whether or not the write succeeded. The ByteArrayOutputStream is not closed
            // because closing one has no effect.
            try {
                if (oos != null) {
                    oos.flush();
                    oos.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 从sp中获取单个obj对象
     */
    @SuppressWarnings("unchecked")
    public static <T> T getObjFromSp(Context context, String sharedKey) {
        // Uses sharedKey as both file name and key, mirroring the three-argument saveObj2SP
        // default.
        return getObjFromSp(context, sharedKey, sharedKey);
    }

    /**
     * 从sp中获取单个obj对象
     */
    @SuppressWarnings("unchecked")
    public static <T> T getObjFromSp(Context context, String sharedPreferencesName, String sharedKey) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(sharedPreferencesName, Context.MODE_PRIVATE);
        T sceneList = null;
        String musicScenelistString = sharedPreferences.getString(sharedKey,
                "");
        byte[] mobilebyte = Base64.decode(musicScenelistString, Base64.DEFAULT);
        ByteArrayInputStream bais = null;
        ObjectInputStream bis = null;
        try {
            // 字节数组输入流
            bais = new ByteArrayInputStream(mobilebyte);
            // 创建字节对象数据流
            bis = new ObjectInputStream(bais);
            // 从流中读取对象
            sceneList = (T) bis.readObject();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } finally {
            if (bis != null) {
                try {
                    bis.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return sceneList;
    }

    /**
     * @Description:sharePrefence 存储图片
     */
    public static void saveImage(Context context, String file_name, String key, Bitmap bitmap) {
        ByteArrayOutputStream baos = null;
        try {
            SharedPreferences mySharedPreferences = context.getSharedPreferences(file_name, Context.MODE_PRIVATE);
            SharedPreferences.Editor edit = mySharedPreferences.edit();
            baos = new ByteArrayOutputStream();
            // PNG is lossless, so the quality value 80 does not change the output.
            bitmap.compress(Bitmap.CompressFormat.PNG, 80, baos);
            String imageBase64 = new String(
                    Base64.encode(baos.toByteArray(), Base64.DEFAULT));
            edit.putString(key, imageBase64);
            edit.commit();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (baos != null) {
                try {
                    baos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /*
     * @Description:sharePrefence 读取图片
     */
    public static Bitmap readImage(Context context, String file_name, String key) {
        ByteArrayInputStream bais = null;
        Bitmap bitmap = null;
        try {
            SharedPreferences mySharedPreferences = context.getSharedPreferences(
                    file_name, Context.MODE_PRIVATE);
            String imageBase64 = mySharedPreferences.getString(key, "");
            byte[] baos = Base64.decode(imageBase64.getBytes(), Base64.DEFAULT);
            bais = new ByteArrayInputStream(baos);
            bitmap = BitmapFactory.decodeStream(bais);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (bais != null) {
                try {
                    bais.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return bitmap;
    }
}
