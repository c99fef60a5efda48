/*
 * Lets the user browse the file system in a list and return a chosen path to the caller. Browsing
 * starts at the "cur_path" extra, or the external storage root if none is given, and
 * FileListAdapter moves into and out of folders, returning each new path. That path becomes the
 * title, and the OK button is enabled when no suffix filter is set, or when the path is a
 * non-directory ending with the suffix. onOk returns the title text as "save_path" with RESULT_OK.
 */
package com.sydevia.activity.localset;

import app.ui.adapter.FileListAdapter;

import android.app.Activity;
import android.app.ListActivity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import com.cz.czeye.R;
import com.lib.sdk.bean.StringUtils;
import com.ui.controls.XTitleBar;

import app.util.StatusBarUtils;

import java.io.File;

public class FileManagerActivity extends ListActivity {
    public XTitleBar titleBar;

    /**
     * Set from the intent in initPath, falling back to the external storage root.
     */
    public String currentPath = null;
    /**
     * A null or empty suffix means any shown path may be confirmed.
     */
    public String fileSuffix;

    public FileListAdapter fileAdapter = null;

    public Button okButton;

    /**
     * okButton and titleBar must already be assigned, which onCreate does before calling this.
     */
    public final void initPath() {
        Intent intent = getIntent();

        currentPath = intent.getStringExtra("cur_path");
        fileSuffix = intent.getStringExtra("file_suffix");

        if (currentPath == null) {
            // Concatenating with "" turns the File into its path string.
            currentPath = "" + Environment.getExternalStorageDirectory();
        }

        if (StringUtils.isStringNULL(fileSuffix)) {
            okButton.setEnabled(true);
        } else {
            okButton.setEnabled(false);
        }

        titleBar.setTitleText(currentPath);
        fileAdapter = new FileListAdapter(this, currentPath);
    }

    public void initStatusBar() {
        try {
            // On API 23 and above the status bar gets dark icons and is made translucent; older
            // versions get a black bar instead.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                StatusBarUtils.setStatusBarDarkMode(this, true);
                StatusBarUtils.setTranslucentStatusBar(this);
            } else {
                // 修改状态栏的颜色
                StatusBarUtils.setStatusBarColor(this,  R.color.black);
            }
            StatusBarUtils.applyLayoutRootFitsWindow(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /*
     * 更新路径状态
     */
    public final void updatePathState() {
        // The adapter moves up one level and returns the new path; an empty result leaves the
        // title and button unchanged.
        String path = fileAdapter.goToParent();
        if (!StringUtils.isStringNULL(path)) {
            File file = new File(path);
            titleBar.setTitleText(path);
            if (StringUtils.isStringNULL(fileSuffix)) {
                okButton.setEnabled(true);
            } else {
                // With suffix ".bin", a file "/sdcard/fw.bin" enables OK, while a folder
                // "/sdcard/x.bin" or a file "/sdcard/fw.txt" disables it.
                if (!path.endsWith(fileSuffix)
                        || file.isDirectory()) {
                    okButton.setEnabled(false);
                } else {
                    okButton.setEnabled(true);
                }
            }
        }
    }

    public void onCancel(View v) {
        finish();
    }

    public void onOk(View v) {
        Intent intent = new Intent();
        // Returns whatever path the title shows, which is the last path the adapter returned.
        intent.putExtra("save_path", titleBar.getTitleText());
        setResult(Activity.RESULT_OK, intent);
        finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.xm_ui_lib_filemanager);
        initStatusBar();
        titleBar = (XTitleBar) findViewById(R.id.xb_file_manager);
        // This temporary title is replaced by initPath with the requested starting path.
        titleBar.setTitleText("" + Environment.getExternalStorageDirectory());

        titleBar.setLeftClick(new XTitleBar.LeftClickListener() {

            @Override
            public void onLeftClick() {
                updatePathState();
            }
        });
        okButton = (Button) findViewById(R.id.xm_ui_lib_ok);

        // Must run before setListAdapter, since it creates fileAdapter.
        initPath();
        this.setListAdapter(fileAdapter);
    }

    @Override
    public void onListItemClick(ListView l, View v, int position, long id) {
        super.onListItemClick(l, v, position, id);

        // Same path handling as updatePathState, but the adapter enters the clicked entry instead
        // of going up.
        String path = fileAdapter.enterDirectory(position);
        if (!StringUtils.isStringNULL(path)) {
            File file = new File(path);
            titleBar.setTitleText(path);
            if (StringUtils.isStringNULL(fileSuffix)) {
                okButton.setEnabled(true);
            } else {
                if (!path.endsWith(fileSuffix)
                        || file.isDirectory()) {
                    okButton.setEnabled(false);
                } else {
                    okButton.setEnabled(true);
                }
            }
        }
    }
}
