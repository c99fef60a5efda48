package cloud.zallario

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.os.PowerManager
import android.os.SystemClock
import android.text.SpannableString
import android.text.Spanned
import android.text.TextUtils
import android.view.View

import androidx.fragment.app.FragmentActivity

import app.analytics.AnalyticsEvent
import app.analytics.TrackEvent
import dao.UploadRecordDao
import loading.LoadingDialog
import events.EventDispatcher as AppEventBus
import state.UploadState
import app.util.AppLogger
import app.util.FileUtils2
import app.util.FileUuidUtil
import app.util.Logger
import app.util.NotificationHelper
import app.util.ToastUtils
import app.util.ViewUtilsKt.sanitizeFileName
import common.TimeFormatter as TimeFormatUtil
import upload.UploadListener

import com.alibaba.fastjson.JSON
import com.blankj.utilcode.util.SPUtils
import com.cz.czeye.R
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.lib.FunSDK
import com.lib.IFunSDKResult
import com.lib.MsgContent
import com.mobile.base.BaseActivity
import com.mobile.main.DataCenter
import com.mobile.main.MyApplication
import com.sydevia.activity.cloud_store.fragment.H5CloudStoreFragment
import com.sydevia.activity.localset.LocalImageShowActivity
import com.sydevia.activity.localset.LocalVideoActivity
import com.sydevia.base.BaseH5Activity
import com.sydevia.data.H5DownloadFileBean
import com.sydevia.data.LocalUploadRecord
import com.sydevia.data.UploadedCalreRio
import com.sydevia.data.eventbusbean.CloudDiskUploadSuccessEvent
import com.sydevia.dialog.AppDialogs
import com.sydevia.manager.request.BaseResponse
import com.sydevia.room.LocalUploadRecordDataBase
import com.sydevia.widget.CenteredImageSpan

import java.io.Closeable
import java.io.File
import java.io.InputStream
import java.io.RandomAccessFile
import java.lang.reflect.Type
import java.util.UUID
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import java.util.concurrent.TimeUnit

import okhttp3.Call
import okhttp3.MultipartBody
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody

import settings.StorageManager

/**
 * 文件上传管理类
 */
object UploadManager : IFunSDKResult {
    private const val TAG = "UploadManager"
    /**
     * scanMediaFile treats "img" and "image" as pictures for the gallery; any other type string,
     * video included, is saved as a video.
     */
    private const val MEDIA_TYPE_IMG = "img"
    private const val MEDIA_TYPE_IMAGE = "image"
    private const val MEDIA_TYPE_VIDEO = "video"

    /**
     * Despite its name, this marks downloads in progress, keyed by cloud file code (startDownload)
     * or by m3u8 temp file path (downloadM3u8). Entries are removed when a download ends, and an
     * empty map is the condition for the save-success toast and for releasing the wake lock.
     */
    private val uploadingFlags = ConcurrentHashMap<String, Boolean>()
    /**
     * Work runs on pool threads, so every toast, listener callback and activity start is posted
     * through this handler.
     */
    private val mainHandler = Handler(Looper.getMainLooper())
    /**
     * Each task blocks on one HTTP call, so at most five uploads run at once and later submissions
     * wait in the pool's queue.
     */
    private val uploadExecutor: ExecutorService = Executors.newFixedThreadPool(5)
    /**
     * Runs downloadFileTask and downloadUrlTask; as with uploads, at most five HTTP downloads
     * transfer at once.
     */
    private val downloadExecutor: ExecutorService = Executors.newFixedThreadPool(5)
    /**
     * Iterated only inside the notify methods, which are posted to the main thread.
     */
    private val listeners = HashSet<UploadListener>()
    /**
     * The live OkHttp call of each running upload, so stopUpload, cancelAndDelete and stopAllTasks
     * can cancel it. Lookups go through LocalUploadRecord's equals and hashCode, and entries are
     * removed in the upload methods' finally blocks.
     */
    private val callsByRecord = ConcurrentHashMap<LocalUploadRecord, Call>()
    /**
     * Records that have been submitted but not yet finished, including those still queued.
     * stopAllTasks marks them STOP, and checkStopTask then stops them before or just after their
     * call is created.
     */
    private val pendingRecords = ConcurrentHashMap.newKeySet<LocalUploadRecord>()
    /**
     * At most one lock exists; acquireWakeLock and releaseWakeLock are synchronized on this object
     * to create and clear it.
     */
    private var wakeLock: PowerManager.WakeLock? = null

    @JvmField
    var httpClient = OkHttpClient.Builder()
        .readTimeout(600, TimeUnit.SECONDS)
        .connectTimeout(600, TimeUnit.SECONDS)
        .writeTimeout(600, TimeUnit.SECONDS)
        .build()

    /**
     * Set once in init; passed to FunSDK.MediaDownloadM3u8ByUrl so that the m3u8 results come back
     * to OnFunSDKResult.
     */
    var m3u8Handle = 0
        private set

    /**
     * Registers this object with FunSDK as the result receiver on its first access.
     */
    init {
        m3u8Handle = FunSDK.GetId(m3u8Handle, this)
    }

    /**
     * Called from database-executor and upload-pool threads; every caller tolerates a null DAO
     * through ?.
     */
    fun getRecordDao(): UploadRecordDao? {
        return LocalUploadRecordDataBase.getInstance(MyApplication.getInstance())
            .uploadRecordDao
    }

    fun addUploadListener(uploadListener: UploadListener) {
        listeners.add(uploadListener)
    }

    /**
     * A null listener is ignored.
     */
    fun removeUploadListener(uploadListener: UploadListener?) {
        uploadListener?.let { listeners.remove(it) }
    }

    /**
     * 同时下载多个
     */
    fun downloadFiles(downloadFileBeanList: MutableList<H5DownloadFileBean>) {
        // Posted before the beans are sorted, so the start toast appears even if every file is
        // then served locally.
        mainHandler.post { showDownloadStartToast() }
        // Files fetched by HTTP through startDownload.
        val needStartDownloadList1 = arrayListOf<H5DownloadFileBean>()
        // Non-picture m3u8 items; they go to FunSDK and skip the local-file reuse check.
        val needStartDownloadList2 = arrayListOf<H5DownloadFileBean>()
        for (bean in downloadFileBeanList) {
            if (bean.isM3u8 && !bean.isPic) {
                needStartDownloadList2.add(bean)
                continue
            }
            //优先用本地已有文件
            if (tryUseLocalFile(bean)) {
                // tryUseLocalFile also returns true for an empty file code or a code already
                // downloading; it posts a toast in those cases, and the bean is skipped.
                continue
            }
            needStartDownloadList1.add(bean)
        }
        // With nothing to start, the success toast shows only if no other download is still
        // flagged.
        if (needStartDownloadList1.size == 0 && needStartDownloadList2.size == 0) {
            notifyAllDownloadsDone()
            return
        }
        // Called without autoOpen, host or playUrl, so the file is scanned into the gallery
        // afterwards and its URL must come from fetchRecord.
        needStartDownloadList1.forEach { downloadFileBean ->
            startDownload(
                fileCode = downloadFileBean.fileCode,
                fileType = downloadFileBean.fileType,
                fileName = downloadFileBean.fileName,
                fileSize = downloadFileBean.fileSize
            )
        }
        if (needStartDownloadList2.size > 0) {
            downloadM3u8List(needStartDownloadList2)
        }
    }

