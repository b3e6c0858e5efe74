/*
 * Gets temporary S3-style credentials for a MinIO store and uses them to set up the shared S3
 * client that uploads go through. getMinIOAuth first reads a JSON credential record cached in
 * shared preferences. If every field is present and expiry is more than ten minutes away, it
 * configures the client from the cache. Otherwise it fetches new credentials through WebApi,
 * caches them and then configures the client. initAWSS3Service builds an AmazonS3Client for the
 * returned endpoint and installs it in mService.s3Service. Both upload methods run getMinIOAuth
 * before delegating to s3Service, so every upload rebuilds the client first.
 */
package com.telnevio.aihomelib.service.impl

import com.amazonaws.ClientConfiguration
import com.amazonaws.auth.AWSCredentials
import com.amazonaws.auth.AWSCredentialsProvider
import com.amazonaws.auth.AWSSessionCredentials
import com.amazonaws.regions.Region
import com.amazonaws.regions.Regions
import com.amazonaws.services.s3.AmazonS3Client
import com.amazonaws.services.s3.S3ClientOptions
import com.telnevio.aihomelib.R
import com.telnevio.aihomelib.constant.GHErrorCode
import com.telnevio.aihomelib.http.WebApi
import com.telnevio.aihomelib.model.GHGetOssUrlR
import com.telnevio.aihomelib.model.GHOssAuthenticationInfo
import com.telnevio.aihomelib.model.decodeGHOssAuthenticationInfo
import com.telnevio.aihomelib.model.encodeGHOssAuthenticationInfo
import com.telnevio.aihomelib.model.getOssAuthentication
import com.telnevio.aihomelib.model.getOssUrl
import com.telnevio.aihomelib.service.GHService
import com.telnevio.aihomelib.utils.JsonUtil
import com.telnevio.aihomelib.utils.SharePreferenceHelper
import io.reactivex.Observable
import io.reactivex.Observer
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import unnamed.ApiException
import unnamed.ValuePair
import unnamed.subscribeToEmitter
import unnamed.subscribeWithErrorCallback

/**
 * Implementers supply mService. Every method wraps its work in Observable.create, so nothing runs
 * and no request is sent until the returned observable is subscribed.
 */
interface MinIOInterface {

    /** Service */
    val mService: GHService

    /** 获取MinIO凭证 */
    fun getMinIOAuth(): Observable<Boolean> {
        // Passes no-op callbacks, so callers of this overload see only the emitted Boolean or the
        // error.
        return getMinIOAuth({}, {})
    }

