/*
 * Writes an object with Java serialization to a private file in the app's files directory, and
 * deletes such a file. Both go through MyApplication.getInstance, so they work only after the
 * application's onCreate has run.
 */
package cn.calvito.base.utils;

import android.content.Context;

import cn.calvito.base.MyApplication;

import java.io.File;
import java.io.IOException;
import java.io.ObjectOutputStream;

/**
 * Saves a serializable object to a file in the app's private storage, and deletes it.
 */
public class FileSystem {

    public static boolean writeAsObject(String fileName, Object object) {
        Context context = MyApplication.getInstance();
        // try-with-resources closes the stream. An IOException, including one for an object that
        // is not Serializable, is logged and gives false.
        try (ObjectOutputStream out = new ObjectOutputStream(context.openFileOutput(fileName, Context.MODE_PRIVATE))) {
            out.writeObject(object);
            return true;
        } catch (IOException e) {
            LogUtils.e("writeAsObject " + fileName + ": " + e);
            return false;
        }
    }

    public static void deletObject(String fileName) {
        File file = new File(MyApplication.getInstance().getFilesDir(), fileName);
        if (file.exists()) {
            file.delete();
        }
    }
}
