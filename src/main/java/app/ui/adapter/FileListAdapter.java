/*
 * A ListView adapter for browsing local folders. loadDirectory fills the shared files list with
 * the non-hidden entries of one directory, folders first. It reuses FileInfo objects cached by
 * absolute path. An empty or unreadable folder yields a single type-2 placeholder, which getCount
 * reports as zero rows. enterDirectory and goToParent move through the tree and call
 * notifyDataSetChanged. resolveParentPath stops climbing at the firmware folder and at the
 * external storage root. The constructor falls back to one of those roots when the given path is
 * null or cannot be loaded.
 */
package app.ui.adapter;

import android.content.Context;
import android.os.Build;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.cz.czeye.R;
import com.lib.sdk.bean.StringUtils;
import com.mobile.main.MyApplication;
import com.sydevia.data.FileInfo;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

public class FileListAdapter extends BaseAdapter {
    public List<FileInfo> files;  //文件列表
    /**
     * Keyed by absolute path and only added to in this class. A revisited entry keeps the type and
     * level recorded on its first visit.
     */
    public HashMap<String, FileInfo> fileInfoMap;  //文件信息缓存
    public Context context;
    public LayoutInflater inflater;
    public String rootPath;  //根目录
    /**
     * -1 means no selection. Each load resets it, and getView paints the matching file row red.
     */
    public int selectedPosition = -1;  //选择Position

    public FileListAdapter(Context context, String rootPath) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        files = new ArrayList<FileInfo>();
        fileInfoMap = new HashMap<>();

        this.rootPath = rootPath;
        try {
            // loadDirectory returns false only for a null File or an empty path. A missing folder
            // instead climbs to its parent.
            if (this.rootPath == null || !loadDirectory(new File(this.rootPath), 1)) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    // On Android 10 (Q) and later the fallback root is MyApplication.firmwarePath;
                    // earlier versions use external storage.
                    this.rootPath = "" + MyApplication.firmwarePath;
                } else {
                    this.rootPath = "" + Environment.getExternalStorageDirectory();
                }
                loadDirectory(new File(this.rootPath), 1);
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * Folders sort before files, and names within each group use String.compareTo, which is
     * case-sensitive ("B" sorts before "a"). Every comparison asks the file system whether each
     * entry is a directory.
     */
    public Comparator<FileInfo> fileComparator = new Comparator<FileInfo>() {

        @Override
        public int compare(FileInfo f1, FileInfo f2) {

            String a = f1.getPath() + File.separator + f1.getFileName();
            String b = f2.getPath() + File.separator + f2.getFileName();
            File file1 = new File(a);
            File file2 = new File(b);
            if (file1.isDirectory() && file2.isDirectory()) {
                return file1.getName().compareTo(file2.getName());
            } else if (file1.isDirectory() && !file2.isDirectory()) {
                return -1;
            } else if (file2.isDirectory() && !file1.isDirectory()) {
                return 1;
            } else {
                return file1.getName().compareTo(file2.getName());
            }
        }
    };

    public final boolean loadDirectory(File dir, int level) throws FileNotFoundException {
        if (dir == null || dir.getPath().equals(""))
            return false;
        /*
         * 如果不存在，查找上层文件夹目录
         */
        if (!dir.exists())
            return loadDirectory(new File(resolveParentPath(dir.getPath())), 1);
        File[] list = dir.listFiles();
        FileInfo item;
        // The list is cleared before listing, so a null result from listFiles leads to the empty
        // placeholder.
        files.clear();
        if (null != list) {
            for (File currentFile : list) {
                // Entries whose names start with "." are skipped as hidden files.
                if (currentFile.getName().startsWith(".")) {
                    continue;
                }

                if (fileInfoMap.containsKey(currentFile.getAbsolutePath())) {
                    files.add(fileInfoMap.get(currentFile.getAbsolutePath()));
                } else {
                    item = new FileInfo();
                    if (currentFile.isDirectory()) {
                        item.setType(0);
                    } else {
                        item.setType(1);
                    }
                    item.setFileName(currentFile.getName());
                    item.setPfileName(dir.getName());
                    item.setLevel(level);
                    item.setPath(currentFile.getParent());
                    fileInfoMap.put(currentFile.getAbsolutePath(), item);

                    files.add(item);
                }
            }
        }
        // The placeholder's path is the folder itself. For real entries, getPath() is their
        // parent, which is also this folder. Either way files.get(0).getPath() names the current
        // folder for goToParent.
        if (files.isEmpty()) {
            item = new FileInfo();
            item.setType(2);
            item.setPfileName(dir.getName());
            item.setLevel(level);
            item.setPath(dir.getPath());
            files.add(item);
        } else {
            Collections.sort(files, fileComparator);
        }
        // A new listing makes any old index meaningless, so the selection is cleared.
        selectedPosition = -1;

        return true;
    }

