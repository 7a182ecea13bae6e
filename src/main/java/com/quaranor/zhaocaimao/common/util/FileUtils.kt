/*
 * Small file helpers for downloads. They build a target path under the app's external files
 * directory, guess a document suffix from a URL, create an empty file and copy one file to
 * another.
 */
package com.quaranor.zhaocaimao.common.util

import com.quaranor.zhaocaimao.update.utils.StoragePathUtils
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream

/**
 * 创建临时文件
 */
fun createTempDownloadFile(filePath: String): File {
    val tempFile = File(filePath)
    // An existing file is returned as it is, not truncated.
    if (!tempFile.exists()) {
        tempFile.createNewFile()
    }
    return tempFile
}

fun getDocumentType(url: String): String? {
    // .docx is tested before .doc because any .docx URL also contains .doc, so a.docx gives .docx.
    // The first match wins, so a.pdf.zip gives .pdf.
    return when {
        url.contains(".pdf") -> {
            ".pdf"
        }
        url.contains(".docx") -> {
            ".docx"
        }
        url.contains(".doc") -> {
            ".doc"
        }
        url.contains(".txt") -> {
            ".txt"
        }
        url.contains(".zip") -> {
            ".zip"
        }
        else -> null
    }
}

/**
 * 获取待下载的文件路径
 */
fun getDownloadFilePath(name: String, suffix: String): String {
    return StoragePathUtils.getExternalFilesDir() + "/" + name + suffix
}

/**
 * 拷贝文件
 */
fun copyFile(fromPath: String, dstPath: String) {
    val input = FileInputStream(fromPath)
    // If the destination cannot be opened, the input is closed before the exception propagates.
    val output = try {
        FileOutputStream(dstPath)
    } catch (e: Exception) {
        input.close()
        throw e
    }
    try {
        val buf = ByteArray(1024)
        var bytesRead: Int = input.read(buf)
        // Copies in 1024-byte chunks until read returns -1 at end of file.
        while (bytesRead != -1) {
            output.write(buf, 0, bytesRead)
            bytesRead = input.read(buf)
        }
    } catch (e: Exception) {
        e.printStackTrace()
    } finally {
        input.close()
        output.close()
    }
}
