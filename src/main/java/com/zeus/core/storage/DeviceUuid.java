/*
 * Resolves one device identifier and keeps it in a static cache for the rest of the process.
 * getUuid searches stored files in three generations: UUID3 (decoded with ChecksumUtils.decode),
 * UUID2 (decodeLegacy) and UUID (used as-is). Each generation is tried under external storage
 * first, then the app files directory. If nothing is found, it derives a name-based UUID from the
 * IMEI, the OAID or the Android ID, falling back to a random one. The result is re-encoded and
 * written as UUID3 to both locations, so later runs find it in the first step.
 */
package com.zeus.core.storage;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;

import com.zeus.core.info.device.oaid.OaidManager;
import com.zeus.core.support.codec.ChecksumUtils;
import com.zeus.core.utils.DeviceUtils;
import com.zeus.core.utils.LogUtils;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.util.UUID;

public class DeviceUuid {
    private static final String TAG = "";
    /**
     * Set only by getUuid; once it is non-empty, every later call returns it without touching
     * files.
     */
    private static String cachedUuid;
    private static String uuidFileName;
    private static String uuid2FileName;
    private static String uuid3FileName;

    static {
        // Paths relative to a storage root, so an app files dir "/data/x/files" gives
        // "/data/x/files/zeus/UUID3".
        uuidFileName = File.separator + "zeus" + File.separator + "UUID";
        uuid2FileName = File.separator + "zeus" + File.separator + "UUID2";
        uuid3FileName = File.separator + "zeus" + File.separator + "UUID3";
    }

    public DeviceUuid() {
    }

    /**
     * Returns null unless storage reports "mounted", or when any call throws.
     */
    private static String getExternalStorageRoot() {
        String root = null;

        try {
            String state = Environment.getExternalStorageState();
            if (state.equals("mounted")) {
                root = Environment.getExternalStorageDirectory().getAbsolutePath();
            }
        } catch (Exception e) {
        }

        return root;
    }

    private static String getFilesRoot(Context ctx) {
        return ctx.getFilesDir().getAbsolutePath();
    }

    /**
     * Writes go to the external copy only when permission is granted and storage is mounted; the
     * internal copy is always attempted. Write failures are not checked.
     */
    private static void saveUuidToFiles(Context context, String uuid) {
        String root = getExternalRootOrNull(context);
        String path;
        if (!TextUtils.isEmpty(root)) {
            path = root + uuid3FileName;
            FileHelper.writeFile(path, uuid);
        }

        root = getFilesRoot(context);
        if (!TextUtils.isEmpty(root)) {
            path = root + uuid3FileName;
            FileHelper.writeFile(path, uuid);
        }

    }

    /**
     * Returns null when the storage permission is missing or the storage is not mounted, so
     * callers skip external paths.
     */
    private static String getExternalRootOrNull(Context context) {
        String result = null;

        try {
            boolean hasExternalPermission = FileHelper.hasStoragePermission(context);
            if (hasExternalPermission) {
                result = getExternalStorageRoot();
            }
        } catch (Exception e) {
        }

        return result;
    }

    public static String getUuid(Context context) {
        if (TextUtils.isEmpty(cachedUuid)) {
            String fileName = null;
            String tmpUuid = null;
            // Current format (UUID3) first, then older stored formats, then device identifiers
            String root = getExternalRootOrNull(context);
            // When no external root exists, fileName is still null here, readFile(null) returns
            // null, and the search moves on to the files directory.
            if (!TextUtils.isEmpty(root)) {
                fileName = root + uuid3FileName;
            }

            tmpUuid = FileHelper.readFile(fileName);
            if (TextUtils.isEmpty(tmpUuid)) {
                root = getFilesRoot(context);
                if (!TextUtils.isEmpty(root)) {
                    fileName = root + uuid3FileName;
                }

                tmpUuid = FileHelper.readFile(fileName);
            }

            if (!TextUtils.isEmpty(tmpUuid)) {
                // If decoding yields an empty string, the value is treated as missing and the
                // older formats are tried.
                tmpUuid = ChecksumUtils.decode(tmpUuid);
            }

            if (TextUtils.isEmpty(tmpUuid)) {
                root = getExternalRootOrNull(context);
                if (!TextUtils.isEmpty(root)) {
                    fileName = root + uuid2FileName;
                }

                tmpUuid = FileHelper.readFile(fileName);
                if (TextUtils.isEmpty(tmpUuid)) {
                    root = getFilesRoot(context);
                    if (!TextUtils.isEmpty(root)) {
                        fileName = root + uuid2FileName;
                    }

                    tmpUuid = FileHelper.readFile(fileName);
                }

                if (!TextUtils.isEmpty(tmpUuid)) {
                    tmpUuid = ChecksumUtils.decodeLegacy(tmpUuid);
                }

                if (TextUtils.isEmpty(tmpUuid)) {
                    root = getExternalRootOrNull(context);
                    if (!TextUtils.isEmpty(root)) {
                        fileName = root + uuidFileName;
                    }

                    // Files of the oldest generation hold the identifier without encoding.
                    tmpUuid = FileHelper.readFile(fileName);
                    if (TextUtils.isEmpty(tmpUuid)) {
                        root = getFilesRoot(context);
                        if (!TextUtils.isEmpty(root)) {
                            fileName = root + uuidFileName;
                        }

                        tmpUuid = FileHelper.readFile(fileName);
                    }

                    if (TextUtils.isEmpty(tmpUuid)) {
                        String imei = DeviceUtils.getIMEI(context);
                        if (!TextUtils.isEmpty(imei)) {
                            try {
                                // nameUUIDFromBytes builds a version 3 (MD5) UUID, so the same
                                // IMEI always maps to the same identifier, even after the files
                                // are deleted.
                                tmpUuid = UUID.nameUUIDFromBytes(imei.getBytes("UTF-8")).toString();
                            } catch (UnsupportedEncodingException e) {
                                e.printStackTrace();
                            }
                        }

                        if (TextUtils.isEmpty(tmpUuid)) {
                            String oaid = OaidManager.getOaid();
                            if (!TextUtils.isEmpty(oaid)) {
                                try {
                                    tmpUuid = UUID.nameUUIDFromBytes(oaid.getBytes("UTF-8")).toString();
                                } catch (UnsupportedEncodingException e) {
                                    e.printStackTrace();
                                }
                            }

                            if (TextUtils.isEmpty(tmpUuid)) {
                                String androidId = DeviceUtils.getAndroidId(context);
                                if (!TextUtils.isEmpty(androidId) && !"".equals(androidId)) {
                                    try {
                                        tmpUuid = UUID.nameUUIDFromBytes(androidId.getBytes("UTF-8")).toString();
                                    } catch (UnsupportedEncodingException e) {
                                        e.printStackTrace();
                                    }
                                }

                                if (TextUtils.isEmpty(tmpUuid)) {
                                    // A random UUID is stable across runs only through the files
                                    // saved below.
                                    tmpUuid = UUID.randomUUID().toString();
                                }
                            }
                        }
                    }
                }
            }

            if (!TextUtils.isEmpty(tmpUuid)) {
                cachedUuid = tmpUuid;
                // Whatever the source, the value is stored in the current encoded format,
                // migrating values found in older files.
                saveUuidToFiles(context, ChecksumUtils.encode(tmpUuid));
            }

            LogUtils.d(TAG, "[uuid] " + cachedUuid);
        }

        // The cached value is trimmed only on return. If the cache is still empty, each call gets
        // a new random UUID that is never saved.
        return TextUtils.isEmpty(cachedUuid) ? UUID.randomUUID().toString() : cachedUuid.trim();
    }
}
