/*
 * Downloads a file over HTTP into a temporary file inside the target directory and reports
 * progress as an RxJava stream of floats. createDownloadObservable defers all work until
 * subscription. downloadFile derives the file names and prepares the temp file, and
 * startDownloadRequest builds the request, adding a Range header from the stored cache record when
 * resuming. enqueueDownload then writes the response body, persists the written position after
 * each chunk, renames the temp file and drops the record. The shared appContext, set by init, is
 * used only to load the failure message passed to onError.
 */
package com.telnevio.aihomelib.http.download

import android.annotation.SuppressLint
import android.content.Context
import com.telnevio.aihomelib.R
import com.telnevio.aihomelib.db.fetchModel
import com.telnevio.aihomelib.db.removeFromDB
import com.telnevio.aihomelib.db.saveToDB
import com.telnevio.aihomelib.db.entry.DBDownloadCache
import com.telnevio.aihomelib.db.model.DBDownloadCacheDao
import com.telnevio.aihomelib.thirdService.aliLog.Logger
import io.reactivex.Observable
import java.io.File
import java.io.FileNotFoundException
import java.io.IOException
import java.io.RandomAccessFile
import java.nio.channels.FileChannel
import okhttp3.Call
import okhttp3.Callback
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import io.reactivex.ObservableEmitter
import unnamed.downloadManagerName
import unnamed.md5

@SuppressLint("StaticFieldLeak")
object DownloadManager {

    /**
     * Only read when building error messages; before init is called, appContext?.getString yields
     * null, so the exception carries a null message.
     */
    var appContext: Context? = null

    /**
     *
     *  @param destFileDir 下载文件保存目录
     *  @param continueEnable 是否开启续传
     */
    private fun downloadFile(fileName: String?, fileUrl: String, destFileDir: String, continueEnable: Boolean, client: OkHttpClient?, emitter: ObservableEmitter<in Float>) {
        // With fileName "a.bin" the final file is "a.bin" and the temp file is the md5 of "a.bin"
        // plus "_temp"; with no name, the md5 is applied twice, once to the URL and once to that
        // result.
        val realFileName = fileName ?: fileUrl.md5()
        val fileUrlMD5 = realFileName.md5()
        //文件存储的真实路径
        val realFile = File(destFileDir, realFileName)
        //文件下载过程中存储的路径
        val tempFile = File(destFileDir, "${fileUrlMD5}_temp")
        Logger.log(downloadManagerName, "Will Download-File: url=$fileUrl; realFile=${realFile.path}; TempFile=${tempFile.path}")
        //如果临时文件不存在就创建
        if (!tempFile.exists()) {
            Logger.log(downloadManagerName, "$fileUrlMD5 isn't exists, Create it")
            tempFile.createNewFile()
        } else {
            //下载文件记录文件存在, 先判断是否允许续传, 不允许的话直接删除内容, 允许的话不做操作
            if (!continueEnable) {
                Logger.log(downloadManagerName, "$fileUrlMD5 is exists, unable continue, delete it")
                // The file is not recreated here; opening it with RandomAccessFile in onResponse
                // creates it again, and with continueEnable false no Range header is sent, so
                // writing starts at 0.
                tempFile.delete()
            }
        }
        // Everything up to enqueue runs on the subscribing thread; the callbacks, and so every
        // onNext, onError and onComplete, run on OkHttp's dispatcher threads.
        startDownloadRequest(emitter, client, fileUrl, tempFile, realFile, continueEnable)
    }