    /** 获取MinIO凭证，缓存的凭证在过期前10分钟内会重新获取 */
    private fun getMinIOAuth(onSuccess: (Boolean) -> Unit, onError: (Throwable) -> Unit): Observable<Boolean> {
        return Observable.create { emitter ->
            val minIOAuth = SharePreferenceHelper.get("minio_authentication", "") as String
            val minIOAuthJ = decodeGHOssAuthenticationInfo(JsonUtil, minIOAuth)
            val endPoint = minIOAuthJ?.ossEndpoint
            val accessKeyId = minIOAuthJ?.accessKeyId
            val accessKeySecret = minIOAuthJ?.accessKeySecret
            val securityToken = minIOAuthJ?.securityToken
            val expireTime = minIOAuthJ?.expireTime

            // expireTime is compared with System.currentTimeMillis, so it is treated as epoch
            // milliseconds. The cache is used only while now < expireTime - 600000. For example, a
            // credential that expires in 9 minutes fails this test and triggers a refetch.
            if (null != endPoint && null != accessKeyId && null != accessKeySecret
                && null != securityToken && null != expireTime && System.currentTimeMillis() < (expireTime - 10 * 60 * 1000)
            ) {
                initAWSS3Service(
                    endPoint,
                    accessKeyId,
                    accessKeySecret,
                    securityToken
                ).subscribeWithErrorCallback(emitter, onSuccess, onError)
            } else {
                // The Disposable passed to onSubscribe is not kept, so disposing the returned
                // observable does not cancel this request.
                WebApi.getOssAuthentication().subscribeOn(Schedulers.io())
                    .subscribe(object : Observer<GHOssAuthenticationInfo> {

                        override fun onSubscribe(d: Disposable) {}

                        override fun onNext(r: GHOssAuthenticationInfo) {
                            // The response is cached and used only when all four fields are
                            // non-null. expireTime is not checked here, but the cache check on the
                            // next call requires it.
                            r.ossEndpoint?.let { endPoint ->
                                r.accessKeyId?.let { accessKeyId ->
                                    r.accessKeySecret?.let { accessKeySecret ->
                                        r.securityToken?.let { securityToken ->
                                            val minIOAuthJ = encodeGHOssAuthenticationInfo(JsonUtil, r)
                                            SharePreferenceHelper.put(
                                                "minio_authentication",
                                                minIOAuthJ.toString()
                                            )
                                            initAWSS3Service(
                                                endPoint,
                                                accessKeyId,
                                                accessKeySecret,
                                                securityToken
                                            ).subscribeWithErrorCallback(emitter, onSuccess, onError)
                                            // Leaves onNext right after the client is configured,
                                            // so the error below is reached only when one of the
                                            // four fields is null.
                                            return
                                        }
                                    }
                                }
                            }
                            emitter.onError(
                                ApiException(
                                    mService.getString(R.string.p3)
                                )
                            )
                        }

                        override fun onError(e: Throwable) {
                            // The underlying network error is dropped and replaced by the fixed
                            // RequiredFail code.
                            emitter.onError(ApiException(GHErrorCode.RequiredFail))
                        }

                        // The outer emitter is completed by the initAWSS3Service chain, not by
                        // this callback.
                        override fun onComplete() {}
                    })
            }
        }
    }

    /** Get Minio file address */
    fun fetchOssUrl(key: String, code: String): Observable<GHGetOssUrlR> {
        // Does not run getMinIOAuth first. It forwards the WebApi result to the emitter.
        return Observable.create { emitter ->
            WebApi.getOssUrl(key, code).subscribeToEmitter(emitter)
        }
    }

    /** 初始化AWS S3客户端 */
    private fun initAWSS3Service(
        ossEndpoint: String, accessKeyId: String,
        accessKeySecret: String, securityToken: String
    ): Observable<Boolean> {
        return Observable.create { emitter ->
            try {
                // Builds new session credentials from the captured values on each call. refresh
                // does nothing, so this client keeps these credentials until initAWSS3Service runs
                // again.
                val credentialsProvider = object : AWSCredentialsProvider {

                    override fun getCredentials(): AWSCredentials {
                        return object : AWSSessionCredentials {

                            /** 获取临时访问密钥。*/
                            override fun getAWSAccessKeyId(): String? {
                                return accessKeyId
                            }

                            /** 获取临时私有密钥 */
                            override fun getAWSSecretKey(): String? {
                                return accessKeySecret
                            }

                            /** 获取会话令牌。*/
                            override fun getSessionToken(): String? {
                                return securityToken
                            }
                        }
                    }

                    override fun refresh() {}
                }

                var clientSessionCredentials: AWSSessionCredentials? = null
                clientSessionCredentials = object : AWSSessionCredentials {

                    /** 获取临时访问密钥。*/
                    override fun getAWSAccessKeyId(): String? {
                        return accessKeyId
                    }


                    /** 获取临时私有密钥 */
                    override fun getAWSSecretKey(): String? {
                        return accessKeySecret
                    }

                    /** 获取会话令牌。*/
                    override fun getSessionToken(): String? {
                        return securityToken
                    }

                }


                // The region is fixed here. The host requests go to comes from the endpoint set on
                // the client below.
                val region = Region.getRegion(Regions.US_EAST_1)
                val clientConfiguration = ClientConfiguration()
                val amazonS3Client = AmazonS3Client(
                    credentialsProvider,
                    region,
                    clientConfiguration
                )
                amazonS3Client.setEndpoint(ossEndpoint)
                val option = S3ClientOptions.builder()
                // Path-style access puts the bucket name in the URL path instead of prefixing it
                // to the endpoint host.
                option.setPathStyleAccess(true)
                val clientOption = option.build()
                amazonS3Client.setS3ClientOptions(clientOption)
                // Replaces the client held by s3Service, which all later uploadBatch and
                // uploadAndGetUrl calls use.
                mService.s3Service.initS3Client(amazonS3Client)

                // Emits true and completes. Any exception thrown while building or installing the
                // client goes to onError instead.
                emitter.onNext(true)
                emitter.onComplete()
            } catch (ex: Exception) {
                emitter.onError(ex)
            }
        }
    }

