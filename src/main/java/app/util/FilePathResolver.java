/*
 * Turns the Uri in a picker result Intent into a file-system path, mostly by querying a content
 * provider for its data column. getPathFromIntent chooses the API 19+ branch or the older one. The
 * newer branch tells document Uris apart from plain content and file Uris, and maps media and
 * downloads documents to provider queries, all through getDataColumn. pickImage starts a
 * GET_CONTENT request for any image type.
 */
package app.util;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.provider.DocumentsContract;
import android.provider.MediaStore;

public class FilePathResolver {

    public static String getPathFromIntent(Context context, Intent data) {
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
            return getPathKitKat(context, data);
        } else {
            return getPathPreKitKat(context, data);
        }
    }

    /**
     * Queries the Intent's Uri directly, with no selection. The Intent must not be null.
     */
    public static String getPathPreKitKat(Context context, Intent data) {
        return getDataColumn(context, data.getData(), null);
    }

    @TargetApi(Build.VERSION_CODES.KITKAT)
    public static String getPathKitKat(Context context, Intent data) {
        Uri uri = data.getData();

        // Stays null for Uris that are not document, content or file Uris, and for document Uris
        // from other authorities.
        String filePath = null;
        if (DocumentsContract.isDocumentUri(context, uri)) {
            // 如果是document类型的 uri, 则通过document id来进行处理
            String documentId = DocumentsContract.getDocumentId(uri);
            if ("com.android.providers.media.documents".equals(uri.getAuthority())) {
                // 使用':'分割
                String id = documentId.split(":")[1];

                // A media document id has the form type:number, and the part after the colon
                // becomes an _ID selection on external images. Example: image:42 gives _ID=42.
                String selection = MediaStore.Images.Media._ID + "=" + id;
                filePath = getDataColumn(context, MediaStore.Images.Media.EXTERNAL_CONTENT_URI, selection);
            } else if ("com.android.providers.downloads.documents".equals(uri.getAuthority())) {
                // A download id that is not numeric makes Long.valueOf throw, and then the
                // document Uri itself is queried instead.
                try {
                    Uri contentUri = ContentUris.withAppendedId(
                            Uri.parse("content://downloads/public_downloads"), Long.valueOf(documentId));
                    filePath = getDataColumn(context, contentUri, null);
                } catch (NumberFormatException e) {
                    filePath = getDataColumn(context, uri, null);
                }
            }
        } else if ("content".equalsIgnoreCase(uri.getScheme())) {
            // 如果是 content 类型的 Uri
            filePath = getDataColumn(context, uri, null);
        } else if ("file".equalsIgnoreCase(uri.getScheme())) {
            // 如果是 file 类型的 Uri,直接获取图片对应的路径
            filePath = uri.getPath();
        }
        return filePath;
    }

    /**
     * Returns the DATA column of the first row, or null when there are no rows. A null cursor is
     * handled, and a missing column, for which getColumnIndex returns -1, also gives null.
     */
    public static String getDataColumn(Context context, Uri uri, String selection) {
        Cursor cursor = context.getContentResolver().query(uri, null, selection, null, null);
        String path = null;
        if (cursor != null) {
            try {
                if (cursor.moveToFirst()) {
                    int columnIndex = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
                    if (columnIndex != -1) {
                        path = cursor.getString(columnIndex);
                    }
                }
            } finally {
                cursor.close();
            }
        }
        return path;
    }

    /**
     * Opens a content picker limited to image MIME types. The result comes back to the activity's
     * onActivityResult under requestCode.
     */
    public static void pickImage(Activity activity, int requestCode) {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        activity.startActivityForResult(intent, requestCode);
    }

}