    /**
     * Same path as downloadFiles, with a one-item list.
     */
    fun downloadSingle(downloadFileBean: H5DownloadFileBean) {
        val list = mutableListOf(downloadFileBean)
        downloadFiles(list)
    }

    /**
     * Nothing happens without a host. This path passes autoOpen, so the finished file is opened in
     * a viewer instead of scanned into the gallery, and it skips the m3u8 split and
     * tryUseLocalFile; startDownload still reuses a stored file of matching size.
     */
    fun startDownloadFromFragment(
        host: FragmentActivity?,
        h5DownloadFileBean: H5DownloadFileBean
    ) {
        host?.let {
            startDownload(
                h5DownloadFileBean.fileCode,
                h5DownloadFileBean.fileType,
                h5DownloadFileBean.fileName,
                h5DownloadFileBean.fileSize,
                h5DownloadFileBean.videoType,
                h5DownloadFileBean.playUrl,
                true,
                it
            )
        }
    }

    /**
     * Called from a download worker's finally block, so opening the file is posted to the main
     * thread.
     */
    private fun openDownloadedFile(path: String, videoType: Int, host: Activity?) {
        if (host == null || TextUtils.isEmpty(path)) return
        mainHandler.post { openLocalFile(path, host) }
    }

    /**
     * 显示过期/续费弹窗，如[skip]==true，则每天只显示1次
     */
    fun showExpiredDialog(activity: BaseActivity?, skip: Boolean) {
        if (activity == null) return
        val currentDay = TimeFormatUtil.formatDay(System.currentTimeMillis())
        // The SPUtils key embeds the formatted day, so the flag resets each new day.
        val isShow = SPUtils.getInstance().getBoolean("${currentDay}_isShow", false)
        if (skip && isShow) return
        // The flag is written on every display, so a call with skip=false also suppresses later
        // skip=true calls that day.
        SPUtils.getInstance().put("${currentDay}_isShow", true)
        // The two leading spaces leave room for the icon: the span replaces index 0 to 1 with the
        // image, and a space remains before the text.
        val cloudStoreContentSpannable = SpannableString("  " + FunSDK.TS("TR_CLOUD_Cloud_Disk_Media_Expired"))
        val centeredImageSpan = CenteredImageSpan(activity, R.drawable.icon_tips_red_error, 2)
        cloudStoreContentSpannable.setSpan(centeredImageSpan, 0, 1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
        // The second button opens the cloud store; no callback is passed for the first.
        AppDialogs.showPrivacyPolicyDialog(
            activity,
            cloudStoreContentSpannable,
            FunSDK.TS("i_know"),
            FunSDK.TS("TR_CLOUD_Go_To_Tenewal"),
            null,
            { openCloudStore(activity, it) },
            false
        )
    }

    /**
     * 点击弹窗打开云商城
     */
    private fun openCloudStore(host: BaseActivity?, it: View) {
        // The analytics event is sent before the H5 store page opens.
        if (host == null) return
        AnalyticsEvent(TrackEvent.CLICK_DIALOG_CLOUD_DISK_EXPIRE).send()
        BaseH5Activity.startH5WithClassify(
            host,
            BaseH5Activity.bossApiUrl,
            "",
            "buy",
            "xmc.cloud.disk",
            DataCenter.getUserId(),
            H5CloudStoreFragment::class.java
        )
    }

    fun showInsufficientSpaceDialog(activity: BaseActivity?, skip: Boolean) {
        if (activity == null) return
        val currentDay = TimeFormatUtil.formatDay(System.currentTimeMillis())
        // Uses its own "_isShowEnough" key, so this dialog and the expired dialog are limited
        // separately each day.
        val isShow = SPUtils.getInstance().getBoolean("${currentDay}_isShowEnough", false)
        if (skip && isShow) return
        SPUtils.getInstance().put("${currentDay}_isShowEnough", true)
        val cloudStoreSpaceIsInsufficientSpan = SpannableString("  " + FunSDK.TS("TR_CLOUD_Space_Is_Insufficient"))
        val centeredImageSpan = CenteredImageSpan(activity, R.drawable.icon_tips_red_error, 2)
        cloudStoreSpaceIsInsufficientSpan.setSpan(
            centeredImageSpan,
            0,
            1,
            Spanned.SPAN_INCLUSIVE_EXCLUSIVE
        )
        AppDialogs.showPrivacyPolicyDialog(
            activity,
            cloudStoreSpaceIsInsufficientSpan,
            FunSDK.TS("i_know"),
            FunSDK.TS("TR_CLOUD_Clean_Up"),
            null,
            { openCloudStoreForNoMember(activity, it) },
            false
        )
    }

    private fun openCloudStoreForNoMember(activity: BaseActivity?, it: View) {
        // Same as openCloudStore, but opens the store through routing with a different analytics
        // event.
        if (activity == null) return
        AnalyticsEvent(TrackEvent.CLICK_DIALOG_CLOUD_DISK_NO_MEMBER).send()
        BaseH5Activity.startH5WithRouting(
            activity, BaseH5Activity.bossApiUrl, "",
            "cloudStorage", H5CloudStoreFragment::class.java
        )
    }

    /**
     * Ends a failed upload. A record in STOP state (a user pause) keeps that state; any other
     * failure is stored as ERROR. The toast decision runs on the main thread.
     */
    private fun onUploadFailed(
        errorMessage: String?,
        record: LocalUploadRecord?,
        errorCode: Int? = null
    ) {
        // Drops buffered progress so a later flush in updateProgress cannot write stale progress
        // for a finished record.
        progressByPath.remove(record?.path ?: "")
        if (record != null && record.state != UploadState.STATE_STOP.value) {
            record.state = UploadState.STATE_ERROR.value
            updateStateAsync(record)
        }
        // The record's state is final before this post, so notifyUploadFailure sees STOP or ERROR.
        mainHandler.post { notifyUploadFailure(record, errorCode, errorMessage) }
    }

    /**
     * Listeners are told in every case; only the toast depends on the inputs. Example:
     * checkStopTask passes "" for a paused record, so the state is STOP and no toast appears.
     */
    private fun notifyUploadFailure(
        record: LocalUploadRecord?,
        errorCode: Int?,
        errorMessage: String?
    ) {
        //这里把,如果是由于用户主动暂停,errorCode 为null 不提醒
        if (!(record != null && UploadState.STATE_STOP.value == record.state)) {
            // 4041 is the code uploadVideoFile passes with the "File_Not_Exist" text, so that
            // message is shown as is. The next branch gives a generic failure toast for other
            // non-empty messages except "Canceled" and "Socket closed", which a cancelled call can
            // produce.
            if (errorCode != null && 4041 == errorCode) {
                showToast(errorMessage)
            } else if (!TextUtils.isEmpty(errorMessage) && "Canceled" != errorMessage && "Socket closed" != errorMessage) {
                showToast(FunSDK.TS("Upload_F"))
            } else {
                // With an empty or cancellation message, only code 434 still produces a toast.
                if (errorCode != null && 434 == errorCode) {
                    showToast(FunSDK.TS("Upload_F"))
                }
            }
        }
        // Skipped for a null record, because listeners need the record.
        record?.let {
            listeners.forEach { it.onUploadFailed(record) }
        }
    }

    /**
     * Persists FINISH on the database executor and posts CloudDiskUploadSuccessEvent with the file
     * path. An exception here is only logged; the progress cleanup and listener notification below
     * still run.
     */
    private fun onUploadSuccess(record: LocalUploadRecord?) {
        try {
            if (record != null) {
                record.state = UploadState.STATE_FINISH.value
                updateStateAsync(record)
                AppEventBus.getInstance().post(CloudDiskUploadSuccessEvent(record.path))
            }
        } catch (e: Exception) {
            e.printStackTrace()
            AppLogger.logLong(TAG, "uploadSuccess 错误")
        }
        // Like onUploadFailed, clears buffered progress so the finished record is not updated
        // afterwards.
        progressByPath.remove(record?.path ?: "")
        mainHandler.post { notifyUploadSuccess(record) }

    }

    /**
     * All database work, including the query, runs on the database executor.
     */
    fun resumeAllTasksAsync(dataUpdateEnd: () -> Unit) {
        LocalUploadRecordDataBase.executor.execute { resumeAllTasksInBackground(dataUpdateEnd) }
    }

    /**
     * The ERROR and STOP records are read before resetStates runs, so this list still holds them
     * after the reset. The callback is posted after the reset, so the UI reloads reset rows. Each
     * record is then resubmitted through saveRecordInBackground. On an exception the callback is
     * still posted, so the caller never waits forever.
     */
    private fun resumeAllTasksInBackground(dataUpdateEnd: () -> Unit) {
        try {
            val stuckRecords =
                getRecordDao()?.queryByStates(UploadState.STATE_ERROR.value, UploadState.STATE_STOP.value)
            getRecordDao()?.resetStates()
            mainHandler.post { dataUpdateEnd() }
            // saveRecordInBackground sets UPLOAD in memory and hops back to the database executor
            // to persist it and start the upload.
            stuckRecords?.forEach { record ->
                uploadExecutor.execute { saveRecordInBackground(record) }
            }
        } catch (e: Exception) {
            e.printStackTrace()
            AppLogger.logLong(TAG, "allResumeTask 错误")
            mainHandler.post { dataUpdateEnd() }
        }
    }

    /**
     * Marks every pending record STOP first, so workers that have not yet called execute() stop in
     * checkStopTask. Cancelling the live calls makes execute() throw, and onUploadFailed then
     * keeps STOP and shows no toast. Writing stopAll to the database also lets the database check
     * in checkStopTask see the stop.
     */
    fun stopAllTasks() {
        pendingRecords.forEach { record ->
            record.state = UploadState.STATE_STOP.value
        }
        AppLogger.logLong(TAG, "暂停---${pendingRecords.size}")
        callsByRecord.forEach { (_, call) -> call.cancel() }
        // The DAO is looked up on the calling thread and handed to the executor task.
        val dao = LocalUploadRecordDataBase.getInstance(MyApplication.getInstance()).uploadRecordDao
        LocalUploadRecordDataBase.executor.execute { stopAllInDb(dao) }
    }

    private fun stopAllInDb(dao: UploadRecordDao) {
        try {
            dao.stopAll()
        } catch (e: Exception) {
            e.printStackTrace()
            AppLogger.logLong(TAG, "allStopTask 错误")
        }
    }

    /**
     * Marks the given object STOP and cancels its call. The state is persisted only when an equal
     * record is found in pendingRecords, which may be a different instance; a record that is not
     * pending is not written to the database here.
     */
    fun stopUpload(item: LocalUploadRecord) {
        item.state = UploadState.STATE_STOP.value
        callsByRecord[item]?.cancel()
        pendingRecords.forEach { pendingRecord ->
            if (pendingRecord == item) {
                pendingRecord.state = UploadState.STATE_STOP.value
                updateStateAsync(pendingRecord)
            }
        }
    }

    /**
     * A record already in UPLOAD state is not submitted twice; ERROR, STOP and any other state are
     * resubmitted.
     */
    fun retryUpload(item: LocalUploadRecord) {
        if (item.state != UploadState.STATE_UPLOAD.value) {
            saveRecordInBackground(item)
        }
    }

    /**
     * Stops the upload like stopUpload, but deletes the database row by path instead of persisting
     * STOP.
     */
    fun cancelAndDelete(item: LocalUploadRecord) {
        item.state = UploadState.STATE_STOP.value
        callsByRecord[item]?.cancel()
        pendingRecords.forEach { pendingRecord ->
            if (pendingRecord == item) {
                pendingRecord.state = UploadState.STATE_STOP.value
            }
        }
        deleteUploadRecord(item)
    }

    /**
     * Runs on the database executor. The callback receives false after a failed insert, but
     * enqueueUpload starts the upload either way.
     */
    private fun addUploadRecordToDb(record: LocalUploadRecord, addResult: (Boolean) -> Unit) {
        try {
            getRecordDao()?.insert(record)
            addResult(true)
        } catch (e: Exception) {
            e.printStackTrace()
            AppLogger.logLong(TAG, "addUploadRecordToDB 错误")
            addResult(false)
        }

    }

    /**
     * UPLOAD is set in memory at once, so a retryUpload call right after sees it and does nothing;
     * persisting and submitting happen later on the database executor.
     */
    fun saveRecordInBackground(record: LocalUploadRecord) {
        record.state = UploadState.STATE_UPLOAD.value
        LocalUploadRecordDataBase.executor.execute { uploadRecordTask(record) }
    }

    private fun uploadRecordTask(record: LocalUploadRecord) {
        try {
            // 状态写库后开始上传，不论写库结果
            updateStateAsync(record) { _ ->
                val uploadingFile = File(record.path)
                // The row already exists, so saveToDb is false. isBigFile selects the resumable
                // video upload. The callback runs on the database executor and only queues work on
                // the upload pool.
                enqueueUpload(record, record.isBigFile, uploadingFile, false)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun deleteUploadRecord(record: LocalUploadRecord) {
        try {
            // The try covers only queueing the task; the deletion itself runs later on the
            // database executor.
            LocalUploadRecordDataBase.executor.execute {
                getRecordDao()?.deleteByPath(record.path)
            }
        } catch (e: Exception) {
            e.printStackTrace()
            AppLogger.logLong(TAG, "deleteUploadTask 错误")
        }
    }

    /**
     * Only path and state are written. The callback runs on the database executor thread: true
     * after the update, false if it threw.
     */
    fun updateStateAsync(localUploadRecord: LocalUploadRecord, callback: ((Boolean) -> Unit)? = null) {
        LocalUploadRecordDataBase.executor.execute { updateStateInDb(localUploadRecord, callback) }
    }

    private fun updateStateInDb(localUploadRecord: LocalUploadRecord, callback: ((Boolean) -> Unit)?) {
        try {
            getRecordDao()?.updateState(localUploadRecord.path, localUploadRecord.state)
            callback?.invoke(true)
        } catch (e: Exception) {
            e.printStackTrace()
            callback?.invoke(false)
            AppLogger.logLong(TAG, "updateState 错误")
        }

    }

    /**
     * Resumable upload. It asks the server how many bytes it holds, sends that offset as a header,
     * and finishes without sending anything when the server already holds the whole file. Example:
     * a 10,000,000-byte file with offset 4,000,000 is sent with header offset=4000000, while
     * offset 10,000,000 goes straight to onUploadSuccess.
     */
    private fun uploadVideoFile(file: File, record: LocalUploadRecord) {
        try {
            if (checkStopTask(record)) return
            // This network call runs before the file check, so a missing file still costs one
            // offset request.
            val offsetValue: Long? = fetchUploadOffsetValue(record)
            // A failed or empty offset query gives null, which becomes 0, and the upload starts
            // from the beginning.
            record.offset = offsetValue ?: 0L
            // A missing file gets one more check after 500 ms before the upload fails with 4041.
            if (!file.exists()) {
                Thread.sleep(500L)
            }
            if (!file.exists()) {
                onUploadFailed(FunSDK.TS("File_Not_Exist"), record, 4041)
                return
            }
            // This shortcut requires a real answer from the server; a null offset never counts as
            // complete, even for an empty file.
            if (offsetValue != null && file.length() == offsetValue) {
                onUploadSuccess(record)
                return
            }
            AppLogger.logLong(
                TAG,
                "准备上传 ${file.name}  size = ${file.length()}  offset = $offsetValue"
            )
            // The same MD5 of the path is sent as file_uuid in the body and headers.
            // fetchUploadOffsetValue hashes record.path, so the offset query refers to the same
            // file only when record.path equals this absolute path.
            val fileUUID: String = FileUuidUtil.md5(file.absolutePath)
            // ProgressRequestBody receives the record, whose offset was set above.
            val requestBody = MultipartBody.Builder().setType(MultipartBody.FORM)
                .addFormDataPart(
                    "file",
                    sanitizeFileName(file),
                    ProgressRequestBody(file, record)
                )
                .addFormDataPart("contents_id", "0")
                .addFormDataPart("file_name", sanitizeFileName(file))
                .addFormDataPart("file_uuid", fileUUID)
                .addFormDataPart("uid", DataCenter.getUserId())
                .addFormDataPart("source_type", record.countFileType().toString())
                .build()
            // The file metadata is sent both as form fields and as headers, and only the headers
            // carry file_size and offset.
            val uploadVideoRequest = Request.Builder()
                .header("Content-Type", "multipart/form-data")
                .header("Authorization", DataCenter.getInstance().accessToken)
                .header("contents_id", "0")
                .header("file_name", sanitizeFileName(file))
                .header("file_size", file.length().toString())
                .header("offset", (offsetValue ?: 0L).toString())
                .header("file_uuid", fileUUID)
                .header("uid", DataCenter.getUserId())
                .header("source_type", record.countFileType().toString())
                .url("https://storage.example:5636/file/uploadvideo")
                .post(requestBody)
                .build()
            val call = httpClient.newCall(uploadVideoRequest)
            // The call is registered before the second stop check. A stop that arrives after this
            // point can cancel it, and one that arrived earlier is caught just below.
            callsByRecord[record] = call
            acquireWakeLock()
            if (checkStopTask(record)) return
            // Blocks this pool thread until the server answers; a cancel throws here and reaches
            // the catch with the exception's message.
            val execute = call.execute()
            val string = execute.body?.string()
            val parseResponse: BaseResponse<Any>? = parseResponse(string)
            // Success needs a parsable body with code 200. Otherwise the server's msg and code go
            // to onUploadFailed, so a server 4041 would also show its own message.
            if (parseResponse != null && 200 == parseResponse.code) {
                AppLogger.logLong(TAG, "上传成功")
                onUploadSuccess(record)
            } else {
                onUploadFailed(parseResponse?.msg, record, parseResponse?.code)
                AppLogger.logLong(TAG, "上传失败 $string")
            }
        } catch (e: Exception) {
            AppLogger.logLong(TAG, "上传失败 ${e.message}")
            onUploadFailed(e.message, record)
            e.printStackTrace()
        } finally {
            // Runs on every exit, including the early stop return. releaseWakeLock only releases
            // once no other call or download remains.
            callsByRecord.remove(record)
            pendingRecords.remove(record)
            releaseWakeLock()
        }
    }

    /**
     * Single-request multipart upload with no offset query, no file existence check and no offset
     * headers.
     */
    private fun uploadFileMultipart(file: File, record: LocalUploadRecord) {
        try {
            val requestBody = MultipartBody.Builder().setType(MultipartBody.FORM)
                .addFormDataPart(
                    "file", sanitizeFileName(file),
                    ProgressRequestBody(file, record)
                )
                .addFormDataPart("contents_id", "0")
                .addFormDataPart("file_name", sanitizeFileName(file))
                .addFormDataPart("file_uuid", FileUuidUtil.md5(file.absolutePath))
                .addFormDataPart("uid", DataCenter.getUserId())
                .addFormDataPart("source_type", record.countFileType().toString())
                .build()
            val builder = Request.Builder().header("Content-Type", "multipart/form-data")
                .header("Authorization", DataCenter.getInstance().accessToken)
                .url("https://storage.example/file/upload")
                .post(requestBody)
            // This is the only stop check here, and it runs before the call is registered.
            if (checkStopTask(record)) return
            val uploadRequest = builder.build()
            val call = httpClient.newCall(uploadRequest)
            callsByRecord[record] = call
            acquireWakeLock()
            val responseBody = call.execute().body
            val string = responseBody?.string()
            val parseResponse: BaseResponse<Any>? = parseResponse(string)
            if (parseResponse != null && 200 == parseResponse.code) {
                AppLogger.logLong(TAG, "上传成功")
                onUploadSuccess(record)
            } else {
                onUploadFailed(parseResponse?.msg, record, parseResponse?.code)
                AppLogger.logLong(TAG, "上传失败 $string")
            }
        } catch (e: Exception) {
            AppLogger.logLong(TAG, "上传失败 ${e.message}")
            e.printStackTrace()
            onUploadFailed(e.message, record)
        } finally {
            callsByRecord.remove(record)
            pendingRecords.remove(record)
            releaseWakeLock()
        }
    }
    //获取上传的偏移量
    private fun fetchUploadOffsetValue(record: LocalUploadRecord): Long? {
        // Returns the byte count the server already holds for this file, or null on any failure.
        try {
            val params = HashMap<String, String>()
            params["uid"] = DataCenter.getUserId()
            params["file_name"] = sanitizeFileName(File(record.path)).toString()
            params["file_uuid"] = FileUuidUtil.md5(record.path).toString()
            // The body has no media type; the JSON content type comes from the header.
            val requestBody = RequestBody.create(null, JSON.toJSONString(params))
            val requestBuilder = Request.Builder()
                .header("Content-Type", "application/json")
                .header("uid", DataCenter.getUserId())
                .header("Authorization", DataCenter.getInstance().accessToken)
                .url("https://storage.example/file/uploadoffset")
                .post(requestBody)
            val offsetRequest = requestBuilder.build()
            val responseBody = httpClient.newCall(offsetRequest).execute().body
            val uploadOffsetStr = responseBody?.string()
            // parseResponse uses the raw BaseResponse class, so Gson turns a JSON number in data
            // into a Double, which is then truncated to Long (4096.0 gives 4096). Data of any
            // other type throws ClassCastException, which the catch turns into null.
            return parseResponse<Any?>(uploadOffsetStr)?.data?.let { (it as Double?)?.toLong() }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return null
    }

    /**
     * 任务是否停止
     */
    private fun checkStopTask(record: LocalUploadRecord): Boolean {
        // Checks the in-memory state first, then the first database row with the same path; either
        // one being STOP ends the task.
        try {
            if (UploadState.STATE_STOP.value == record.state) {
                onUploadFailed("", record)
                return true
            }
            val list = getRecordDao()?.queryByPath(record.path)
            if ((list?.size ?: 0) > 0) {
                list?.get(0)?.run {
                    AppLogger.logLong(TAG, "record = $path = $state")
                    if (state == UploadState.STATE_STOP.value) {
                        // When only the database row says STOP, the in-memory record does not, so
                        // onUploadFailed stores ERROR. The empty message with no code still means
                        // no toast.
                        onUploadFailed("", record)
                        return true
                    }
                }
            }
        } catch (e: Exception) {
            // A failed database query counts as not stopped, so the upload goes on.
            e.printStackTrace()
            AppLogger.logLong(TAG, "checkStopTask 错误")
        }
        return false
    }

    /**
     * 获取唤醒锁
     */
    @SuppressLint("InvalidWakeLockTag")
    @Synchronized
    private fun acquireWakeLock() {
        // Repeated calls while a lock is held do nothing, so one release after the last task is
        // enough.
        if (wakeLock != null) return
        val powerManager =
            MyApplication.getInstance().getSystemService(Context.POWER_SERVICE) as PowerManager
        // The flags keep the screen bright while held and keep it on for a short time after
        // release.
        wakeLock =
            powerManager.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK or PowerManager.ON_AFTER_RELEASE,
                "DownloadTaskActivity")
        // Acquired without a timeout; it stays held until releaseWakeLock finds no work left.
        wakeLock?.acquire()

        AppLogger.logLong(TAG, "获取电源")
    }

    /**
     * Releases the lock only when no upload call is registered and no download is flagged.
     * Example: an upload finishing while a download is still flagged leaves the lock held, and the
     * download's finally releases it later.
     */
    @Synchronized
    fun releaseWakeLock() {
        if (wakeLock != null && callsByRecord.size == 0 && uploadingFlags.size == 0) {
            AppLogger.logLong(TAG, "释放电源")
            wakeLock?.release()
            wakeLock = null
        }
    }

    /**
     * One timestamp for all records, so the one-second limit below applies across all uploads
     * together.
     */
    private var lastProgressTime: Long = SystemClock.uptimeMillis()

    //上次提示的内容和时间
    private var lastToast: Pair<String, Long> = Pair("", 0L)
    /**
     * The latest percentage for each record path, kept between flushes.
     */
    private val progressByPath = ConcurrentHashMap<String, Int>()

    /**
     * Buffers each report and, at most once per second across all uploads, writes every buffered
     * value to the database on the calling thread, then posts a snapshot to listeners. Example:
     * reports at 200 ms and 700 ms after a flush are only buffered; one at 1,100 ms flushes the
     * latest value per path. Values buffered after the last flush are written only when a later
     * report opens the window again.
     */
    @Synchronized
    fun updateProgress(localUploadRecord: LocalUploadRecord) {
        try {
            // A progress of exactly 1 is dropped without being buffered.
            if (localUploadRecord.progress == 1) return

            val millis = SystemClock.uptimeMillis()
            progressByPath[localUploadRecord.path] = localUploadRecord.progress
            //数据库操作太多，1000毫秒一次
            if (millis - lastProgressTime > 1000) {
                lastProgressTime = millis
                progressByPath.forEach {
                    AppLogger.logLong(TAG, "progress = ${it.value}")
                    getRecordDao()?.updateProgress(it.key, it.value)
                }
                // Copied before clear(), so the posted callback gets its own map while new reports
                // fill progressByPath.
                val map = ConcurrentHashMap<String, Int>()
                progressByPath.forEach {
                    map[it.key] = it.value
                }
                progressByPath.clear()
                mainHandler.post { notifyProgressListeners(map) }
            }
        } catch (e: Exception) {
            e.printStackTrace()
            AppLogger.logLong(TAG, "updateProgress 错误")
        }
    }

    /**
     * 提交上传任务，[saveToDb]为true时先写入数据库
     */
    private fun enqueueUpload(
        record: LocalUploadRecord,
        isBigFile: Boolean,
        file: File,
        saveToDb: Boolean
    ) {
        // With saveToDb, the insert runs first and submission waits for it, whatever its result;
        // this file always calls it with false.
        if (saveToDb) {
            addRecordToDbAsync(record) { _ ->
                submitUploadTask(isBigFile, file, record)
            }
        } else {
            submitUploadTask(isBigFile, file, record)
        }
    }

    private fun submitUploadTask(isBigFile: Boolean, file: File, record: LocalUploadRecord) {
        // Added before queueing, so stopAllTasks can mark a record STOP while it is still waiting
        // in the pool.
        pendingRecords.add(record)
        uploadExecutor.execute { runUploadTask(isBigFile, file, record) }
    }

    private fun runUploadTask(isBigFile: Boolean, file: File, record: LocalUploadRecord) {
        if (isBigFile) {
            uploadVideoFile(file, record)
        } else {
            uploadFileMultipart(file, record)
        }
    }

    /**
     * The insert and the result callback both run on the database executor.
     */
    fun addRecordToDbAsync(record: LocalUploadRecord, result: (Boolean) -> Unit) {
        LocalUploadRecordDataBase.executor.execute { addUploadRecordToDb(record, result) }
    }

    /**
     * Because the raw BaseResponse class is used, T is not known to Gson, and data holds whatever
     * it builds from plain JSON (Double numbers, maps, lists). Null input becomes the text "null",
     * which parses to null; malformed input is caught and also gives null, and callers treat null
     * as failure.
     */
    private fun <T> parseResponse(response: String?): BaseResponse<T>? {
        return try {
            AppLogger.logLong(TAG, "response = $response")
            Gson().fromJson<BaseResponse<T>>(
                response.toString(),
                BaseResponse::class.java as Type
            )
        } catch (e: Exception) {
            e.printStackTrace()
            AppLogger.logLong(TAG, "上传失败")
            null
        }
    }

    /**
     * Asks the download endpoint about one file code and returns the first entry, using the typed
     * TypeToken so data becomes a list of UploadedCalreRio. An empty list makes get(0) throw,
     * which the outer catch turns into null.
     */
    private fun fetchRecord(videoCode: String): UploadedCalreRio? {
        return try {
            val param = HashMap<String, Any>()
            param["uid"] = DataCenter.getUserId()
            param["file_code"] = listOf(videoCode)
            val body = RequestBody.create(null, JSON.toJSONString(param))
            val builder = Request.Builder()
                .header("Content-Type", "application/json")
                .header("Authorization", DataCenter.getInstance().accessToken)
                .url("https://storage.example/file/download")
                .post(body)
            val request = builder.build()
            val response = httpClient.newCall(request).execute().body?.string()
            AppLogger.logLong(TAG, "response = $response")
            var baseResponse: BaseResponse<List<UploadedCalreRio>>? = null
            try {
                baseResponse = Gson().fromJson(
                    response,
                    UploadedRecordListType().type
                )
            } catch (e: Exception) {
                e.printStackTrace()
            }
            // A parse failure leaves baseResponse null, so the result is null and the caller falls
            // back to its own URL.
            baseResponse?.data?.get(0)
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
    }

    /**
     * Serves a download from the stored local path when its length matches fileSize; otherwise it
     * flags the code, takes the wake lock and queues downloadFileTask. A stored file with the
     * wrong length keeps its path, so the task resumes from its current length.
     */
    private fun startDownload(
        fileCode: String,
        fileType: String = "img",
        fileName: String,
        fileSize: Long = 0,
        videoType: Int = 0,
        playUrl: String? = null,
        autoOpen: Boolean = false,
        host: Activity? = null
    ) {
        if (TextUtils.isEmpty(fileCode)) return
        val isUploading = uploadingFlags[fileCode]
        // A second request for a code already downloading is dropped without a toast.
        if (isUploading == true) return
        // Maps the file code to the local path chosen by an earlier call.
        val recordPath = SPUtils.getInstance().getString(fileCode)
        var file: File?
        if (!TextUtils.isEmpty(recordPath) && File(recordPath).exists()) {
            file = File(recordPath)
            //文件有效
            if (fileSize == file.length()) {
                // Example: a stored file of 2,048 bytes with fileSize 2,048 needs no network. It
                // is opened when autoOpen is set; otherwise the success toast is attempted and the
                // file is scanned into the gallery.
                if (autoOpen) {
                    //打开文件
                    openDownloadedFile(recordPath, videoType, host)
                } else {
                    notifyAllDownloadsDone()
                    scanMediaFile(fileType, file)
                }
                return
            }
            //文件无效
        } else {
            //生成新的下载路径并记录
            val outPath = StorageManager.getInstance(MyApplication.getInstance().applicationContext).cloudDownloadPath
            val extension = FileUtils2.getFileExtension(File(fileName))
            file = File(outPath, UUID.randomUUID().toString() + "_" + System.currentTimeMillis() + "." + extension)
            // The path is stored before downloading, so an interrupted file can be found and
            // resumed by a later call.
            SPUtils.getInstance().put(fileCode, file.absolutePath)
        }
        // Flagged before the task is queued, so repeated taps and tryUseLocalFile see the download
        // at once.
        uploadingFlags[fileCode] = true
        // file is assigned on both paths that reach here, so the !! cannot fail.
        val fp = file!!
        acquireWakeLock()
        // For auto-opened files over 1 MiB (1,048,576 bytes), a loading toast is shown while
        // waiting.
        if (autoOpen && fileSize > 1024 * 1024) {
            mainHandler.post { showLoadingToast() }
        }
        downloadExecutor.execute {
            downloadFileTask(
                fileCode,
                playUrl,
                fp,
                autoOpen,
                fileType,
                videoType,
                host
            )
        }

    }

    /**
     * attachedEvent is the autoOpen flag: when set, the finished file is opened instead of scanned
     * and the success toast is skipped. The cloud URL from fetchRecord takes priority over the
     * passed playUrl. A Range request continues from the current file length.
     */
    private fun downloadFileTask(
        fileCode: String,
        downloadUrl: String?,
        outFile: File,
        attachedEvent: Boolean,
        fileType: String,
        videoType: Int,
        host: Activity?
    ) {
        var success = false
        var `is`: InputStream? = null
        var out: RandomAccessFile? = null
        try {
            // 先从云平台获取该code的downloadUrl
            val bean = fetchRecord(fileCode)
            // When both the cloud lookup and the passed URL are empty, the exception's message
            // leads to the failure toast.
            val requestUrl = bean?.download_url ?: downloadUrl
            if (requestUrl.isNullOrEmpty()) {
                throw RuntimeException("downloadUrl is null")
            }

            var localFileSize = outFile.length()
            // Example: 3,000 local bytes sends "bytes=3000-"; an empty file sends "bytes=0-".
            val downloadRequest = Request.Builder()
                .header("RANGE", "bytes=$localFileSize-")
                .url(requestUrl)
                .build()
            AppLogger.logLong(TAG, "start Download..." + requestUrl)
            val response = httpClient.newCall(downloadRequest).execute()
            // A non-2xx status is thrown and caught below, so the file on disk is kept as it was.
            if (!response.isSuccessful) {
                response.close()
                throw RuntimeException("download failed: " + response.code)
            }
            // "rwd" writes file content to the storage device before each write returns.
            out = RandomAccessFile(outFile, "rwd")
            // Any answer other than 206 is taken as the full file, so existing bytes are dropped
            // and writing restarts at zero. Example: local 3,000 bytes with a 200 reply of 10,000
            // bytes truncates to 0 and rewrites all 10,000.
            if (response.code != 206 && localFileSize > 0) {
                localFileSize = 0L
                out.setLength(0)
            }
            `is` = response.body?.byteStream()

            if (`is` != null) {
                // Example: local 3,000 bytes and a 206 body of 7,000 gives totalSize 10,000.
                // contentLength() is -1 when the length is unknown, which only affects the logged
                // percentage.
                val totalSize = response.body!!.contentLength() + localFileSize
                AppLogger.logLong(TAG, "totalSize = $totalSize")
                // A zero-length partial body means the file is already complete; nothing is
                // written, but it still counts as success.
                if (totalSize == localFileSize) {
                    AppLogger.logLong(TAG, "已经下载完毕 无需下载")
                } else {
                    AppLogger.logLong(TAG, "localFileSize = $localFileSize")

                    val buf = ByteArray(8192)
                    var len: Int
                    var sum: Long = 0

                    // Seeking past the kept bytes appends the partial body, and sum starts at
                    // 3,000, so progress is logged from 30% in the example.
                    if (localFileSize > 0) {
                        AppLogger.logLong(TAG, "进入断点续传逻辑 skipLength = $localFileSize")
                        out.seek(localFileSize)
                        sum += localFileSize
                    }

                    // read() returns -1 at end of stream, which ends the loop.
                    while ((`is`.read(buf).also { len = it }) >= 0) {
                        out.write(buf, 0, len)
                        sum += len
                        val progress = (sum * 100 / totalSize)
                        AppLogger.logLong(TAG, "progress = $progress")
                    }
                    // Auto-opened files are not scanned into the gallery.
                    if (!attachedEvent) {
                        //打开文件不扫描
                        scanMediaFile(fileType, outFile)
                    }
                    AppLogger.logLong(TAG, "size = $sum")
                }
                // Also set when nothing needed writing; it stays false only when the body stream
                // was null.
                success = true
            }
        } catch (e: Exception) {
            e.printStackTrace()
            // Both error branches of showDownloadError show the same download failure toast.
            mainHandler.post { showDownloadError(e) }
        } finally {
            // The flag is removed before releaseWakeLock and notifyAllDownloadsDone, so both see
            // this download as finished.
            AppLogger.logLong(TAG, "下载任务结束")
            uploadingFlags.remove(fileCode)
            releaseWakeLock()
            if (success && !attachedEvent) {
                notifyAllDownloadsDone()
            }
            closeQuietly(`is`)
            closeQuietly(out)
            // Runs after the streams are closed.
            if (success && attachedEvent) {
                //打开文件
                openDownloadedFile(outFile.absolutePath, videoType, host)
            }
        }
    }

    /**
     * A failed close is only printed, so it cannot hide the result of the task.
     */
    private fun closeQuietly(closeable: Closeable?) {
        try {
            closeable?.close()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Downloads an arbitrary URL to filePath/fileName. It returns early only when fileName is
     * empty and FileUtils2.isFilePath accepts filePath + fileName.
     */
    fun downloadUrl(url: String, filePath: String, fileName: String) {
        if (TextUtils.isEmpty(fileName) && FileUtils2.isFilePath(filePath + fileName)) return
        val file = File(filePath, fileName)
        acquireWakeLock()
        // This download sets no uploadingFlags entry, so it does not block the success toast of
        // other downloads.
        downloadExecutor.execute { downloadUrlTask(url, file) }
    }

    /**
     * Unlike downloadFileTask, this sets no uploadingFlags entry. It seeks past the existing bytes
     * only when the server answers with a partial range.
     */
    private fun downloadUrlTask(url: String, outFile: File) {
        var success = false
        var `is`: InputStream? = null
        var out: RandomAccessFile? = null

        try {
            if (TextUtils.isEmpty(url)) {
                throw RuntimeException("downloadUrl is null")
            }

            val localFileSize = outFile.length()
            val downloadRequest = Request.Builder()
                .header("RANGE", "bytes=$localFileSize-")
                .url(url)
                .build()
            AppLogger.logLong(TAG, "start Download...$url")
            val response = httpClient.newCall(downloadRequest).execute()
            // The response status is not checked, and the body is written whatever the status.
            out = RandomAccessFile(outFile, "rwd")
            `is` = response.body?.byteStream()

            if (`is` != null) {
                val totalSize = response.body!!.contentLength() + localFileSize
                AppLogger.logLong(TAG, "totalSize = $totalSize")
                if (totalSize == localFileSize) {
                    // When the file is already complete, the shared LoadingDialog from the
                    // application context is dismissed and nothing is written.
                    LoadingDialog.getInstance(MyApplication.getInstance().applicationContext)
                        .dismiss()
                    AppLogger.logLong(TAG, "已经下载完毕 无需下载")
                } else {
                    AppLogger.logLong(TAG, "localFileSize = $localFileSize")

                    var sum: Long = 0
                    val buf = ByteArray(8192)
                    var len: Int

                    // Without a 206, writing starts at position 0 and the file is not truncated
                    // first.
                    if (localFileSize > 0 && response.code == 206) {
                        out.seek(localFileSize)
                        sum += localFileSize
                    }

                    while ((`is`.read(buf).also { len = it }) >= 0) {
                        out.write(buf, 0, len)
                        sum += len
                        val progress = (sum * 100 / totalSize)
                        AppLogger.logLong(TAG, "progress = $progress")
                    }
                    // Files from this path are always saved to the media store as video.
                    scanMediaFile(MEDIA_TYPE_VIDEO, outFile)
                    AppLogger.logLong(TAG, "size = $sum")
                }
                success = true
            }
        } catch (e: Exception) {
            e.printStackTrace()
            mainHandler.post { showUrlDownloadError(e) }
        } finally {
            AppLogger.logLong(TAG, "下载任务结束")
            // Unlike downloadFileTask, nothing is removed from uploadingFlags here.
            releaseWakeLock()
            if (success) {
                notifyAllDownloadsDone()
            }
            closeQuietly(`is`)
            closeQuietly(out)
        }
    }

    private fun showUrlDownloadError(e: Exception) {
        if ("downloadUrl is null" == e.message) {
            showToast(FunSDK.TS("download_failure"))
        } else {
            showToast(FunSDK.TS("download_failure"))
        }
    }

    /**
     * Receives FunSDK results for m3u8Handle on whatever thread FunSDK uses, so toasts are posted
     * to the main handler. It always returns 0.
     */
    override fun OnFunSDKResult(msg: Message?, content: MsgContent?): Int {
        if (msg != null && content != null) {
            when (msg.what) {
                // m3u8下载进度
                5118 -> {
                    Logger.logError("tag1", "下载中" + content.arg3)
                }
                // m3u8下载完成 (arg1 0 or below: the download failed)
                5117 -> {
                    // Only a positive arg1 saves the file at content.str to the media store.
                    if (msg.arg1 > 0) {
                        StorageManager.saveVideoToMediaStore(
                            MyApplication.getInstance(),
                            content.str
                        )
                    }
                    // content.str is also the uploadingFlags key, the temp path that downloadM3u8
                    // flagged, so the entry is removed even when the download failed.
                    uploadingFlags.remove(content.str)
                    releaseWakeLock()
                    // The success toast still waits until every other flagged download is done.
                    if (msg.arg1 > 0) {
                        notifyAllDownloadsDone()
                    } else {
                        mainHandler.post { showToast(FunSDK.TS("download_failure")) }
                    }

                }
            }
        }
        return 0
    }

    private fun downloadM3u8List(list: List<H5DownloadFileBean>) {
        for (i in list) {
            downloadM3u8(i)
        }
    }

    private fun downloadM3u8(bean: H5DownloadFileBean) {
        // Each m3u8 item gets a new temp recording file from StorageManager as its target.
        val path =
            StorageManager.getInstance(MyApplication.getInstance()).createRecordTempFile()
        // Flagged by path, not by file code, which matches the key that OnFunSDKResult removes.
        uploadingFlags[path] = true
        // This starts the download and returns; the result arrives later in OnFunSDKResult.
        FunSDK.MediaDownloadM3u8ByUrl(m3u8Handle, bean.playUrl, path, 0)
    }

    /**
     * Receives the snapshot from updateProgress, mapping record path to percentage.
     */
    private fun notifyProgressListeners(progressList: ConcurrentHashMap<String, Int>) {
        listeners.forEach { it.onProgress(progressList) }
    }

    private fun notifyUploadSuccess(record: LocalUploadRecord?) {
        // Notification 10086 is cancelled only when no upload call is registered at the moment
        // this runs on the main thread.
        if (callsByRecord.size == 0) {
            NotificationHelper.INSTANCE.cancelNotification(MyApplication.getInstance(), 10086)
        }
        record?.let {
            listeners.forEach { it.onUploadSucceeded(record) }
        }
    }

    private fun showDownloadingToast() {
        showToast(FunSDK.TS("downloading"))
    }

    private fun showErrorToast() {
        showToast("error")
    }

    private fun showSaveSuccessToast() {
        showToast(FunSDK.TS("Save_LocalPhotos_Success"))
    }

    private fun showLoadingToast() {
        showToast(FunSDK.TS("Loading"))
    }

    private fun showToast(content: String?) {
        // The same non-empty text within 1,000 ms is shown once. Example: a failure toast at t and
        // at t+600 shows once; at t+1200 it shows again. Empty text is never treated as a repeat.
        if (!TextUtils.isEmpty(content) && content == lastToast.first
            && System.currentTimeMillis() - lastToast.second < 1000
        ) {
            //两次内容相同，且间隔小于1秒
            return
        }
        // A null text leaves the last-toast record unchanged, but is still passed to showMessage.
        if (content != null) {
            lastToast = Pair(content, System.currentTimeMillis())
        }
        ToastUtils.showMessage(content)
    }

    /**
     * Called as each download ends; the toast appears only once uploadingFlags is empty, so a
     * batch shows one success toast after its last flagged download.
     */
    private fun notifyAllDownloadsDone() {
        if (uploadingFlags.size == 0) {
            mainHandler.post { showSaveSuccessToast() }
        }
    }

    private fun showDownloadError(e: Exception) {
        if ("downloadUrl is null" == e.message) {
            showToast(FunSDK.TS("download_failure"))
        } else {
            showToast(FunSDK.TS("download_failure"))
        }
    }

    /**
     * Calls ToastUtils directly, so this toast skips the one-second repeat filter.
     */
    private fun showDownloadStartToast() {
        ToastUtils.showMessage(FunSDK.TS("Download_Start"))
    }

    //尝试使用本地已下载的文件
    private fun tryUseLocalFile(bean: H5DownloadFileBean): Boolean {
        try {
            // A true result means do not download. An empty code shows an error toast and counts
            // as handled.
            if (TextUtils.isEmpty(bean.fileCode)) {
                mainHandler.post { showErrorToast() }
                return true
            }
            // A code already downloading shows the downloading toast instead of starting again.
            if (uploadingFlags[bean.fileCode] == true) {
                mainHandler.post { showDownloadingToast() }
                return true
            }
            // The stored path is used only when the file exists and its length equals
            // bean.fileSize; any mismatch returns false, and startDownload then resumes or
            // restarts it.
            val filePath = SPUtils.getInstance().getString(bean.fileCode)
            val file = File(filePath)
            if (TextUtils.isEmpty(filePath) || !file.exists() || file.length() != bean.fileSize) {
                return false
            }
            // A matching local file is only scanned into the gallery on the main thread; this path
            // gives no success toast.
            mainHandler.post { handleExistingFile(bean, file) }

            return true
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return false
    }

    private fun handleExistingFile(bean: H5DownloadFileBean, file: File) {
        // The bean's type string decides, through scanMediaFile, whether the file is saved as an
        // image or a video.
        val fileType = bean.fileType
        val scanMediaType = fileType
        scanMediaFile(scanMediaType, file)
    }

    private fun scanMediaFile(scanMediaType: String, file: File) {
        // Matches the lowercase strings exactly; any other value, empty included, takes the video
        // path.
        if (MEDIA_TYPE_IMG == scanMediaType || MEDIA_TYPE_IMAGE == scanMediaType) {
            StorageManager.saveImageToGallery(MyApplication.getInstance().applicationContext, file.absolutePath)
        } else {
            StorageManager.saveVideoToMediaStore(MyApplication.getInstance().applicationContext, file.absolutePath)
        }
    }

    //打开已下载的文件
    private fun openLocalFile(filePath: String, activity: Activity) {
        // The viewer is chosen by FunSDK.JPGHead_Read_Exif: a null result opens the image viewer
        // with the file path as a URL, and any other result opens the local video player.
        val metadata = FunSDK.JPGHead_Read_Exif(filePath)
        if (metadata == null) {
            val intent = Intent(activity, LocalImageShowActivity::class.java)
            intent.putExtra("iamgePath", filePath)
            intent.putExtra("isUrl", true)
            activity.startActivity(intent)
        } else {
            val intent = Intent(activity, LocalVideoActivity::class.java)
            intent.putExtra("filePath", filePath)
            activity.startActivity(intent)
        }

    }

    /**
     * 云盘文件列表响应的Gson解析类型
     */
    class UploadedRecordListType : TypeToken<BaseResponse<List<UploadedCalreRio>>>()
}
