/*
 * Uploads local files to S3-compatible storage through one shared AmazonS3 client and exposes each
 * upload as an RxJava Observable. initS3Client must run first, because every upload reads s3Client
 * at subscription time and fails with an error if it is still null. The Observables are lazy, so
 * putObject runs blocking on whichever thread subscribes. Single uploads emit an (index, object
 * key) pair. Batch uploads fan the file list out through flatMap to the single-upload path and
 * gather the keys into one array. The URL variant emits progress percentages paired with a
 * presigned link.
 */
package com.telnevio.aihomelib.thirdService.minio

import android.util.Log
import com.amazonaws.event.ProgressEvent
import com.amazonaws.event.ProgressListener
import com.amazonaws.services.s3.AmazonS3
import com.amazonaws.services.s3.model.GeneratePresignedUrlRequest
import com.amazonaws.services.s3.model.ObjectMetadata
import com.amazonaws.services.s3.model.PutObjectRequest
import com.telnevio.aihomelib.R
import io.reactivex.Observable
import io.reactivex.ObservableEmitter
import io.reactivex.ObservableOnSubscribe
import io.reactivex.ObservableSource
import io.reactivex.functions.Function
import io.reactivex.schedulers.Schedulers
import java.io.File
import java.net.URL
import unnamed.ApiException
import unnamed.AppContextHolder
import unnamed.UrlBuilder
import unnamed.ValuePair

object AWSS3Service {

    private const val TAG = "AWSS3Service"

    /**
     * Shared by all OnSubscribe classes; it is read when an Observable is subscribed, not when it
     * is created.
     */
    private var s3Client: AmazonS3? = null

    fun initS3Client(s3: AmazonS3) {
        s3Client = s3
    }

    /**
     * AWS S3单文件上传
     */
    fun uploadFile(bucketName: String?, targetDirectory: String?, index: Int, fileName: String?, filePath: String?): Observable<ValuePair<Int, String>> {
        // Nothing is uploaded until subscription, and each subscriber triggers its own putObject
        // call.
        return Observable.create(
            UploadOnSubscribe(
            targetDirectory, fileName, index, bucketName, filePath
            )
        )
    }

    /**
     * 批量上传
     */
    fun uploadBatch(bucketName: String, targetDirectory: String, indexArr: Array<Int>,
                    fileNameArr: Array<String>, filePathArr: Array<String>
    ): Observable<Array<ValuePair<Int, String?>>> {
        // The emitted array follows the order of indexArr and keeps null keys for files that did
        // not upload.
        return Observable.create(
            BatchUploadOnSubscribe(
                bucketName, targetDirectory, fileNameArr, filePathArr, indexArr
            )
        )
    }

    /**
     * 上传文件并获取上传链接
     */
    fun uploadAndGetUrl(bucketName: String?, targetDirectory: String?, fileName: String, filePath: String): Observable<ValuePair<Float, String>> {
        // Emits (percent, presignedUrl) on each progress event, then (100, presignedUrl) and
        // completion once putObject returns.
        return Observable.create(
            UrlUploadOnSubscribe(
                targetDirectory, fileName, bucketName, filePath
            )
        )
    }