    public final String resolveParentPath(String path) {
        if (path == null) {
            return "";
        }
        String firmwareDir = MyApplication.firmwarePath;
        /*
         * 已为设备升级目录
         */
        if (firmwareDir != null && StringUtils.contrast(path, firmwareDir.substring(0, firmwareDir.length() - 1))) {
            return path;
        }

        /*
         * 已为外部存储最根目录
         */
        String rootDir = "" + Environment.getExternalStorageDirectory();
        if (StringUtils.contrast(path, rootDir)) {
            return path;
        }

        // For example, "/storage/emulated/0/Movies" gives "/storage/emulated/0". A path whose only
        // "/" is at index 0, or that has no "/", gives null.
        int index = path.lastIndexOf("/");
        if (index > 0) {
            return path.substring(0, index);
        }
        return null;
    }

    /**
     * 选择文件夹
     *
     * @return 返回文件夹路径
     */
    public String enterDirectory(int position) { // 进入文件夹

        String filePath = null;
        // Nothing happens when the list shows the empty placeholder, and null is returned. The
        // index is not checked against negatives.
        if (position < files.size() && files.get(0).getType() != 2) { // 进入文件夹
            try {
                filePath = files.get(position).getPath() + File.separator + files.get(position).getFileName();
                loadDirectory(new File(filePath), files.get(position).getLevel() + 1);
            } catch (FileNotFoundException e) {

                e.printStackTrace();
            }
            notifyDataSetChanged();
        }
        return filePath;
    }

    public String goToParent() { // 返回上级
        String path = null;
        if (files.size() <= 0) {
            return path;
        }
        try {
            path = resolveParentPath(files.get(0).getPath());
            if (path != null) {
                // Level 0 is passed for the parent folder, while entering a folder passes the
                // clicked entry's level plus one.
                loadDirectory(new File(path), 0);
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        notifyDataSetChanged();
        return path;
    }

    @Override
    public int getCount() {
        if (files != null) {
            // The type-2 placeholder exists only to keep the current path, so it is hidden as zero
            // rows.
            if (files.size() > 0 && files.get(0).getType() == 2)
                return 0;
            else
                return files.size();
        } else {
            return 0;
        }
    }

    @Override
    public Object getItem(int position) {
        // getItem always returns null and getItemId always returns 0, so callers must read files
        // directly by position.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Holder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.xm_ui_lib_filemanager_filelist, null);
            holder = new Holder();
            holder.iconView = (ImageView) convertView.findViewById(R.id.icon);
            holder.fileNameView = (TextView) convertView.findViewById(R.id.filename);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }

        // The colour is reset first because a recycled row may still be red from an earlier
        // selection.
        holder.fileNameView.setTextColor(holder.fileNameView.getResources().getColor(R.color.default_normal_text_color));

        /* 文件夹 */
        if (files.get(position).getType() == 0) {
            holder.iconView.setImageResource(R.drawable.xm_ui_lib_folder);
        }
        /* 文件 */
        else if (files.get(position).getType() == 1) {
            holder.iconView.setImageResource(R.drawable.xm_ui_lib_file);
            /* 选择项 */
            if (selectedPosition == position) {
                holder.fileNameView.setTextColor(holder.fileNameView.getResources().getColor(R.color.invalid_red));
            }
        }
        holder.fileNameView.setText(files.get(position).getFileName());

        return convertView;
    }

    public class Holder {
        public ImageView iconView;
        public TextView fileNameView;
    }
}
