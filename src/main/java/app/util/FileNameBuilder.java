/*
 * Builds local file names for alarm clips, recorded segments and search results from SDK
 * structures, each assembled in a StringBuffer from timestamps, separators and an extension.
 * Record names carry an index or code that getFileIndex and getFileCode extract from the segment's
 * byte-array file name through MediaNameUtils. A null alarm, segment or search record gives an
 * empty name, and the two getters return 0 for it.
 */
package app.util;

import com.lib.sdk.bean.alarm.AlarmInfo;
import com.lib.sdk.struct.H264_DVR_FILE_DATA;
import com.lib.sdk.struct.H264_DVR_FINDINFO;

import common.DeviceUtils;
import bytes.ByteUtils;

/**
 * 文件命名工具类
 */
public class FileNameBuilder {

    /** 根据报警信息构建文件名 */
    public static String buildAlarmFileName(String devMac, AlarmInfo alarm, boolean isThumbnail) {
        StringBuffer sb = new StringBuffer();
        if (alarm != null) {
            sb.append(alarm.getStartTime());
            sb.append("_");
            // Channel and id are appended with no separator between them, e.g. start T, channel 3
            // and id 12 give T_312.mp4, or T_312_thumb.mp4 for a thumbnail.
            sb.append(alarm.getChannel());
            sb.append(alarm.getId());
            if (isThumbnail) {
                sb.append("_").append("thumb");
            }
            sb.append(".").append("mp4");
        }
        return sb.toString();
    }

    /** 根据录像信息构建文件名（type: 0=mp4,1=jpg,2=fvideo） */
    public static String buildRecordFileName(H264_DVR_FILE_DATA data, int type, boolean isThumbnail) {
        StringBuffer sb = new StringBuffer();
        if (data != null) {
            sb.append(data.st_3_beginTime.getTime());
            sb.append("_");
            sb.append(data.st_4_endTime.getTime());
            // The type picks the suffix: 1 adds the file index and .jpg, 0 and 2 add the file code
            // with .mp4 or .fvideo. Any other type leaves only begin_end with no extension. E.g.
            // begin 1000, end 2000, type 0 and code 5 give 1000_2000_5.mp4.
            if (type == 1) {
                sb.append("_").append(getFileIndex(data, 1));
                if (isThumbnail) {
                    sb.append("_").append("thumb");
                }
                sb.append(".").append("jpg");
            } else if (type == 0) {
                sb.append("_").append(getFileCode(data));
                if (isThumbnail) {
                    sb.append("_").append("thumb");
                }
                sb.append(".").append("mp4");
            } else if (type == 2) {
                sb.append("_").append(getFileCode(data));
                if (isThumbnail) {
                    sb.append("_").append("thumb");
                }
                sb.append(".").append("fvideo");
            }
        }
        return sb.toString();
    }

    /** 构建录像文件名（fromStr 与 type 未使用，始终按 mp4 处理） */
    public static String buildRecordFileNameWithSource(String fromStr, H264_DVR_FILE_DATA data, int type, boolean isThumbnail) {
        return buildRecordFileName(data, 0, isThumbnail);
    }

    /** 根据 FindInfo 构建 mp4 文件名 */
    public static String buildFindInfoFileName(H264_DVR_FINDINFO info) {
        StringBuffer sb = new StringBuffer();
        if (info != null) {
            // The start is written as the raw year followed by month, day, hour, minute and
            // second, each through padTwoDigits. The end contributes only its hour, minute and
            // second, after a hyphen.
            sb.append(info.st_2_startTime.st_0_dwYear);
            sb.append(DeviceUtils.padTwoDigits(info.st_2_startTime.st_1_dwMonth));
            sb.append(DeviceUtils.padTwoDigits(info.st_2_startTime.st_2_dwDay));
            sb.append(DeviceUtils.padTwoDigits(info.st_2_startTime.st_3_dwHour));
            sb.append(DeviceUtils.padTwoDigits(info.st_2_startTime.st_4_dwMinute));
            sb.append(DeviceUtils.padTwoDigits(info.st_2_startTime.st_5_dwSecond));
            sb.append("-");
            sb.append(DeviceUtils.padTwoDigits(info.st_3_endTime.st_3_dwHour));
            sb.append(DeviceUtils.padTwoDigits(info.st_3_endTime.st_4_dwMinute));
            sb.append(DeviceUtils.padTwoDigits(info.st_3_endTime.st_5_dwSecond));
            sb.append(".").append("mp4");
        }
        return sb.toString();
    }

    /** 添加前缀到构建后的文件名 */
    public static String buildPrefixedFileName(H264_DVR_FINDINFO info, String prefix) {
        // When DeviceUtils.hasValue accepts the prefix, the result is prefix, an underscore, then
        // the built name, e.g. cam1 gives cam1_ followed by the name. Otherwise the built name is
        // returned unchanged.
        if (DeviceUtils.hasValue(prefix)) {
            return prefix + "_" + buildFindInfoFileName(info);
        } else {
            return buildFindInfoFileName(info);
        }
    }

    /** 从文件名中提取文件索引 */
    public static int getFileIndex(H264_DVR_FILE_DATA data, int type) {
        if (data != null) {
            // The SDK keeps the file name as a byte array, so it is turned into a String before
            // MediaNameUtils extracts the number.
            String name = ByteUtils.bytesToString(data.st_2_fileName);
            return MediaNameUtils.parseBracketInt(name, type);
        } else {
            return 0;
        }
    }

    /** 从文件名中提取文件编码 */
    public static int getFileCode(H264_DVR_FILE_DATA data) {
        if (data != null) {
            String name = ByteUtils.bytesToString(data.st_2_fileName);
            // Same conversion as getFileIndex, but the code is read with parseParenInt.
            return MediaNameUtils.parseParenInt(name);
        }
        return 0;
    }
}