    /**
     * AWS S3上传文件
     */
    class UploadOnSubscribe(private val targetDirectory: String?, private val fileName: String?,
                            private val index: Int, private val bucketName: String?, private val filePath: String?)
        : ObservableOnSubscribe<ValuePair<Int, String>> {
        /**
         * Runs synchronously on the subscribing thread and emits one (index, objectKey) pair on
         * success; the presigned URL is only logged, never emitted.
         */
        override fun subscribe(emitter: ObservableEmitter<ValuePair<Int, String>>) {
            // 检查存储client是否初始化
            if (s3Client == null) {
                emitter.onError(Exception("AmazonS3Client为null"))
                return
            }
            // 获取文件key
            val objectKey = UrlBuilder.buildObjectKey(targetDirectory, fileName)
            Log.d(TAG, "inner-objectName:$index")
            Log.d(TAG, "inner-objectName:$objectKey")
            Log.d(TAG, "inner-bucketName:$bucketName, fileName:$fileName, filePath:$filePath")
            try {
                val file = File(filePath)
                // 生成预签名链接请求
                val generatePresignedUrlRequest = GeneratePresignedUrlRequest(bucketName, objectKey)
                //生成文件类型
                val metadata = ObjectMetadata()
                // The content type is fixed to image/jpeg for every file sent through this path.
                metadata.contentType = "image/jpeg"
                // 上传
                s3Client!!.putObject(
                    PutObjectRequest(
                        bucketName, objectKey, file
                    )
                        .withMetadata(metadata)
                        .withGeneralProgressListener(UploadProgressListener(file))
                )
                // 生成链接
                val url = s3Client!!.generatePresignedUrl(generatePresignedUrlRequest)
                Log.d(
                    TAG,
                    "inner-onProgressComplete: fileName: $fileName, objectKey: $objectKey, url: $url"
                )
                // The caller's index is echoed back so that a batch caller can tell which file
                // this key belongs to.
                emitter.onNext(ValuePair(index, objectKey))
                emitter.onComplete()
            } catch (e: Exception) {
                e.printStackTrace()
                emitter.onError(e)
            }
        }

        /**
         * Only prints progress: it holds no emitter, so single uploads report no progress to
         * subscribers.
         */
        class UploadProgressListener(private val file: File): ProgressListener {

            var transferredBytes = 0f
            override fun progressChanged(progressEvent: ProgressEvent) {
                // Accumulates per-event byte counts; for example, two 500-byte events on a
                // 2000-byte file print 1000 / 2000 * 100 = 50. With a zero-length file, the float
                // division yields NaN or Infinity.
                transferredBytes += progressEvent.bytesTransferred.toFloat()
                println(
                    "=========progress=================" + transferredBytes / file.length() * 100 +
                            "============URL============="
                )
            }
        }
    }

    /**
     * Uploads several files as one Observable, pairing each position of indexArr with the same
     * position in fileNameArr and filePathArr.
     */
    class BatchUploadOnSubscribe(private val bucketName: String, private val targetDirectory: String,
                                 private val fileNameArr: Array<String>, private val filePathArr: Array<String>,
                                 private val indexArr: Array<Int>
                                 ): ObservableOnSubscribe<Array<ValuePair<Int, String?>>> {
        override fun subscribe(
            emitter: ObservableEmitter<Array<ValuePair<Int, String?>>>
        ) {
            Log.d(TAG, "Batch bucketName:$bucketName")
            // 检查请求参数
            if (bucketName.isEmpty() || targetDirectory.isEmpty() ||
                fileNameArr.isEmpty() || filePathArr.isEmpty() || indexArr.isEmpty() ||
                indexArr.size != fileNameArr.size || fileNameArr.size != filePathArr.size) {
                emitter.onError(ApiException(AppContextHolder.appContext?.getString(R.string.j3)))
                return
            }
            // init result array
            val keyArray = indexArr.map { ValuePair<Int, String?>(it, null) }.toTypedArray()
            // combine request and return array
            val mappedResult = indexArr.mapIndexed { index, int ->
                Log.d(TAG, "Batch index:$int, fileName:${fileNameArr[index]}, filePath:${filePathArr[index]}")
                // Each item has the shape (index, (fileName, filePath)), which is what
                // BatchResultMapper expects.
                ValuePair(int, ValuePair(fileNameArr[index], filePathArr[index]))
            }
            // This is the array that gets emitted; every slot starts as (index, null) and stays
            // null if its upload never reports back.
            var keyList = indexArr.map { ValuePair<Int, String?>(it, null) }.toTypedArray()
            indexArr.forEachIndexed { index, s ->
                Log.d(TAG, "subscribe-forEach-before: $index")
                Log.d(TAG, "subscribe-forEach-before: $s")
                Log.d(TAG, "subscribe-forEach-before: ${keyArray[index]}")
                Log.d(TAG, "subscribe-forEach-before: ${keyList[index]}")
            }
            // Passing the inner subscription to setDisposable means that disposing the batch also
            // stops pending uploads. Each inner upload Observable has no scheduler of its own, so
            // flatMap runs them one after another on the single io thread, and results arrive in
            // array order.
            emitter.setDisposable(Observable.fromIterable(mappedResult)
                .flatMap(
                    BatchResultMapper(bucketName, targetDirectory)
                )
                .subscribeOn(Schedulers.io())
                .subscribe(
                    { keyAndIndex ->
                        keyList[indexArr.indexOf(keyAndIndex.first)] =
                            ValuePair(keyAndIndex.first, keyAndIndex.second)
                        // indexOf maps the returned index back to its slot: with indexArr [3, 7],
                        // a result (7, key) fills slot 1, and a repeated index value always
                        // resolves to its first position.
                        keyArray[indexArr.indexOf(keyAndIndex.first)] =
                            ValuePair(keyAndIndex.first, keyAndIndex.second)
                        Log.d(
                            TAG,
                            "subscribe-after: ============================================="
                        )
                        Log.d(
                            TAG,
                            "index: ${indexArr.indexOf(keyAndIndex.first)}, first: ${keyAndIndex.first}, second: ${keyAndIndex.second}"
                        )
                        Log.d(
                            TAG,
                            "subscribe-after: ============================================="
                        )
                    },
                    { error ->
                        Log.e(TAG, "subscribe: error")
                        // An upload error does not fail the batch: the keys gathered so far are
                        // emitted and the stream completes. Because flatMap stops at the first
                        // error, the files after it stay null.
                        emitter.onNext(keyList)
                        emitter.onComplete()
                    },
                    {
                        // On success every slot has been filled, and the whole array is emitted as
                        // a single item.
                        emitter.onNext(keyList)
                        emitter.onComplete()
                    }
                ))
        }

        /**
         * AWS S3上传文件
         */
        class BatchResultMapper(private val bucketName: String, private val targetDirectory: String):
            Function<ValuePair<Int, ValuePair<String, String>>, ObservableSource<ValuePair<Int, String>>> {
            /**
             * Turns one batch item into a single-file upload through uploadFile, so batch uploads
             * share its null-client check and error handling.
             */
            override fun apply(
                t: ValuePair<Int, ValuePair<String, String>>
            ): ObservableSource<ValuePair<Int, String>> {
                return uploadFile(
                    bucketName, targetDirectory, t.first, t.second.first, t.second.second
                )
            }
        }
    }

