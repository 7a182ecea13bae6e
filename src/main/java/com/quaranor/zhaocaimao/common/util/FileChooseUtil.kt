/*
 * Turns a Uri from a file picker into a filesystem path string, or null when no path is found.
 * getChooseFileResultPath is the entry point. It uses a file Uri's own path, sends other Uris to
 * getPath above API 19 and queries MediaStore directly below that. getPath rebuilds a path or a
 * query for documents from three providers, and getDataColumn runs the query for the _data column.
 */
package com.quaranor.zhaocaimao.common.util

import android.content.ContentUris
import android.content.Context
import android.database.Cursor
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.provider.DocumentsContract
import android.provider.MediaStore
import android.widget.Toast
import com.quaranor.zhaocaimao.App

/**
 * 文件选择工具类
 **/
class FileChooseUtil private constructor(private val context: Context) {
    companion object {
        /**
         * Created on the first getInstance call, bound to the application context, and reused by
         * every later call.
         */
        private var util: FileChooseUtil? = null
        fun getInstance(): FileChooseUtil {
            if (util == null) {
                util = FileChooseUtil(App.CONTEXT)
            }
            return util!!
        }
    }

    fun getChooseFileResultPath(uri: Uri): String? {
        return if ("file".equals(uri.scheme, ignoreCase = true)) {
            val path = uri.path
            // The path is also shown as a short toast before being returned.
            Toast.makeText(context, path, Toast.LENGTH_SHORT).show()
            path
        } else {
            // Above API 19 the document-provider branches in getPath apply; older devices query
            // the Uri's _data column straight away.
            if (Build.VERSION.SDK_INT > 19) getPath(context, uri) else getRealPathFromURI(uri)
        }
    }

    private fun getRealPathFromURI(contentUri: Uri): String? {
        var result: String? = null
        val columns = arrayOf(MediaStore.Images.Media.DATA)
        val cursor = context.contentResolver.query(contentUri, columns, null, null, null)
        // With no cursor or no rows, result stays null; the cursor is closed either way.
        if (cursor != null && cursor.moveToFirst()) {
            val column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA)
            result = cursor.getString(column_index)
        }
        cursor?.close()
        return result
    }

    private fun getPath(context: Context, uri: Uri): String? {
        // Document Uris are told apart by their provider authority; any other Uri falls to the
        // scheme checks below.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && DocumentsContract.isDocumentUri(context, uri)) {
            if (isExternalStorageDocument(uri)) {
                val docId = DocumentsContract.getDocumentId(uri)
                // Document ids take the form type:rest, so primary:DCIM/a.jpg splits into primary
                // and DCIM/a.jpg and becomes the external storage directory plus /DCIM/a.jpg.
                val split = docId.split(":").toTypedArray()
                val type = split[0]
                // Volumes other than primary produce no path and reach the final return null.
                if ("primary".equals(type, ignoreCase = true)) {
                    return Environment.getExternalStorageDirectory()
                        .toString() + "/" + split[1]
                }
            } else if (isDownloadsDocument(uri)) {
                val id = DocumentsContract.getDocumentId(uri)
                // Download ids are expected to be numeric; any other id yields null.
                val contentUri = ContentUris.withAppendedId(
                    Uri.parse("content://downloads/public_downloads"),
                    id.toLongOrNull() ?: return null
                )
                return getDataColumn(context, contentUri, null, null)
            } else if (isMediaDocument(uri)) {
                val docId = DocumentsContract.getDocumentId(uri)
                // A media id such as image:42 selects the Images table and the query _id=? with 42
                // as its argument.
                val split = docId.split(":").toTypedArray()
                val type = split[0]
                // A type other than image, video or audio leaves this null, and no path is
                // returned.
                var contentUri: Uri? = null
                if (type == "image") {
                    contentUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI
                } else if (type == "video") {
                    contentUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI
                } else if (type == "audio") {
                    contentUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI
                }
                if (contentUri == null) return null
                val selection = "_id=?"
                val selectionArgs = arrayOf(
                    split[1]
                )
                return getDataColumn(context, contentUri, selection, selectionArgs)
            }
        } else {
            // Content Uris that are not documents are queried directly for their _data column.
            if ("content".equals(uri.scheme, ignoreCase = true)) {
                return getDataColumn(context, uri, null, null)
            } else if ("file".equals(uri.scheme, ignoreCase = true)) {
                uri.path
            }
        }
        return null
    }

    private fun getDataColumn(
        context: Context, uri: Uri?, selection: String?,
        selectionArgs: Array<String>?
    ): String? {
        var cursor: Cursor? = null
        val column = MediaStore.Images.Media.DATA
        val projection = arrayOf(
            column
        )
        // Returns the _data value of the first matching row, or null when nothing matches. The
        // finally block closes the cursor even when the query or column lookup throws.
        // getColumnIndexOrThrow throws if the provider has no _data column.
        try {
            cursor = context.contentResolver.query(uri!!, projection, selection, selectionArgs, null)
            if (cursor != null && cursor.moveToFirst()) {
                val column_index = cursor.getColumnIndexOrThrow(column)
                return cursor.getString(column_index)
            }
        } finally {
            cursor?.close()
        }
        return null
    }

    /**
     * These three authorities are the only ones getPath maps; documents from any other provider
     * yield null.
     */
    private fun isExternalStorageDocument(uri: Uri): Boolean {
        return "com.android.externalstorage.documents" == uri.authority
    }

    private fun isDownloadsDocument(uri: Uri): Boolean {
        return "com.android.providers.downloads.documents" == uri.authority
    }

    private fun isMediaDocument(uri: Uri): Boolean {
        return "com.android.providers.media.documents" == uri.authority
    }
}
