/*
 * Keeps a persisted list of device serial numbers marked exempt, stored as a JSON array in the app
 * files directory. init must run first: it sets the file path and loads the stored entries.
 * addExemptIfMatches adds a serial when its model and build date match the fixed rule table, and
 * each new serial rewrites the whole file. FishEyeFrameCache checks isExempt and returns no cached
 * frame for such serials.
 */
package app.util;

import android.content.Context;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

public class DeviceTypeChecker {

    public String filePath = null;
    public List<String> serialNumbers = new ArrayList<>();

    public static class DewarpRule {
        public String model;
        public String date;

        public DewarpRule(String model, String date){
            this.model = model;
            this.date = date;
        }
    }

    /**
     * Model and date are both prefix matches, so longer strings still match. One model may appear
     * with several dates, and any one pair is enough.
     */
    public static List<DewarpRule> rules = new ArrayList<>();

    static {
        rules.add(new DewarpRule("HI3518E_RA50H10L","2017-02-15"));
        rules.add(new DewarpRule("HI3518E_RA53H13","2017-01-03"));

        rules.add(new DewarpRule("HI3518EV200_RC50H20","2017-03-02"));
        rules.add(new DewarpRule("HI3518EV200_RC50H20","2016-12-23"));
        rules.add(new DewarpRule("HI3518EV200_RC50H20","2016-11-26"));

        rules.add(new DewarpRule("HI3518E_50H10L","2016-12-14"));
        rules.add(new DewarpRule("HI3518E_53H13","2017-01-12"));
    }

    public boolean matchesRule(String deviceModel, String buildDate) {
        for (int i = 0; i < rules.size(); i++) {
            DewarpRule rule = rules.get(i);
            if (deviceModel.startsWith(rule.model)) {
                if (buildDate.startsWith(rule.date)) {
                    return true;
                }
            }
        }
        return false;
    }

    public final void load() {
        try {
            // Entries are appended to the current list, which is not cleared first. A missing file
            // or malformed JSON leaves the list as it was.
            byte[] bytes = FileUtils2.readBytes(filePath);
            String text = new String(bytes);
            JSONArray arr = new JSONArray(text);
            for (int i = 0; i < arr.length(); i++) {
                String sn = arr.getString(i);
                serialNumbers.add(sn);
            }
        } catch (Exception e) {
        }
    }

    public void addExemptIfMatches(String model, String date, String sn) {
        if (matchesRule(model, date)) {
            addExempt(sn);
        }
    }

    public final void save() {
        try {
            JSONArray arr = new JSONArray();

            for (String sn : serialNumbers) {
                arr.put(sn);
            }

            String text = arr.toString();
            FileUtils2.writeText(filePath, text);
        } catch (Exception e) {

        }
    }

    public static DeviceTypeChecker instance;
    public static DeviceTypeChecker getInstance() {
        if (instance == null) {
            instance = new DeviceTypeChecker();
        }
        return instance;
    }

    public void init(Context context) {
        Context app = context.getApplicationContext();
        filePath = app.getFilesDir().getAbsolutePath() + File.separator + "special_dontdewarp";
        load();
    }

    public void addExempt(String sn) {
        // Duplicates are ignored, and the file is rewritten only when the list grows.
        if (serialNumbers.contains(sn) == false) {
            serialNumbers.add(sn);
            save();
        }
    }

    public boolean isExempt(String sn) {
        return serialNumbers.contains(sn);
    }

}
