/*
 * Handles a file that another app shares with or opens in this app. It resolves the file's path,
 * reports success or failure in a dialog, and lists the files already in
 * MyApplication.firmwarePath with a delete action. The incoming intent carries the other app's
 * intent under receive_file_intent, and that intent's action and scheme decide how the path is
 * found. The dialogs built here all end in navigateHome. onNewIntent swaps in the new intent and
 * reruns the whole flow, so the list is rebuilt each time. Below Android 10 nothing is received or
 * listed.
 */
package com.sydevia.activity;

import app.ui.adapter.ReceiveFileAdapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.cz.czeye.R;
import com.lib.FunSDK;
import com.lib.MsgContent;
import com.lib.sdk.bean.StringUtils;
import com.lib.sdk.entity.RecelveFile;
import com.mobile.base.BaseActivity;
import com.mobile.main.DataCenter;
import com.mobile.main.MyApplication;
import com.ui.controls.XTitleBar;
import com.sydevia.MainActivity;
import com.sydevia.activity.account.LoginPageActivity;
import com.sydevia.dialog.AppDialogs;

import app.util.FileUtils2;

import listener.OnItemActionListener;

import loading.LoadingDialog;

import settings.StorageManager;

import java.io.File;
import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 接收其他app的文件
 */
public class ReceiveFileActivity extends BaseActivity {
    public Context context;
    public ListView listView;
    public ArrayList<RecelveFile> fileList;
    public ReceiveFileAdapter adapter;
    public String fileDir;// 接收文件的目录
    public XTitleBar titleBar;
    /**
     * Resolved from the incoming intent; in this class it is only checked for emptiness.
     */
    public String filePath;
    public ImageView emptyImage;

    @Override
    public void initViews(Bundle savedInstanceState) {
        setContentView(R.layout.activity_receive_file);
        fileDir = MyApplication.firmwarePath;
        context = this;
        // initView must run first, because initFileList uses listView and emptyImage.
        initView();
        initFileList();
    }

    public final void initView() {
        listView = findViewById(R.id.lv_receive_list);
        emptyImage = findViewById(R.id.iv_empty);
        titleBar = findViewById(R.id.xtb_receive_file);
        titleBar.setLeftClick(new XTitleBar.LeftClickListener() {
            @Override
            public void onLeftClick() {
                finish();
            }
        });
    }

