/*
 * Lets the user browse device storage and pick a file whose name ends with a given suffix, then
 * passes the path shown in the title bar to a host that implements FileSelectListener.
 * onViewCreated binds the views and runs initData, which builds one list page per storage root,
 * resolves each root's folder and sets up a ViewPager with one FileListAdapter2 per root. The
 * title bar text doubles as the current selection: entering folders, going up, choosing a file and
 * deleting entries all rewrite it, while internalPath and externalPath track the folder each page
 * shows. Which roots exist depends on the API level and on all-files access.
 */
package com.sydevia.fragment;

import app.ui.adapter.FileListAdapter2;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.cz.czeye.R;
import com.lib.FunSDK;
import com.lib.sdk.bean.StringUtils;
import com.mobile.base.BaseListFragment;
import com.mobile.main.MyApplication;
import com.ui.controls.XTitleBar;
import com.sydevia.widget.FileManagerListLayout;
import com.sydevia.widget.IndicatorView;

import app.util.FileUtils2;

import java.io.File;
import java.util.ArrayList;

public class FileManagerFragment extends BaseListFragment implements
		View.OnClickListener, AdapterView.OnItemClickListener,
		FileListAdapter2.OnFileActionListener {

	public interface FileSelectListener {
		void onPathSelected(String path);
	}

	public FileSelectListener fileSelectListener;
	public XTitleBar titleBar;
	public Button okButton;

	public ViewPager viewPager;
	public IndicatorView indicatorView;
	/**
	 * One FileManagerListLayout per storage root, in the same order as rootPaths; these are the
	 * pager's pages.
	 */
	public ArrayList<View> pageViews = new ArrayList<>();
	/**
	 * Translated root labels used as page titles; a size of 1 or 2 selects the page layout
	 * everywhere below.
	 */
	public ArrayList<String> rootPaths;
	/**
	 * Starts as the "cur_path" argument; from API 29 on resolveStoragePaths replaces it with
	 * MyApplication.firmwarePath, below that it keeps the argument, and navigation on the internal
	 * page then updates it.
	 */
	public String internalPath = null;
	public FileListAdapter2 internalAdapter = null;
	public FileListAdapter2 externalAdapter = null;

	public String externalPath = null;
	public String fileSuffix;

	/**
	 * Packs the start folder and required file suffix into the arguments that initData reads back.
	 */
	public static FileManagerFragment newInstance(String curPath, String suffix){
		Bundle args = new Bundle();
		args.putString("cur_path", curPath);
		args.putString("file_suffix", suffix);
		FileManagerFragment fragment = new FileManagerFragment();
		fragment.setArguments(args);
		return fragment;
	}
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// consume touches so they do not reach the views underneath
		view.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return true;
			}
		});
		// bindViews must run first, because initData uses titleBar, okButton, viewPager and
		// indicatorView.
		bindViews(view);
		initData();
	}

	public final void initData() {
		Bundle args = getArguments();
		internalPath = args.getString("cur_path");
		fileSuffix = args.getString("file_suffix");
		// buildPageList fills rootPaths and resolveStoragePaths the path fields, and setupPager
		// needs both to build its adapters.
		buildPageList();
		resolveStoragePaths();
		setupPager();
		// OK starts enabled only when no suffix was given; otherwise it waits until a matching
		// file is chosen.
		okButton.setEnabled(StringUtils.isStringNULL(fileSuffix));
	}

	public final void buildPageList(){

		rootPaths = new ArrayList<>();
		// Example: above API 29 with all-files access there are two roots, external first, so page
		// 0 is external and page 1 internal; without that access, or on API 29 itself, only
		// internal; below 29 only external.
		if(Build.VERSION.SDK_INT > Build.VERSION_CODES.Q){
			if(Environment.isExternalStorageManager()){
				rootPaths.add(FunSDK.TS("TR_External_Storage"));
				rootPaths.add(FunSDK.TS("TR_Internal_Storage"));
			}else{
				rootPaths.add(FunSDK.TS("TR_Internal_Storage"));
			}
		}else if(Build.VERSION.SDK_INT == Build.VERSION_CODES.Q){
			rootPaths.add(FunSDK.TS("TR_Internal_Storage"));
		}else{
			rootPaths.add(FunSDK.TS("TR_External_Storage"));
		}

		for(int i = 0; i < rootPaths.size(); ++i){
			FileManagerListLayout fileManagerListLayout = new FileManagerListLayout(getContext());
			fileManagerListLayout.getListView().setOnItemClickListener(this);
			// The tag holds the page index, which back and onItemClick read to decide which path
			// field to update.
			fileManagerListLayout.getListView().setTag(i);
			pageViews.add(fileManagerListLayout);
		}
	}

	public final void bindViews(View view){
		titleBar = (XTitleBar)view.findViewById(R.id.xb_file_manager);
		titleBar.setLeftClick(new XTitleBar.LeftClickListener() {
			@Override
			public void onLeftClick() {
				FileManagerFragment.this.back();
			}
		});
		okButton = (Button) view.findViewById(R.id.xm_ui_lib_ok);
		okButton.setOnClickListener(this);
		view.findViewById(R.id.xm_ui_lib_cancel).setOnClickListener(this);

		viewPager = view.findViewById(R.id.vp_filemanager);
		indicatorView = view.findViewById(R.id.indicator_view);
	}

	public final void setupPager(){

		if(rootPaths == null)
			return;

		FileManagerPagerAdapter fileManagerPagerAdapter = new FileManagerPagerAdapter();
		viewPager.setAdapter(fileManagerPagerAdapter);
		indicatorView.setupWithViewPager(viewPager);

		// With a single page, the API level decides whether the internal or the external adapter
		// is built; the other one stays null.
		if(rootPaths.size() == 1){
			indicatorView.setVisibility(View.GONE);
			if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q){
				internalAdapter = new FileListAdapter2(getContext(), internalPath);
				titleBar.setTitleTextWithFocus(internalPath);
			}else{
				externalAdapter = new FileListAdapter2(getContext(), externalPath);
				titleBar.setTitleTextWithFocus(externalPath);
			}
		}else if(rootPaths.size() == 2){
			indicatorView.setVisibility(View.VISIBLE);
			titleBar.setTitleTextWithFocus(externalPath);
			externalAdapter = new FileListAdapter2(getContext(), externalPath);
			internalAdapter = new FileListAdapter2(getContext(), internalPath);
		}

		if(externalAdapter != null)
			externalAdapter.setListener(this);
		if(internalAdapter != null)
			internalAdapter.setListener(this);
		viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

			}

			@Override
			public void onPageSelected(int position) {
				refreshPage(position);
			}

			@Override
			public void onPageScrollStateChanged(int state) {

			}
		});
		// Page 0 is filled directly, because the page-change listener fires only on later page
		// changes.
		refreshPage(0);
	}

	/**
	 * Attaches the adapter that belongs to the page and shows the empty-folder image instead of
	 * the list when it has no rows. Example: with two roots, position 1 gets internalAdapter and
	 * the title becomes internalPath.
	 */
	public final void refreshPage(int position){
		FileManagerListLayout fileManagerListLayout = (FileManagerListLayout)pageViews.get(position);
		ListView listView = fileManagerListLayout.getListView();
		ImageView imageView = fileManagerListLayout.getImageView();
		if(rootPaths != null && rootPaths.size() == 1){
			if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q){
				titleBar.setTitleTextWithFocus(internalPath);
				listView.setAdapter(internalAdapter);
			}else{
				titleBar.setTitleTextWithFocus(externalPath);
				listView.setAdapter(externalAdapter);
			}

		}else if(rootPaths != null && rootPaths.size() == 2){
			if(position == 0){
				titleBar.setTitleTextWithFocus(externalPath);
				listView.setAdapter(externalAdapter);
			}else if(position == 1){
				titleBar.setTitleTextWithFocus(internalPath);
				listView.setAdapter(internalAdapter);
			}
		}

		if(listView.getAdapter().getCount() == 0){
			listView.setVisibility(View.GONE);
			imageView.setVisibility(View.VISIBLE);
		}else{
			listView.setVisibility(View.VISIBLE);
			imageView.setVisibility(View.GONE);
		}
	}

	/**
	 * Serves the prebuilt views from pageViews, adding and removing them from the container; each
	 * view is also its own key, so isViewFromObject is an identity check.
	 */
	public class FileManagerPagerAdapter extends PagerAdapter{

		@Override
		public boolean isViewFromObject(@NonNull View view, @NonNull Object o) {
			return view == o;
		}

		@Override
		public int getCount() {
			return rootPaths == null ? 0 : rootPaths.size();
		}

		@Nullable
		@Override
		public CharSequence getPageTitle(int position) {
			return rootPaths.get(position);
		}

		@NonNull
		@Override
		public Object instantiateItem(@NonNull ViewGroup container, int position) {
			View view = pageViews.get(position);
			container.addView(view);
			return view;
		}

		@Override
		public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
			container.removeView(pageViews.get(position));
		}

	}

	/**
	 * Applies the same API-level and all-files-access rules as buildPageList, so the path fields
	 * match the pages built there.
	 */
	public final void resolveStoragePaths(){
		if(Build.VERSION.SDK_INT > Build.VERSION_CODES.Q){
			if(Environment.isExternalStorageManager()){
				externalPath = Environment.getExternalStorageDirectory() + "";
				internalPath = MyApplication.firmwarePath + "";
			}else{
				internalPath = MyApplication.firmwarePath + "";
				titleBar.setTitleTextWithFocus(internalPath);
			}
		}else if(Build.VERSION.SDK_INT == Build.VERSION_CODES.Q){
			internalPath = MyApplication.firmwarePath + "";
			titleBar.setTitleTextWithFocus(internalPath);
		}else{
			externalPath = Environment.getExternalStorageDirectory() + "";
			titleBar.setTitleTextWithFocus(externalPath);
		}
	}

	@Override
	public void onAttach(Context context) {
		// Only a host that implements FileSelectListener becomes the listener; otherwise
		// confirming just closes the screen.
		if (context instanceof FileSelectListener) {
			fileSelectListener = (FileSelectListener) context;
		}
		super.onAttach(context);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		fileSelectListener = null;
	}

	@Override
	public View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return LayoutInflater.from(getActivity()).inflate(
				R.layout.xm_ui_lib_filemanager, null);
	}

	/**
	 * Moves the current page's list one folder up, updating the title, the matching path field and
	 * the empty image; at the top folder it hands over to the host's back handling.
	 */
	public final void back() {
		FileManagerListLayout fileManagerListLayout = (FileManagerListLayout)viewPager.getChildAt(viewPager.getCurrentItem());
		ListView listView = fileManagerListLayout.getListView();
		FileListAdapter2 adapter = (FileListAdapter2) listView
				.getAdapter();
		if (adapter != null) {
			// The folder shown before going up: the title, or the folder of the file chosen in it.
			File shown = new File(titleBar.getTitleText());
			if (shown.isFile()) {
				shown = shown.getParentFile();
			}
			String path = adapter.goToParent();
			// Going up drops any file selection, so OK stays disabled until a matching file is
			// chosen again.
			okButton.setEnabled(false);
			if (!StringUtils.isStringNULL(path)) {
				titleBar.setTitleTextWithFocus(path);
			}
			// Tag 1 is always the internal page; tag 0 is internal only on API 29 and above with
			// one root, otherwise external, matching the order from buildPageList.
			if (listView.getTag() instanceof Integer) {
				if ((Integer) listView.getTag() == 1) {
					internalPath = path;
				} else if ((Integer) listView.getTag() == 0) {
					if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && rootPaths.size() == 1){
						internalPath = path;
					}else{
						externalPath = path;
					}
				}
				ImageView imageView = fileManagerListLayout.getImageView();
				if (adapter.getCount() == 0) {
					imageView.setVisibility(View.VISIBLE);
				} else {
					imageView.setVisibility(View.GONE);
				}
			}


			// The host's back handling runs only when there is no parent directory to move to, that
			// is at the top folder, where going up stays in the folder shown.
			if (StringUtils.isStringNULL(path) || new File(path).equals(shown)) {
				getActivity().onBackPressed();
			}

		}
	}

	/**
	 * Reports the title text, which is either the selected file or the current folder, then closes
	 * through the host's back handling.
	 */
	public final void onConfirm(View view) {

		if (fileSelectListener != null) {
			fileSelectListener.onPathSelected(titleBar.getTitleText());
		}
		closeFragment(view);
	}

	public final void closeFragment(View view) {
		getActivity().onBackPressed();
	}

	@Override
	public void onItemClick2(int position, AdapterView<?> parent) {
		// Adapter callbacks carry no view or id, so null and -1 are passed; onItemClick uses
		// neither.
		onItemClick(parent, null, position, -1);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		FileListAdapter2 adapter = (FileListAdapter2) parent.getAdapter();
		String path = adapter.getFilePath(position);
		if (StringUtils.isStringNULL(path)) {
			return;
		}
		File file = new File(path);
		if (file.isDirectory()) {
			// Entering a folder drops any file selection, so OK is disabled.
			okButton.setEnabled(false);
			String nextPath = adapter.enterDirectory(position);
			if (!StringUtils.isStringNULL(nextPath)) {
				titleBar.setTitleTextWithFocus(nextPath);
				if (parent.getTag() instanceof Integer) {
					Integer i = (Integer) parent.getTag();
					if (i == 1) {
						internalPath = nextPath;
					} else if (i == 0) {
						if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && rootPaths.size() == 1){
							internalPath = nextPath;
						}else{
							externalPath = nextPath;
						}
					}
					FileManagerListLayout fileManagerListLayout = (FileManagerListLayout)pageViews.get(i);
					ImageView imageView = fileManagerListLayout.getImageView();
					if (adapter.getCount() == 0) {
						imageView.setVisibility(View.VISIBLE);
					} else {
						imageView.setVisibility(View.GONE);
					}
				}
			}
		} else {
			// Example: with suffix ".bin", "/sdcard/fw.bin" becomes the title, is marked selected
			// and enables OK, while "/sdcard/a.txt" only shows the toast.
			if (path.endsWith(fileSuffix)) {
				titleBar.setTitleTextWithFocus(path);
				adapter.setSelectedPosition(position);
				okButton.setEnabled(true);
			} else {
				Toast.makeText(getContext(),
						FunSDK.TS("TR_Local_Upgrade_Tip"),
						Toast.LENGTH_LONG).show();
			}
		}
	}

	@Override
	public void onDeleteClick(int position, AdapterView<?> parent) {
		FileListAdapter2 adapter = (FileListAdapter2) parent.getAdapter();
		String path = adapter.getFilePath(position);
		if (StringUtils.isStringNULL(path)) {
			return;
		}
		File file = new File(path);
		FileUtils2.clearDirectory(file, true);
		adapter.removeItem(position);
		if (adapter.getSelectedPosition() != -1) {
			if (adapter.getSelectedPosition() == position) {
				adapter.setSelectedPosition(-1);
				titleBar.setTitleTextWithFocus(file.getParentFile().getPath());
				okButton.setEnabled(false);
			} else if (adapter.getSelectedPosition() > position) {
				adapter.setSelectedPosition(adapter.getSelectedPosition() - 1);
			} else {
				adapter.notifyDataSetChanged();
			}
		} else {
			adapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.xm_ui_lib_ok:
			onConfirm(v);
			break;
		case R.id.xm_ui_lib_cancel:
			closeFragment(v);
			break;
		default:
			break;
		}
	}
}
