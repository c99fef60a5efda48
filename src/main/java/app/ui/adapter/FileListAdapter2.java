/*
 * Shows one directory at a time as a list with a swipe-to-delete menu, and lets the user step into
 * a folder or back up to its parent. The constructor, enterDirectory and goToParent all go through
 * loadFiles. It replaces the shared fileList with the directory's non-hidden children, reuses
 * FileInfo objects from fileCache keyed by absolute path, and sorts folders before files. An empty
 * directory becomes a single type-2 placeholder, which getCount hides and which getFilePath and
 * enterDirectory refuse to use. Taps and delete presses go to the OnFileActionListener, and rows
 * are removed only through removeItem.
 */
package app.ui.adapter;

import android.content.Context;
import android.os.Build;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.cz.czeye.R;
import com.lib.FunSDK;
import com.lib.sdk.bean.StringUtils;
import com.mobile.main.MyApplication;
import com.ui.swipemenulib.SwipeMenuLayout;
import com.sydevia.data.FileInfo;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

/** 
 * 文件列表Adapter
 */
public class FileListAdapter2 extends BaseAdapter {
	
	/**
	 * -1 means no row is selected; every successful loadFiles resets it, and getView only uses it
	 * to colour a selected file row red.
	 */
	private int selectedPosition = -1;
	private String rootPath;
	private Context context;
	private LayoutInflater inflater;
	/**
	 * After each successful load this holds either the sorted children of one directory or exactly
	 * one type-2 placeholder.
	 */
	private List<FileInfo> fileList;
	/*缓存已读取的文件和文件夹，以绝对路径为键*/
	private HashMap<String, FileInfo> fileCache;
	/**
	 * Rebuilds each entry's full path and asks the file system whether it is a directory, so every
	 * comparison touches the disk. Folders come first and each group sorts by case-sensitive name:
	 * folder "b" sorts before file "A.txt", but within one group "B" sorts before "a".
	 */
	private Comparator<FileInfo> fileComparator = new Comparator<FileInfo>() {
		@Override
		public int compare(FileInfo o1, FileInfo o2) {
			String file1Path = o1.getPath() + File.separator+ o1.getFileName();
			String file2Path = o2.getPath() + File.separator+ o2.getFileName();
			File file1 = new File(file1Path);
			File file2 = new File(file2Path);
			if(file1.isDirectory() && file2.isDirectory()) {
				return file1.getName().compareTo(file2.getName());
			}
			
			if(file1.isDirectory() && !file2.isDirectory()) {
				return -1;
			}
			
			if(file2.isDirectory() && !file1.isDirectory()) {
				return 1;
			}
			
			return file1.getName().compareTo(file2.getName());
		}
	};
	/**
	 * May stay null; clicks are then not forwarded anywhere.
	 */
	private OnFileActionListener listener;