    /** 批量上传文件 */
    fun simpleBatchUploadFiles(
        bucketName: String,
        targetDirectory: String,
        indexArr: Array<Int>,
        fileNameArr: Array<String>,
        filePathArr: Array<String>
    ): Observable<Array<ValuePair<Int, String?>>> {
        // indexArr, fileNameArr and filePathArr are passed to uploadBatch unchanged as parallel
        // arrays. The upload's results stream straight into this emitter.
        return Observable.create<Array<ValuePair<Int, String?>>> { emitter ->
            getMinIOAuth().subscribeOn(Schedulers.io()).subscribe(object : Observer<Any> {

                override fun onSubscribe(d: Disposable) {}

                override fun onNext(t: Any) {
                    // In the code here, getMinIOAuth only ever emits true, so this cast sees a
                    // Boolean.
                    this.uploadIfAuthorized(t as Boolean)
                }

                private fun uploadIfAuthorized(authorized: Boolean) {
                    if (authorized) {
                        // The upload is subscribed on the io scheduler only after the client has
                        // been configured, because uploadBatch relies on the client installed by
                        // initAWSS3Service.
                        mService.s3Service.uploadBatch(
                            bucketName, targetDirectory,
                            indexArr, fileNameArr, filePathArr
                        ).subscribeOn(Schedulers.io()).subscribeToEmitter(emitter)
                    }
                }

                override fun onError(e: Throwable) {
                    // Every credential failure, whether from a bad cache, the network or client
                    // setup, reaches the caller as this one fixed ApiException message, and the
                    // original cause is discarded.
                    emitter.onError(ApiException("获取MinIO凭证失败，请重试"))
                }

                override fun onComplete() {}
            })
        }
    }

    /** 上传文件 */
    fun simpleUploadFile(
        bucketName: String?,
        targetDirectory: String?,
        fileName: String,
        filePath: String
    ): Observable<ValuePair<Float, String>> {
        return Observable.create<ValuePair<Float, String>> { emitter ->
            getMinIOAuth().subscribeOn(Schedulers.io()).subscribe(object : Observer<Any> {

                override fun onSubscribe(d: Disposable) {}

                override fun onNext(t: Any) {
                    this.uploadIfAuthorized(t as Boolean)
                }

                private fun uploadIfAuthorized(authorized: Boolean) {
                    if (authorized) {
                        // bucketName and targetDirectory may be null and are passed as-is. Their
                        // handling is left to uploadAndGetUrl.
                        mService.s3Service.uploadAndGetUrl(
                            bucketName, targetDirectory,
                            fileName, filePath
                        ).subscribeOn(Schedulers.io()).subscribeToEmitter(emitter)
                    }
                }

                override fun onError(e: Throwable) {
                    // Like the batch path, this reports a fixed message rather than the underlying
                    // error.
                    emitter.onError(ApiException("获取MinIO凭证失败，请重试"))
                }

                override fun onComplete() {}
            })
        }
    }
}