    private fun enqueueDownload(callback: ObservableEmitter<in Float>, call: Call?, tempFile: File, realFile: File, cache: DBDownloadCache, position: Long, continueEnable: Boolean) {
        // When the client is null the call is null and nothing is enqueued, so the emitter
        // receives no event at all.
        call?.enqueue(object : Callback {
            override fun onFailure(call: Call, e: IOException) {
                e.printStackTrace()
                callback.onError(unnamed.ApiException(appContext?.getString(R.string.download_failed)))
            }

            @Throws(FileNotFoundException::class)
            override fun onResponse(call: Call, response: Response) {
                // A ranged request is answered 206 with the remaining bytes; 200 means the server
                // ignored the Range header and sent the whole file, so writing starts over at 0.
                if (response.code != 200 && response.code != 206) {
                    response.close()
                    callback.onError(unnamed.ApiException(appContext?.getString(R.string.download_failed)))
                    return
                }
                val start = if (response.code == 206) position else 0L
                // Under 206 this is the length of the remaining bytes, not of the whole file. An
                // unknown length is -1.
                val contentLength = response.body?.contentLength() ?: -1L
                // Mode "rwd" creates the file if it is missing and writes content through to
                // storage on each update.
                val file = RandomAccessFile(tempFile, "rwd")
                val channelOut = file.channel
                var inputStream = response.body?.byteStream()
                if (inputStream != null) {
                    try {
                        //文件映射
                        val mappedByteBuffer = if (contentLength >= 0) channelOut.map(FileChannel.MapMode.READ_WRITE, start, contentLength) else null
                        // Without a known length no mapping can be sized, so bytes are written
                        // through seek and write instead.
                        if (mappedByteBuffer == null) file.seek(start)
                        val buffer = ByteArray(1024 * 4)
                        var len = 0
                        var current = start
                        Logger.log(downloadManagerName, "Download${realFile.name}: total:$contentLength; current:$start")
                        // Each read fills at most 4096 bytes; len is the count actually read and
                        // is what gets written.
                        while (inputStream!!.read(buffer).also { len = it } != -1) {
                            if (mappedByteBuffer != null) mappedByteBuffer.put(buffer, 0, len) else file.write(buffer, 0, len)
                            current += len
                            if (continueEnable) {
                                cache.position = current
                                cache.total = contentLength
                                // Persisting after every chunk lets a later attempt resume from
                                // the last written byte through the Range header.
                                saveToDB(cache)
                            }
                            // Measured against the whole file: for example, start 400, contentLength
                            // 600 and current 700 give 0.7.
                            var progress = current.toFloat() / (start + contentLength).toFloat()
                            // An unknown length can make the denominator negative, for example
                            // start 0 and contentLength -1 give -1, so the ratio is clamped to 0.
                            if (progress < 0f) progress = 0f
                            callback.onNext(progress)
                        }
                        // Reached only after the stream ends; removing the record afterwards means
                        // the next download of the same URL starts from a fresh record.
                        tempFile.renameTo(realFile)
                        removeFromDB(cache)
                        callback.onComplete()
                    } catch (e: Exception) {
                        e.printStackTrace()
                        callback.onError(unnamed.ApiException(appContext?.getString(R.string.download_failed)))
                    } finally {
                        // Runs on both success and failure, so the stream, channel and file are
                        // released either way.
                        try {
                            inputStream?.close()
                            channelOut.close()
                            file.close()
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    }
                } else {
                    callback.onError(unnamed.ApiException(appContext?.getString(R.string.download_failed)))
                }
            }
        })
    }

    fun createDownloadObservable(client: OkHttpClient?, fileUrl: String, destFileDir: String, name: String?, continueEnable: Boolean): Observable<Float> {
        // Nothing runs until subscription, and each subscription starts its own request on the
        // same temp file.
        return Observable.create { emitter -> downloadFile(name, fileUrl, destFileDir, continueEnable, client, emitter) }
    }

    fun init(ctx: Context) {
        appContext = ctx
    }

    private fun startDownloadRequest(callback: ObservableEmitter<in Float>, client: OkHttpClient?, fileUrl: String, tempFile: File, realFile: File, continueEnable: Boolean) {
        // Used unchanged when resuming is off; it is then never saved, only passed along for
        // removeFromDB after completion.
        var cache = DBDownloadCache()
        val request = Request.Builder()
        request.url(fileUrl)
        //实际下载的起始位置
        var position = 0L
        //续传开启的话, 获取缓存记录的文件大小和缓存的大小
        if (continueEnable) {
            // The record is keyed by URL and temp path. With no match, a fresh record with that
            // key is used, so the progress saved into it is found on the next try.
            cache = fetchModel(DBDownloadCache::class.java, DBDownloadCacheDao.Properties.Url.eq(fileUrl), DBDownloadCacheDao.Properties.FilePath.eq(tempFile.path))
                ?: DBDownloadCache().apply { url = fileUrl; filePath = tempFile.path }
            Logger.log(downloadManagerName, "File-Cache: position = ${cache.position}, total= ${cache.total}")
            position = cache.position
            //设置range，实现断点续传
            request.header("RANGE", "bytes=$position-")
        }
        // The position is passed separately because the response code decides whether writing
        // starts there or at 0.
        enqueueDownload(callback, client?.newCall(request.build()), tempFile, realFile, cache, position, continueEnable)
    }

}
