/*
 * Static file helpers. writeFile goes through writeFileWithAppend, which creates missing parent
 * folders via makeDirs and getParentPath before writing. readFile returns a file's text with line
 * breaks dropped. readAssetText loads a bundled asset whose content is encoded and then
 * Base64-encoded, and undoes both layers. hasStoragePermission decides whether external storage
 * may be used.
 */
package com.zeus.core.storage;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;

import com.zeus.core.support.codec.ChecksumUtils;
import com.zeus.core.utils.Base64Utils;
import com.zeus.core.utils.IoUtils;
import com.zeus.core.utils.LogUtils;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public class FileHelper {
    private static final String TAG = "";

    public FileHelper() {
    }

    /**
     * Returns null for a null context, an empty name, a missing asset, an empty asset, or any
     * failure while decoding, since every exception is caught.
     */
    public static String readAssetText(Context context, String fileName) {
        String retContent = null;
        if (context != null && !TextUtils.isEmpty(fileName)) {
            InputStream is = null;
            ByteArrayOutputStream bos = null;

            try {
                is = context.getAssets().open(fileName);
                bos = new ByteArrayOutputStream();
                // The asset is copied in 1 KB chunks into memory before being decoded as UTF-8.
                byte[] buffer = new byte[1024];

                int len;
                while((len = is.read(buffer)) != -1) {
                    bos.write(buffer, 0, len);
                }

                bos.flush();
                String content = new String(bos.toByteArray(), "UTF-8");
                if (TextUtils.isEmpty(content)) {
                    LogUtils.e(TAG, "[read file error] " + fileName);
                } else {
                    // Asset content is encoded, then Base64-encoded
                    String decrypted = ChecksumUtils.decode(content);
                    // Decoding is applied in the reverse of the storage order: ChecksumUtils
                    // first, then Base64.
                    content = new String(Base64Utils.decode(decrypted), "UTF-8");
                    if (!TextUtils.isEmpty(content)) {
                        retContent = content;
                    }
                }
            } catch (Exception e) {
                LogUtils.w(TAG, "[file not found] " + fileName);
            } finally {
                IoUtils.close(bos);
                IoUtils.close(is);
            }

            return retContent;
        } else {
            return null;
        }
    }

    /**
     * Cuts at the last separator, so "/sdcard/zeus/UUID3" gives "/sdcard/zeus". A path with no
     * separator, or a null or empty one, comes back unchanged.
     */
    public static String getParentPath(String filePath) {
        String folderName = filePath;
        if (filePath != null && filePath.length() != 0) {
            int i = filePath.lastIndexOf(File.separator);
            if (i != -1) {
                folderName = filePath.substring(0, i);
            }

            return folderName;
        } else {
            return folderName;
        }
    }

    /**
     * Before API 23 the permission is granted at install time, so true is returned. From API 23
     * the runtime grant is checked.
     */
    public static boolean hasStoragePermission(Context context) {
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.M || context.checkSelfPermission("android.permission.WRITE_EXTERNAL_STORAGE") == PackageManager.PERMISSION_GRANTED;
    }

    public static boolean writeFile(String fileName, String content) {
        return writeFileWithAppend(fileName, content, false);
    }

    /**
     * Returns true only after the content is written and flushed. It returns false for an empty
     * name, when the parent folder can't be created, or on an IOException, which is logged. A
     * false isAppend replaces the file.
     */
    public static boolean writeFileWithAppend(String fileName, String content, boolean isAppend) {
        if (TextUtils.isEmpty(fileName)) {
            return false;
        } else {
            FileWriter fw = null;
            boolean result = false;

            try {
                if (makeDirs(fileName)) {
                    fw = new FileWriter(fileName, isAppend);
                } else {
                    LogUtils.w(TAG, "[Make dir failed] ");
                    return result;
                }

                fw.write(content);
                fw.flush();
                result = true;
            } catch (IOException e) {
                LogUtils.e(TAG, "[write file error] ", e);
            } finally {
                IoUtils.close(fw);
            }

            return result;
        }
    }

    public static boolean makeDirs(String filePath) {
        if (TextUtils.isEmpty(filePath)) {
            return false;
        } else {
            String folderName = getParentPath(filePath);
            File folder = new File(folderName);
            LogUtils.d(TAG, "[folderName] " + folderName);
            // An existing directory counts as success. If the parent path exists as a plain file,
            // mkdirs fails and so does the write.
            return folder.exists() && folder.isDirectory() ? true : folder.mkdirs();
        }
    }

    /**
     * Returns null for an empty name or a path that is not a regular file. An empty file gives "".
     * Lines are joined without separators, so "ab\ncd" reads as "abcd".
     */
    public static String readFile(String fileName) {
        if (!TextUtils.isEmpty(fileName)) {
            File file = new File(fileName);
            if (!file.isFile()) {
                return null;
            } else {
                BufferedReader br = null;

                String line;
                String ret = null;
                try {
                    if (file.exists()) {
                        // On a read error, whatever was read so far is returned
                        ret = "";
                        InputStreamReader inputReader = new InputStreamReader(new FileInputStream(file));
                        br = new BufferedReader(inputReader);

                        while ((line = br.readLine()) != null) {
                            ret = ret + line;
                        }
                    }
                } catch (IOException e) {
                    LogUtils.e(TAG, "[read file error] ", e);
                } finally {
                    IoUtils.close(br);
                }

                return ret;
            }
        } else {
            return null;
        }
    }
}
