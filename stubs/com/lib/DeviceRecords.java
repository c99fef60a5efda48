// Stand-in for the device maker's native device SDK: the recordings and snapshots a device keeps on
// its card and in the cloud. A device has been recording since before it was first asked: its card
// holds videos (regular and alarm) and alarm snapshots on three days (today, yesterday and three
// days ago), and the cloud holds alarm videos on two days (today and two days ago).
package com.lib;

import android.graphics.Bitmap;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.lib.sdk.struct.H264_DVR_FILE_DATA;
import com.lib.sdk.struct.H264_DVR_FINDINFO;
import com.lib.sdk.struct.H264_DVR_TIME;
import com.lib.sdk.struct.SDK_SYSTEM_TIME;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class DeviceRecords {
    /** Record types as the time bar packs them, one per minute: 1 regular, 2 alarm. */
    public static final int TYPE_REGULAR = 1;
    public static final int TYPE_ALARM = 2;
    /** The file type of a search for pictures (H264_DVR_FINDINFO.st_1_nFileType). */
    public static final int FILE_PICTURES = 10;

    public static class Record {
        public final int channel;
        /** Seconds since 1970. */
        public final long start;
        public final long end;
        public final int type;
        public final boolean picture;

        Record(int channel, long start, long end, int type, boolean picture) {
            this.channel = channel;
            this.start = start;
            this.end = end;
            this.type = type;
            this.picture = picture;
        }
    }

    static final Map<String, List<Record>> cards = new ConcurrentHashMap<>();
    static final Map<String, List<Record>> clouds = new ConcurrentHashMap<>();

    static long at(int dayOffset, int hour, int minute) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_MONTH, dayOffset);
        c.set(Calendar.HOUR_OF_DAY, hour);
        c.set(Calendar.MINUTE, minute);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c.getTimeInMillis() / 1000;
    }

    public static synchronized List<Record> card(String sn) {
        List<Record> list = cards.get(sn);
        if (list == null) {
            list = new ArrayList<>();
            for (int day : new int[]{-3, -1, 0}) {
                list.add(new Record(0, at(day, 8, 0), at(day, 8, 10), TYPE_REGULAR, false));
                list.add(new Record(0, at(day, 12, 30), at(day, 12, 32), TYPE_ALARM, false));
                list.add(new Record(0, at(day, 12, 30), at(day, 12, 30), TYPE_ALARM, true));
                list.add(new Record(0, at(day, 20, 0), at(day, 20, 15), TYPE_REGULAR, false));
                list.add(new Record(0, at(day, 20, 5), at(day, 20, 5), TYPE_ALARM, true));
            }
            cards.put(sn, list);
        }
        return list;
    }

    public static synchronized List<Record> cloud(String sn) {
        List<Record> list = clouds.get(sn);
        if (list == null) {
            list = new ArrayList<>();
            for (int day : new int[]{-2, 0}) {
                list.add(new Record(0, at(day, 9, 15), at(day, 9, 16), TYPE_ALARM, false));
                list.add(new Record(0, at(day, 18, 40), at(day, 18, 42), TYPE_ALARM, false));
            }
            clouds.put(sn, list);
        }
        return list;
    }

    static long seconds(int year, int month, int day, int hour, int minute, int second) {
        Calendar c = Calendar.getInstance();
        c.clear();
        c.set(year, month - 1, day, hour, minute, second);
        return c.getTimeInMillis() / 1000;
    }

    static long seconds(H264_DVR_TIME t) {
        return seconds(t.st_0_dwYear, t.st_1_dwMonth, t.st_2_dwDay, t.st_3_dwHour, t.st_4_dwMinute, t.st_5_dwSecond);
    }

    static long seconds(SDK_SYSTEM_TIME t) {
        return seconds(t.st_0_year, t.st_1_month, t.st_2_day, t.st_4_hour, t.st_5_minute, t.st_6_second);
    }

    /**
     * Whether a record matches a search's file type: 0 every video, FILE_PICTURES the pictures,
     * (mask << 8) | 1 the videos whose type has a bit in mask (regular: 7, 17; alarm: 0, 8, 12, 18).
     */
    static boolean matches(Record r, int fileType) {
        if (fileType == FILE_PICTURES) {
            return r.picture;
        }
        if (r.picture) {
            return false;
        }
        int mask = (fileType & 0xff) == 1 ? fileType >>> 8 : 0;
        if (mask == 0) {
            return true;
        }
        int bits = r.type == TYPE_REGULAR ? (1 << 7) | (1 << 17) : (1 | (1 << 8) | (1 << 12) | (1 << 18));
        return (mask & bits) != 0;
    }

    /** The records of channel that overlap begin..end (seconds), oldest first. */
    static List<Record> find(List<Record> list, int channel, long begin, long end, int fileType) {
        List<Record> found = new ArrayList<>();
        for (Record r : list) {
            if (r.channel == channel && r.end >= begin && r.start <= end && matches(r, fileType)) {
                found.add(r);
            }
        }
        found.sort((a, b) -> Long.compare(a.start, b.start));
        return found;
    }

    static void setTime(SDK_SYSTEM_TIME t, long seconds) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(seconds * 1000);
        t.st_0_year = c.get(Calendar.YEAR);
        t.st_1_month = c.get(Calendar.MONTH) + 1;
        t.st_2_day = c.get(Calendar.DAY_OF_MONTH);
        t.st_3_wday = c.get(Calendar.DAY_OF_WEEK) - 1;
        t.st_4_hour = c.get(Calendar.HOUR_OF_DAY);
        t.st_5_minute = c.get(Calendar.MINUTE);
        t.st_6_second = c.get(Calendar.SECOND);
    }

    static String format(String pattern, long seconds) {
        return new SimpleDateFormat(pattern, Locale.ENGLISH).format(new Date(seconds * 1000));
    }

    /** The card's file name: /idea0/yyyy-MM-dd/001/HH.mm.ss-HH.mm.ss[R][@id][0].h264 (A for alarm; .jpg for pictures). */
    static String fileName(Record r) {
        String kind = r.type == TYPE_REGULAR ? "R" : "A";
        String ext = r.picture ? "jpg" : "h264";
        return "/idea0/" + format("yyyy-MM-dd", r.start) + "/" + String.format(Locale.ENGLISH, "%03d", r.channel + 1) + "/"
                + format("HH.mm.ss", r.start) + "-" + format("HH.mm.ss", r.end) + "[" + kind + "][@" + Long.toHexString(r.start)
                + "][0]." + ext;
    }

    static H264_DVR_FILE_DATA fileData(Record r) {
        H264_DVR_FILE_DATA file = new H264_DVR_FILE_DATA();
        file.st_0_ch = r.channel;
        file.st_1_size = r.picture ? 120 : (int) Math.max(1, (r.end - r.start) * 64);
        StructBytes.setText(file.st_2_fileName, fileName(r));
        setTime(file.st_3_beginTime, r.start);
        setTime(file.st_4_endTime, r.end);
        return file;
    }

    /** The files of a card search (DevFindFile), at most max of them. */
    public static List<H264_DVR_FILE_DATA> findFiles(String sn, H264_DVR_FINDINFO info, int max) {
        List<H264_DVR_FILE_DATA> files = new ArrayList<>();
        for (Record r : find(card(sn), info.st_0_nChannelN0, seconds(info.st_2_startTime), seconds(info.st_3_endTime),
                info.st_1_nFileType)) {
            if (files.size() < max) {
                files.add(fileData(r));
            }
        }
        return files;
    }

    /** The file of the card with this name, or null. */
    public static Record cardFile(String sn, String name) {
        for (Record r : card(sn)) {
            if (fileName(r).equals(name)) {
                return r;
            }
        }
        return null;
    }

    /** The cloud's video of channel that overlaps begin..end (seconds), or null. */
    public static Record cloudFile(String sn, int channel, long begin, long end) {
        List<Record> found = find(cloud(sn), channel, begin, end, 0);
        return found.isEmpty() ? null : found.get(0);
    }

    /** Writes the file's content to path: a picture as a small JPEG, a video as the stream's name. */
    public static boolean write(Record r, String path) {
        if (r.picture) {
            return picture(path);
        }
        File file = new File(path);
        if (file.getParentFile() != null) {
            file.getParentFile().mkdirs();
        }
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(fileName(r).getBytes(StandardCharsets.UTF_8));
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    /** Writes the picture the records show (a small JPEG) to path. */
    public static boolean picture(String path) {
        File file = new File(path);
        if (file.getParentFile() != null) {
            file.getParentFile().mkdirs();
        }
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap picture = Bitmap.createBitmap(64, 36, Bitmap.Config.ARGB_8888);
            picture.eraseColor(0xFF3D9BFF);
            picture.compress(Bitmap.CompressFormat.JPEG, 80, out);
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    /** Writes the thumbnail of the video of channel (card or cloud list) that overlaps begin..end to path; false when there is none. */
    public static boolean thumbnail(List<Record> list, int channel, long begin, long end, String path) {
        return !find(list, channel, begin, end, 0).isEmpty() && picture(path);
    }

    /**
     * A day's records as the time bar reads them: 720 bytes of two minutes each, the low 4 bits
     * the type of the first minute, the high 4 bits that of the second; null when there is none.
     */
    public static byte[] dayBitmap(List<Record> list, int channel, long dayStart, int fileType) {
        byte[] map = new byte[720];
        boolean any = false;
        for (Record r : find(list, channel, dayStart, dayStart + 86399, fileType)) {
            long from = Math.max(r.start, dayStart) - dayStart;
            long to = Math.min(r.end, dayStart + 86399) - dayStart;
            for (long minute = from / 60; minute <= to / 60 && minute < 1440; minute++) {
                int index = (int) (minute / 2);
                map[index] |= (byte) (minute % 2 == 0 ? r.type : r.type << 4);
                any = true;
            }
        }
        return any ? map : null;
    }

    /** Bit d set when day d + 1 of the month (1 to 12) holds a file of the kind ("jpg" pictures, else videos). */
    public static int monthMask(List<Record> list, int channel, int year, int month, String fileType) {
        boolean pictures = "jpg".equals(fileType);
        int mask = 0;
        for (Record r : list) {
            Calendar c = Calendar.getInstance();
            c.setTimeInMillis(r.start * 1000);
            if ((channel < 0 || r.channel == channel) && r.picture == pictures
                    && c.get(Calendar.YEAR) == year && c.get(Calendar.MONTH) + 1 == month) {
                mask |= 1 << (c.get(Calendar.DAY_OF_MONTH) - 1);
            }
        }
        return mask;
    }

    /** The cloud's days with videos in the month of time (seconds): {"Dates": [{"Time"}, ...]}, newest first. */
    public static String cloudDates(String sn, int channel, long time) {
        Calendar month = Calendar.getInstance();
        month.setTimeInMillis(time * 1000);
        List<String> days = new ArrayList<>();
        for (Record r : cloud(sn)) {
            Calendar c = Calendar.getInstance();
            c.setTimeInMillis(r.start * 1000);
            String day = format("yyyy-MM-dd 00:00:00", r.start);
            if (r.channel == channel && c.get(Calendar.YEAR) == month.get(Calendar.YEAR)
                    && c.get(Calendar.MONTH) == month.get(Calendar.MONTH) && !days.contains(day)) {
                days.add(0, day);
            }
        }
        JSONArray dates = new JSONArray();
        for (String day : days) {
            JSONObject date = new JSONObject();
            date.put("Time", day);
            dates.add(date);
        }
        JSONObject root = new JSONObject();
        root.put("Dates", dates);
        return root.toJSONString();
    }

    /** The cloud's videos between begin and end (seconds): {"VideoArray": [{"StartTime", "StopTime"}, ...]}, newest first. */
    public static String cloudVideos(String sn, int channel, long begin, long end) {
        List<Record> found = find(cloud(sn), channel, begin, end, 0);
        JSONArray videos = new JSONArray();
        for (int i = found.size() - 1; i >= 0; i--) {
            JSONObject video = new JSONObject();
            video.put("StartTime", format("yyyy-MM-dd HH:mm:ss", found.get(i).start));
            video.put("StopTime", format("yyyy-MM-dd HH:mm:ss", found.get(i).end));
            videos.add(video);
        }
        JSONObject root = new JSONObject();
        root.put("VideoArray", videos);
        return root.toJSONString();
    }
}
