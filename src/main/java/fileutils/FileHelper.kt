package fileutils

import java.io.File
import java.io.FileNotFoundException
import java.nio.charset.Charset

/** The file work of the log screens and the log upload. */
object FileHelper {
    /** The files of a folder in the given order (none when it is not a folder). */
    @JvmStatic
    fun listFilesSorted(dir: String, order: Comparator<File>): List<File> =
        File(dir).listFiles()?.sortedWith(order) ?: emptyList()

    @JvmStatic
    fun getFileSize(path: String): Long = File(path).length()

    @JvmStatic
    fun getFileLength(path: String): Long = getFileSize(path)

    @JvmStatic
    @Throws(FileNotFoundException::class)
    fun copyFile(from: String, to: String) {
        val source = File(from)
        if (!source.isFile) throw FileNotFoundException(from)
        source.copyTo(File(to), overwrite = true)
    }

    @JvmStatic
    @Throws(IllegalAccessException::class)
    fun getFile(path: String): File {
        val file = File(path)
        if (!file.canRead()) throw IllegalAccessException("can't read $path")
        return file
    }

    @JvmStatic
    fun getFileByPath(path: String): File = File(path)

    @JvmStatic
    fun deleteFile(path: String): Boolean = File(path).delete()

    @JvmStatic
    fun readFile2List(path: String, charset: String): List<String> =
        File(path).takeIf { it.isFile }?.readLines(Charset.forName(charset)) ?: emptyList()
}