    public final void initFileList() {
        Intent intent = getIntent();
        // Receiving and listing happen only on Android 10 and later; older versions go to the else
        // branch and get a failure dialog.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            if (intent != null) {
                int jumpFrom = intent.getIntExtra("receive_file_jump_from", 0);
                // Only jump source 0, which is also the default when the extra is missing, handles
                // an incoming file; other values go straight to the listing.
                if (jumpFrom == 0) {
                    filePath = null;
                    Intent fileIntent = intent.getParcelableExtra("receive_file_intent");
                    if (fileIntent != null) {
                        final String action = fileIntent.getAction();
                        if (!StringUtils.isStringNULL(action)) {
                            // ACTION_SEND carries the file as an EXTRA_STREAM Uri, while
                            // ACTION_VIEW carries it as the intent data.
                            if (Intent.ACTION_SEND.equals(action)) {
                                Uri uri = (Uri) fileIntent.getParcelableExtra(Intent.EXTRA_STREAM);
                                filePath = StorageManager.getRealPath(this, uri);
                            } else if (Intent.ACTION_VIEW.equals(action)) {
                                final String scheme = fileIntent.getScheme();
                                // A file Uri, whose scheme is matched ignoring case, gets a
                                // no-permission dialog and returns, so the listing is not built on
                                // this pass. The content scheme is matched case-sensitively. Any
                                // other scheme leaves filePath null and leads to the failure
                                // dialog.
                                if ("file".equalsIgnoreCase(scheme)) {
                                    AppDialogs.showConfirmDialog(this, FunSDK.TS("TR_Receive_File_No_Permission_Tip"), new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            navigateHome();
                                        }
                                    }, false);
                                    return;
                                } else if ("content".equals(scheme)) {
                                    Uri uri = fileIntent.getData();
                                    filePath = StorageManager.getRealPath(this, uri);
                                }
                            }
                        }
                    }
                    // filePath is a field and is cleared above, so after onNewIntent only a path
                    // from the current intent counts as success.
                    if (!TextUtils.isEmpty(filePath)) {
                        AppDialogs.showConfirmDialog(this, FunSDK.TS("TR_Receive_File_Success_Tip"), new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                navigateHome();
                            }
                        }, false);
                    } else {
                        AppDialogs.showConfirmDialog(this, FunSDK.TS("TR_Receive_File_Failed_Tip"), new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                navigateHome();
                            }
                        }, true);
                    }
                }
            }
            // The directory is rescanned on every call, so the list matches what is on disk after
            // onNewIntent.
            fileList = scanFiles(fileDir);
            if (fileList.size() == 0) {
                listView.setVisibility(View.GONE);
                emptyImage.setVisibility(View.VISIBLE);
            } else {
                listView.setVisibility(View.VISIBLE);
                emptyImage.setVisibility(View.GONE);
            }
            adapter = new ReceiveFileAdapter(this, fileList);
            listView.setAdapter(adapter);
            adapter.setListener(new OnItemActionListener() {
                @Override
                public void onItemAction(int actionId, int pos) {
                    switch (actionId) {
                        case 0:
                            RecelveFile recelveFile = fileList.get(pos);
                            if (recelveFile != null) {
                                FileUtils2.deleteFile(recelveFile.getFilePath());
                                fileList.remove(recelveFile);
                                final LoadingDialog dialog = LoadingDialog.getInstance(ReceiveFileActivity.this);
                                dialog.show(FunSDK.TS("Waiting"));
                                adapter.notifyDataSetChanged();
                                final Timer timer = new Timer();
                                timer.schedule(new TimerTask() {
                                    @Override
                                    public void run() {
                                        // Cancelling inside run ends the Timer's thread after this
                                        // single run.
                                        timer.cancel();
                                        dialog.dismiss();
                                    }
                                }, 1000);
                                // When the last file is removed, the empty image replaces the
                                // list.
                                if (fileList.size() == 0) {
                                    listView.setVisibility(View.GONE);
                                    emptyImage.setVisibility(View.VISIBLE);
                                }
                            }
                            break;
                        default:
                            break;
                    }
                }
            });
        } else {
            AppDialogs.showConfirmDialog(this, FunSDK.TS("TR_Receive_File_Android_Version_Failed_Tips"), v -> navigateHome(), true);
        }
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent is needed because initFileList reads getIntent(); without it the first intent
        // would be handled again.
        setIntent(intent);
        initFileList();
    }

    /**
     * 扫描目录下的文件（不含子文件夹）
     */
    public final ArrayList<RecelveFile> scanFiles(String path) {
        // Builds one entry per regular file directly inside path, with its name, full path and
        // size; subfolders are skipped. If path is not a readable directory, listFiles returns
        // null, the loop throws and the catch returns an empty list. For example, a missing
        // directory gives size 0.
        ArrayList<RecelveFile> lstFile = new ArrayList<RecelveFile>();
        try {
            File dir = new File(path);
            File[] fs = dir.listFiles();
            for (int i = 0; i < fs.length; i++) {
                if (fs[i].isFile()) {
                    RecelveFile rFile = new RecelveFile();
                    String _name = fs[i].getName();
                    String _path = fs[i].getPath();
                    long fileSize = fs[i].length();
                    rFile.setFilePath(_path);
                    rFile.setFileName(_name);
                    rFile.setFileSize(fileSize);
                    lstFile.add(rFile);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return lstFile;
    }

    @Override
    public void onPageEvent(int maskId) {

    }

    public final void navigateHome() {
        // Last login type 0 leads to the login page and any other value to the main screen; this
        // activity finishes either way.
        if (DataCenter.getInstance().getLastLoginType(this) == 0) {
            startActivity(new Intent(this, LoginPageActivity.class));
        } else {
            startActivity(new Intent(this, MainActivity.class));
        }
        finish();
    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent ex) {
        return 0;
    }
}
