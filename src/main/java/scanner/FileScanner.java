package scanner;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;

/**
 * Lists the files of a local media folder, laid out as root/&lt;device id&gt;/&lt;yyyy-MM-dd&gt;/file
 * (files lying directly in a folder are listed too).
 */
public class FileScanner {

    /**
     * All files under root. devIds, when not null, keeps only the device folders it has as keys;
     * day, when not 0, keeps only the folder of that day (a time in milliseconds).
     */
    public static ObservableSource<File> scan(File root, HashMap<String, String> devIds, long day) {
        String dayName = day != 0 ? new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(day) : null;
        List<File> files = new ArrayList<>();
        File[] devDirs = root.listFiles();
        if (devDirs != null) {
            for (File devDir : devDirs) {
                if (devDir.isFile()) {
                    files.add(devDir);
                    continue;
                }
                if (devIds != null && !devIds.containsKey(devDir.getName())) {
                    continue;
                }
                File[] dayDirs = devDir.listFiles();
                if (dayDirs == null) {
                    continue;
                }
                for (File dayDir : dayDirs) {
                    if (dayDir.isFile()) {
                        files.add(dayDir);
                        continue;
                    }
                    if (dayName != null && !dayName.equals(dayDir.getName())) {
                        continue;
                    }
                    File[] dayFiles = dayDir.listFiles();
                    if (dayFiles != null) {
                        for (File file : dayFiles) {
                            if (file.isFile()) {
                                files.add(file);
                            }
                        }
                    }
                }
            }
        }
        return Observable.fromIterable(files);
    }
}