	/**
	 * cameflag is the starting directory. If loadFiles reports failure for it, rootPath falls back
	 * to MyApplication.firmwarePath on Android Q and later, or to the external storage root on
	 * older versions, and that directory is loaded instead.
	 */
	public FileListAdapter2(Context context, String cameflag) {
		super();
		this.context = context;
		inflater = LayoutInflater.from(context);
		
		fileList = new ArrayList<FileInfo>();
		fileCache = new HashMap<String, FileInfo>();

		this.rootPath = cameflag;
		// Guards the File constructor, which throws on a null path; loadFiles then returns false
		// and the fallback runs.
		File filePath = this.rootPath == null ? null : new File(this.rootPath);
		try {
			if (!loadFiles(filePath, 1)) {
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
					this.rootPath = "" + MyApplication.firmwarePath;
				} else {
					this.rootPath = "" + Environment.getExternalStorageDirectory();
				}
				filePath = new File(this.rootPath);
				loadFiles(filePath, 1);
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
	}

	
	/**
	 * Returns false only for a null or empty path. nLevel is stored as the depth on newly created
	 * entries, but entries taken from fileCache keep the level and parent name they got when first
	 * read.
	 */
	private boolean loadFiles(File filePath, int nLevel)
			throws FileNotFoundException {
		if (filePath == null || filePath.getPath().equals("")) {
			return false;
		}
		
		// The retry always passes level 1, whatever nLevel was.
		if(!filePath.exists()) {
			// For a missing path the parent is loaded instead.
			return loadFiles(new File(resolveDirectory(filePath.getPath())), 1);
		}

		// listFiles returns null when the path is not a readable directory; the list then stays
		// empty and gets the placeholder below.
		File[] files = filePath.listFiles();
		// Cleared before the loop so the previous listing is gone even when files is null.
		fileList.clear();

		if (files != null) {
			for (File file : files) {
				// Dot-prefixed hidden entries are never listed or cached.
				if(file.getName().startsWith(".")) {
					continue;
				}
				if(fileCache.containsKey(file.getAbsolutePath())){
					FileInfo fileInfo = fileCache.get(file.getAbsolutePath());
					fileList.add(fileInfo);
				}else{
					FileInfo fileInfo = new FileInfo();
					// Type 0 marks a folder, type 1 a file, and type 2 is reserved for the empty
					// placeholder.
					if (file.isDirectory()) {
						fileInfo.setType(0);
					} else {
						// 设置文件属性--将所有的文件设置为文件
						fileInfo.setType(1);
					}
					fileInfo.setFileName(file.getName());
					fileInfo.setPfileName(filePath.getName());
					fileInfo.setLevel(nLevel);
					// Only the parent directory is stored, so every full path elsewhere is rebuilt
					// as path + separator + fileName.
					fileInfo.setPath(file.getParent());
					fileCache.put(file.getAbsolutePath(), fileInfo);
					fileList.add(fileInfo);
				}
			}
		}

		// The placeholder stores the directory itself as its path, so fileList.get(0).getPath() is
		// the current directory in both cases, which goToParent relies on.
		if (fileList.isEmpty()) {
			FileInfo fileInfo = new FileInfo();
			fileInfo.setType(2);
			// 目录为空
			fileInfo.setPfileName(filePath.getName());
			fileInfo.setLevel(nLevel);
			fileInfo.setPath(filePath.getPath());
			fileList.add(fileInfo);
		}else{
			Collections.sort(fileList, fileComparator);
		}
		// Positions now refer to new rows, so the old selection is dropped.
		selectedPosition = -1;
		return true;
	}
	
	public void setSelectedPosition(int position) {
		selectedPosition = position;
		notifyDataSetChanged();
	}
	
	/**
	 * Out-of-range indexes are ignored. This neither refreshes the view nor touches fileCache, so
	 * the next load of the directory lists the entry again if it is still on disk.
	 */
	public void removeItem(int index) {
		if(index < fileList.size() && index >= 0) {
			fileList.remove(index);
		}
	}
	
	public int getSelectedPosition() {
		return selectedPosition;
	}
	
	/**
	 * Returns null for the placeholder or an index at or past the end. A negative index throws
	 * inside get, and the catch turns that into null too.
	 */
	public String getFilePath(int position) {
		try {
			if (position < fileList.size() && fileList.get(0).getType() != 2) {
				return fileList.get(position).getPath() + File.separator
						+ fileList.get(position).getFileName();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return null;
	}

	/**
	 * A null path gives "". Paths that StringUtils.contrast matches against firmwarePath minus its
	 * last character, or against the external storage root, come back unchanged. Otherwise the
	 * last segment is cut: "/storage/emulated/0/DCIM" gives "/storage/emulated/0", while "/x" or
	 * "abc" have no slash past index 0 and give null.
	 */
	private String resolveDirectory(String path){
		if(path == null){
			return "";
		}

		String firmwarePath = MyApplication.firmwarePath;

		if(firmwarePath != null && StringUtils.contrast(path, firmwarePath.substring(0, firmwarePath.length() - 1))){
			return path;
		}
		if( StringUtils.contrast(path , "" + Environment.getExternalStorageDirectory())){
			return path;
		}
		// 去掉最后一级路径，得到上一级目录
		int i = path.lastIndexOf("/");
		String parentPath = null;
		if(i > 0) {
			parentPath = path.substring(0, i);
		}
		return parentPath;
	}

	/**
	 * Reports zero rows for the placeholder, so an empty directory shows an empty list.
	 */
	@Override
	public int getCount() {
		if(fileList != null) {
			if(fileList.size() > 0 && fileList.get(0).getType() == 2) {
				return 0;
			}else{
				return fileList.size();
			}
		}
		return 0;
	}

	/**
	 * Row data is reached through getFilePath and enterDirectory by position, not through getItem.
	 */
	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	/**
	 * The views found after inflation are cached in a FileViewHolder on the row's tag so recycled
	 * rows skip findViewById. parent is cast to ListView for the listener calls.
	 */
	@Override
	public View getView(int position, View convertView, final ViewGroup parent) {
		final FileViewHolder finalHolder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.xm_ui_lib_filemanager_filelist_swipe_menu, null);

			finalHolder = new FileViewHolder();
			finalHolder.icon = (ImageView) convertView.findViewById(R.ResIds.icon);
			finalHolder.fileNameText = (TextView) convertView.findViewById(R.ResIds.filename);
			finalHolder.deleteButton = (TextView) convertView.findViewById(R.ResIds.btn_delete);
			finalHolder.deleteButton.setText(FunSDK.TS("Delete"));
			finalHolder.itemView = convertView.findViewById(R.ResIds.item_view);
			finalHolder.swipeMenu = (SwipeMenuLayout)convertView.findViewById(R.ResIds.swipe_menu) ;
			convertView.setTag(finalHolder);
		} else {
			finalHolder = (FileViewHolder) convertView.getTag();
		}
		// Reset first because a recycled row may still be red from an earlier selection.
		finalHolder.fileNameText.setTextColor(finalHolder.fileNameText.getResources().getColor(R.color.default_normal_text_color));

		// 设置item的内容
		if (fileList.get(position).getType() == 0) {
			finalHolder.icon.setImageResource(R.drawable.xm_ui_lib_folder);
		} else if (fileList.get(position).getType() == 1) {
			finalHolder.icon.setImageResource(R.drawable.xm_ui_lib_file);
			// Only file rows can turn red; folder rows never show the selection.
			if ( selectedPosition == position ) {
				finalHolder.fileNameText.setTextColor(finalHolder.fileNameText.getResources().getColor(R.color.invalid_red));
			}
		}
		
		finalHolder.fileNameText.setText(fileList.get(position).getFileName());
		// Listeners are rebound on each bind so the captured position matches the row's current
		// content. The swipe menu closes after a delete press even when no listener is set.
		finalHolder.deleteButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (getListener(FileListAdapter2.this) != null) {
					getListener(FileListAdapter2.this).onDeleteClick(position, (ListView) parent);
				}
				finalHolder.swipeMenu.closeMenu();
			}
		});
		finalHolder.itemView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (getListener(FileListAdapter2.this) != null) {
					getListener(FileListAdapter2.this).onItemClick2(position, (ListView) parent);
				}
			}
		});
		return convertView;
	}

	class FileViewHolder {
		ImageView icon;
		TextView fileNameText;
		TextView deleteButton;
		View itemView;
		SwipeMenuLayout swipeMenu;
	}

	public void setListener(OnFileActionListener listener) {
		this.listener = listener;
	}

	/**
	 * Read at click time, so a listener set after rows were bound is still used.
	 */
	private static OnFileActionListener getListener(FileListAdapter2 adapter) {
		return adapter.listener;
	}

	public interface OnFileActionListener {
		void onDeleteClick(int position, AdapterView<?> parent);

		void onItemClick2(int position, AdapterView<?> parent);
	}

	/**
	 * Loads the tapped row one level deeper than that row and refreshes. Returns the path entered,
	 * or null when the position is out of range or the list is the placeholder.
	 */
	public String enterDirectory(int position) {
		String filePath = null;
		if (position < fileList.size() && fileList.get(0).getType() != 2) {
			try {
				filePath = fileList.get(position).getPath()
						+ File.separator
						+ fileList.get(position).getFileName();
				// 进入下一层
				loadFiles(new File(filePath), fileList.get(position).getLevel() + 1);
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			}
			notifyDataSetChanged();
		}
		return filePath;
	}

	/**
	 * Takes the current directory from the first row, resolves its parent and reloads at level 0.
	 * At a storage root resolveDirectory returns the root itself, so the same directory reloads.
	 * Returns null when the list is empty or there is no parent, and refreshes in every case past
	 * the empty check.
	 */
	public String goToParent() {
		String filePath = null;
		if(fileList.size() <= 0) {
			return null;
		}
		try {
			filePath = resolveDirectory(fileList.get(0).getPath());
			if(filePath != null){
				// 进入上一层
				loadFiles(new File(filePath), 0);
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
		notifyDataSetChanged();
		return filePath;
	}
}
