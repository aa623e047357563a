// Stand-in for the Android support library's android.support.v4.content.FileProvider.
// getUriForFile hands out a content Uri (content://<authority>/root/<absolute path>) and the
// provider serves that file read-only through the framework's ContentProvider and
// ParcelFileDescriptor. It needs no FILE_PROVIDER_PATHS meta-data: declare it in the manifest
// with exported="false" and grantUriPermissions="true", so only granted Uris can be read.
package android.support.v4.content;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.provider.OpenableColumns;
import android.webkit.MimeTypeMap;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;

public class FileProvider extends ContentProvider {

    private static final String ROOT = "root";

    /**
     * Any file is accepted here, unlike the support library's FileProvider, which throws
     * IllegalArgumentException for a file outside the roots named in its FILE_PROVIDER_PATHS
     * meta-data.
     */
    public static Uri getUriForFile(Context context, String authority, File file) {
        String path;
        try {
            path = file.getCanonicalPath();
        } catch (IOException e) {
            throw new IllegalArgumentException("Failed to resolve canonical path for " + file);
        }
        return new Uri.Builder().scheme("content")
                .authority(authority)
                .encodedPath("/" + ROOT + Uri.encode(path, "/"))
                .build();
    }

    private static File getFileForUri(Uri uri) {
        String path = uri.getPath();
        String prefix = "/" + ROOT + "/";
        if (path == null || !path.startsWith(prefix)) {
            throw new IllegalArgumentException("Unknown uri " + uri);
        }
        return new File(path.substring(prefix.length() - 1));
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        File file = getFileForUri(uri);
        if (projection == null) {
            projection = new String[]{OpenableColumns.DISPLAY_NAME, OpenableColumns.SIZE};
        }
        String[] columns = new String[projection.length];
        Object[] values = new Object[projection.length];
        int i = 0;
        for (String col : projection) {
            if (OpenableColumns.DISPLAY_NAME.equals(col)) {
                columns[i] = OpenableColumns.DISPLAY_NAME;
                values[i++] = file.getName();
            } else if (OpenableColumns.SIZE.equals(col)) {
                columns[i] = OpenableColumns.SIZE;
                values[i++] = file.length();
            }
        }
        String[] cols = new String[i];
        Object[] vals = new Object[i];
        System.arraycopy(columns, 0, cols, 0, i);
        System.arraycopy(values, 0, vals, 0, i);
        MatrixCursor cursor = new MatrixCursor(cols, 1);
        cursor.addRow(vals);
        return cursor;
    }

    @Override
    public String getType(Uri uri) {
        File file = getFileForUri(uri);
        String name = file.getName();
        int dot = name.lastIndexOf('.');
        if (dot >= 0) {
            String mime = MimeTypeMap.getSingleton().getMimeTypeFromExtension(name.substring(dot + 1).toLowerCase());
            if (mime != null) {
                return mime;
            }
            if ("apk".equalsIgnoreCase(name.substring(dot + 1))) {
                return "application/vnd.android.package-archive";
            }
        }
        return "application/octet-stream";
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        // Only "r" opens a file here; the support library's FileProvider also opens writable modes
        // such as "w" and "rw".
        if (!"r".equals(mode)) {
            throw new FileNotFoundException("Only read access is served: " + uri);
        }
        return ParcelFileDescriptor.open(getFileForUri(uri), ParcelFileDescriptor.MODE_READ_ONLY);
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        throw new UnsupportedOperationException("No external inserts");
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        // Throws here, unlike the support library's FileProvider, whose delete removes the file
        // and returns 1, or 0 when the file could not be deleted.
        throw new UnsupportedOperationException("No external deletes");
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException("No external updates");
    }
}
