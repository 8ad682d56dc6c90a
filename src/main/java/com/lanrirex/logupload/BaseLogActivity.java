/*
 * Lists the log directory's .log and .zip files newest first, and after a confirmed tap copies the
 * chosen file under a name built from the upload module and remote base directory, compresses
 * large plain logs, and hands the result to the subclass to upload. Subclasses supply view setup,
 * the progress display, the upload and failure handling. setUploadInfo must run before a tap for
 * the name and remote path to include module and base directory. One list of file names is shared
 * with the adapter, so a row position indexes both.
 */
package com.lanrirex.logupload;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import b5.LogNameBuilder;
import res.Ids;
import res.Layouts;
import res.StreamIo;
import res.Strings;

import com.lanrirex.android.apphelper.log.KtLog;
import com.lanrirex.android.apphelper.utils.LogPaths;
import com.lanrirex.android.apphelper.utils.ZipUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.List;

import fileutils.FileHelper;

public abstract class BaseLogActivity extends AppCompatActivity {

    public RecyclerView recyclerView;
    public LogAdapter adapter = null;
    /**
     * Holds bare file names, not paths; loadLogFiles appends to it without clearing it first.
     */
    public ArrayList logFiles = new ArrayList();
    public String logDir;

    public String uploadModule;
    public String remoteBaseDir;
    public String uploadUrl;
    public String targetFileName;

    public ArrayList loadLogFiles() {
        // Sorts by last-modified time, descending: a file modified at 2000 comes before one at
        // 1000.
        List filesTemp = FileHelper.listFilesSorted(logDir,(file1, file2) -> {
            if(file1.lastModified()>file2.lastModified()){
                return -1;
            }else if(file1.lastModified() == file2.lastModified()){
                return 0;
            }else{
                return 1;
            }
        });
        List logFileNames = filesTemp;
        for(int i=0; i<logFileNames.size(); i++) {
            String fileName = ((File)logFileNames.get(i)).getName();
            // Only names ending in .log or .zip are listed; other files in the directory are
            // skipped.
            if(fileName.endsWith(".log") || fileName.endsWith(".zip")) {
                logFiles.add(fileName);
            }
        }
        return logFiles;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(Layouts.activity_log);
        // initViews runs after setContentView, so the subclass can look up views in the inflated
        // layout.
        initViews();

        // logDir has to be set before loadLogFiles, which reads it.
        logDir = LogPaths.getLogDir();
        recyclerView = findViewById(Ids.recyclerViewLog);
        LinearLayoutManager oh = new LinearLayoutManager(this);
        oh.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(oh);
        adapter = new LogAdapter(loadLogFiles());
        recyclerView.setAdapter((RecyclerView.Adapter) adapter);
        adapter.setOnItemClickListener(new LogAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view , int position) {
                AlertDialog dialog = new AlertDialog.Builder(BaseLogActivity.this).
                        setMessage(getString(Strings.kt_log_upload_conform)).
                        //点击取消
                        setNegativeButton(getString(Strings.kt_cancel), (dialog1, which) -> dialog1.dismiss()).
                        //点击确定
                        setPositiveButton(getString(Strings.kt_sure), (dialog1, which) -> {
                            dialog1.dismiss();
                            showProgress();
                            try {
                                // logDir ends with a separator, so the bare name from the list
                                // completes the path.
                                String filePath  = logDir + logFiles.get(position);
                                KtLog.info("日志文件大小：" + FileHelper.getFileSize(filePath));

                                // The split is on a literal dot: app.log gives app and log, while
                                // a.b.log gives a and b.
                                String[] logFileNameFields = ((String)logFiles.get(position)).split("\\.");
                                uploadUrl = LogNameBuilder.buildLogFileName(BaseLogActivity.this, remoteBaseDir, uploadModule, logFileNameFields[0], logFileNameFields[1]);

                                // The built name is treated as relative to logDir, so the copy is
                                // written into the log directory.
                                targetFileName = logDir + uploadUrl;

                                //拷贝文件，并重命名
                                FileHelper.copyFile(filePath, targetFileName);

                                boolean isZip = false;
                                //校验日志文件大小
                                if(!((String)logFiles.get(position)).contains(".zip")) { //不是压缩文件
                                    // 小于1M的日志文件不压缩
                                    if(FileHelper.getFileSize(filePath) > 1024000L) {
                                        try {
                                            String zipFileName = targetFileName.replace(".log", ".zip");
                                            // Zips the original file, not the renamed copy, so the
                                            // single entry inside carries the original file name.
                                            ZipUtils.zipDirectory(filePath, zipFileName);
                                            // If compression throws, targetFileName stays the
                                            // plain copy and isZip stays false, so the upload
                                            // still goes ahead.
                                            targetFileName = zipFileName;
                                            isZip = true;
                                        } catch (Exception e) {
                                            KtLog.error("日志压缩异常>>>error(1)" + e);
                                        }
                                    }
                                }

                                File uploadFile = FileHelper.getFile(targetFileName);
                                // The remote path is remoteBaseDir/<base name>/<upload file name>.
                                uploadFile(uploadFile, remoteBaseDir + "/" + logFileNameFields[0] + "/" + uploadFile.getName(), targetFileName, isZip);
                            } catch (FileNotFoundException e) {
                                KtLog.error("上传日志异常>>>error(1)" + e);
                                onUploadFailed();
                                Toast.makeText(BaseLogActivity.this, getString(Strings.kt_upload_fail), Toast.LENGTH_SHORT).show();
                            } catch (IllegalAccessException e) {
                                KtLog.error("上传日志异常>>>error(2)" + e);
                                onUploadFailed();
                                Toast.makeText(BaseLogActivity.this, getString(Strings.kt_upload_fail), Toast.LENGTH_SHORT).show();
                            }
                        }).
                        create();
                dialog.show();

                //日志确定按钮的颜色
                dialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(getResources().getColor(StreamIo.colorPrimary));
                //日志取消按钮的颜色
                dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(getResources().getColor(StreamIo.colorTextPrimary));
            }
        });
        View imgBack = findViewById(Ids.imgBack);
        imgBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    public void setUploadInfo(String uploadModule, String remoteBaseDir) {
        this.uploadModule = uploadModule;
        this.remoteBaseDir = remoteBaseDir;
    }

    public abstract void initViews();
    public abstract void showProgress();
    /**
     * file and targetFileName refer to the same local file; filePath is the remote path; isZip is
     * true only when compression happened here.
     */
    public abstract void uploadFile(File file, String filePath, String targetFileName, boolean isZip);
    public abstract void onUploadFailed();

}