    /**
     * AWS S3上传文件并获取链接
     */
    class UrlUploadOnSubscribe(private val targetDirectory: String?, private val fileName: String, private val bucketName: String?, private val filePath: String): ObservableOnSubscribe<ValuePair<Float, String>> {
        /**
         * Unlike UploadOnSubscribe, this generates the presigned URL before the upload and pairs
         * it with every emitted progress value.
         */
        override fun subscribe(emitter: ObservableEmitter<ValuePair<Float, String>>) {
            // 获取文件key
            val objectKey = UrlBuilder.buildObjectKey(targetDirectory, fileName)
            Log.d(TAG, "key:$objectKey")
            Log.d(TAG, "bucketName:$bucketName, fileName:$fileName, filePath:$filePath")

            if (s3Client == null) {
                emitter.onError(Exception("AmazonS3Client为null"))
                return
            }
            try {
                val file = File(filePath)
                val generatePresignedUrlRequest: GeneratePresignedUrlRequest = GeneratePresignedUrlRequest(bucketName, objectKey)

                // Generated before putObject, so a URL exists even if the upload later fails,
                // though the error path never emits it.
                val url = s3Client!!.generatePresignedUrl(generatePresignedUrlRequest)

                // 上传
                val metadata = ObjectMetadata()
                metadata.contentType = "image/jpeg"
                s3Client!!.putObject(
                    PutObjectRequest(
                        bucketName, objectKey, file
                    )
                        .withMetadata(metadata)
                        .withGeneralProgressListener(UrlProgressListener(file, emitter, url))
                )

                println("=========URL=================$url")
                // The SDK hands progress events to the listener on its own thread, so they may come
                // after putObject returns; the finished upload is emitted before completing.
                emitter.onNext(ValuePair(100f, url.toString()))
                emitter.onComplete()
            } catch (e: Exception) {
                e.printStackTrace()
                emitter.onError(e)
            }
        }

        /**
         * Forwards cumulative upload progress to the subscriber, whereas UploadProgressListener
         * only prints it.
         */
        class UrlProgressListener(private val file: File,
                                  private val emitter: ObservableEmitter<ValuePair<Float, String>>,
                                  private val url: URL
        ): ProgressListener {
            var transferredBytes = 0f
            override fun progressChanged(progressEvent: ProgressEvent) {
                transferredBytes += progressEvent.bytesTransferred.toFloat()
                println(
                    "=========progress=================" + transferredBytes / file.length() * 100 +
                            "============URL============="
                )
                // Each SDK event yields one onNext carrying the percent of the file sent; for
                // example, 1000 of 2000 bytes gives (50.0, url).
                emitter.onNext(ValuePair(transferredBytes / file.length() * 100, url.toString())
                )
            }
        }
    }

}
