/*
 * Log screen built on BaseLogActivity that uploads a log file over Retrofit with signed extra
 * parameters and reports the result in a toast. uploadFile fills the shared App.extraParams map
 * and enqueues the upload, and every outcome ends in deleteLocalFiles, which removes the local
 * files and hides the loading dialog shown by showProgress.
 */
package com.lanrirex.saa.ui.setting

import android.content.Context
import android.content.Intent
import android.text.TextUtils
import com.blankj.utilcode.util.TimeUtils
import com.blankj.utilcode.util.ToastUtils
import com.gyf.immersionbar.ImmersionBar
import com.lanrirex.android.apphelper.log.KtLog
import com.lanrirex.logupload.BaseLogActivity
import com.lanrirex.saa.R
import com.lanrirex.saa.api.RetrofitClient
import com.lanrirex.saa.app.App
import com.lanrirex.saa.interfac.LoadingDialogManager
import com.lanrirex.saa.opecenter.ConstantOpe
import com.lanrirex.saa.opecenter.KeyUtils
import com.lanrirex.saa.opecenter.model.LogResponse
import stats.ForegroundTimer
import dialog.LoadingDialog
import com.blankj.utilcode.util.GsonUtils
import okhttp3.ResponseBody
import fileutils.FileHelper
import java.io.File
import java.text.SimpleDateFormat
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class LogActivity : BaseLogActivity(), LoadingDialogManager {

    /**
     * Created on first use, so the dialog is built only when it is first shown or dismissed.
     */
    override val loadingDialog: LoadingDialog by lazy { LoadingDialog(this) }

    companion object {
        fun start(context: Context) {
            val intent = Intent(context, LogActivity::class.java)
            context.startActivity(intent)
        }
    }

    override fun initViews() {
        ImmersionBar.with(this).statusBarColor(R.color.black).statusBarDarkFont(true).fitsSystemWindows(true).init()

        // Passes the base class the ForegroundTimer key and the fixed tag "saa".
        setUploadInfo(
            ForegroundTimer.getKey(), "saa"
        )
    }

    override fun onUploadFailed() {
        dismissLoadingDialog()
    }

    override fun showProgress() {
        showLoadingDialog()
    }

    override fun uploadFile(file: File, keyStr: String, uploadLogName: String, withLog: Boolean) {
        // Clearing first leaves only the three entries set here, so values from an earlier request
        // cannot remain in the shared map.
        App.extraParams.clear()
        App.extraParams.put("keystr", keyStr)
        App.extraParams.put("lotcode", "")
        // The auth value is the md5 of the access token, a colon and the current local time
        // formatted as yyyyMMddHHmmss.
        App.extraParams.put(
            "auth",
            KeyUtils.md5(
                "${ConstantOpe.accessToken}:${
                    TimeUtils.getNowString(SimpleDateFormat("yyyyMMddHHmmss"))
                }"
            )
        )

        val body = RetrofitClient.uploadFile(ConstantOpe.uploadFileUrl, file, "uploadFile")
        body.enqueue(object : Callback<ResponseBody> {
            override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                KtLog.error("js交互请求onFailure：$t")
                ToastUtils.showShort(resources.getString(R.string.keytop_log_upload_fail))
                deleteLocalFiles(uploadLogName, withLog)
            }

            override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
                try {
                    // A null body throws here and lands in the catch, which shows the failure
                    // toast.
                    val resp = response.body()!!.string()
                    if (!TextUtils.isEmpty(resp)) {
                        val entity = GsonUtils.fromJson(resp, LogResponse::class.java) as LogResponse
                        // Success needs code "200", non-null data and resCode 0; when code or data
                        // fails this check no toast appears, but the files are still deleted.
                        if (entity.code.equals("200") && entity.data != null) {
                            if (entity.data!!.resCode == 0) {
                                ToastUtils.showShort(resources.getString(R.string.keytop_log_upload_success))
                            } else {
                                ToastUtils.showShort(resources.getString(R.string.keytop_log_upload_fail))
                            }
                        }
                    }
                } catch (e: Exception) {
                    KtLog.error("js交互请求onResponse：$e")
                    ToastUtils.showShort(resources.getString(R.string.keytop_log_upload_fail))
                }
                // Runs after both the parsed and the failed paths, so local files are removed and
                // the dialog closed on every response.
                deleteLocalFiles(uploadLogName, withLog)
            }
        })
    }

    private fun deleteLocalFiles(fileName: String, withLog: Boolean) {
        FileHelper.deleteFile(fileName)
        if (withLog) {
            // With withLog set, the matching .log file goes too: deleting logs.zip also deletes
            // logs.log.
            FileHelper.deleteFile(fileName.replace(".zip", ".log"))
        }
        dismissLoadingDialog()
    }
}
