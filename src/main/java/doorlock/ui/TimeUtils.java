/*
 * Converts between date-time strings of four, two and two digits followed by three two-digit time
 * fields, six-int arrays ordered year, month, day, hour, minute, second, packed day codes, seconds
 * of the day and display strings. parseDateTime checks the input with isValidDateTime and produces
 * the array that the packing and formatting methods read by index.
 */
package doorlock.ui;

import android.text.TextUtils;
import android.util.Log;

import com.lib.FunSDK;

/**
 * 主要对一些时间格式的处理
 * 哪些时间格式? 查看入参介绍
 */

public class TimeUtils {



    /**
     * 检测要显示的时间字符串的的格式
     * 预期格式为 1970-01-01 00:00:00
     */
    public static boolean isValidDateTime(String timeStr){

        if(TextUtils.isEmpty( timeStr))
            return false;

        //输入的时间格式必须为 1970-01-01 00:00:00
        String pattern  = "\\d{4}-\\d{2}-\\d{2} \\d{2}:\\d{2}:\\d{2}";
        // matches requires the whole string to fit, so extra leading or trailing text fails; value
        // ranges such as month 13 are not checked.
        return  timeStr.matches(pattern);
    }

    public static int packDateCode(int t[])  // 年 月 日  用一个int保留用来区分天所在的唯一索引
    {
        // Steps are 1 per day, 40 per month and 480 per year, so later dates give larger codes
        // while days stay under 40; year 10, month 3, day 7 gives 4800 + 120 + 7 = 4927.
        return t[0] * 12 * 40 + t[1] * 40 + t[2];
    }

    public static int hoursMinutesToSeconds(int t[]) //时、分转为秒数
    {
        // Seconds are ignored; hour 2 and minute 30 give 9000.
        return t[3] * 3600 + t[4] * 60;
    }

    public static int timeArrayToSeconds(int t[]) // 时、分、秒转为总秒数
    {
        // With hour 2, minute 30 and second 15 the result is 9015.
        return t[3] * 3600 + t[4] * 60 + t[5];
    }

    /**
     * 格式化绘制时间
     * smallWindow 为 true 时为 1970-01-01 00:00:00
     * 否则为本地化的年月日加 00:00，不带秒
     */
    public static String formatTime(boolean smallWindow, int ... times){
        // Needs at least five values or indexing throws; values below 10 get one leading zero.
        // With smallWindow true, 5, 3, 7, 9, 4 gives "05-03-07 09:04:00"; otherwise FunSDK.TS
        // strings for sYear, sMonth and sDay separate the fields.
        StringBuilder sb=new StringBuilder();
        sb.append(times[0]<10?"0"+times[0]:times[0]);//year
        sb.append(smallWindow?"-":FunSDK.TS("sYear"));
        sb.append(times[1]<10?"0"+times[1]:times[1]);//month
        sb.append(!smallWindow?FunSDK.TS("sMonth"):"-");
        sb.append(times[2]<10?"0"+times[2]:times[2]);//day
        sb.append(smallWindow?" ":FunSDK.TS("sDay"));

        //时间
        sb.append(times[3]<10?"0"+times[3]:times[3]);//hour
        sb.append(":");
        sb.append(times[4]<10?"0"+times[4]:times[4]);//minute

        //只有 smallWindow 时才带秒钟
        if (smallWindow){
            // Seconds are added only for five or six values; any other count leaves them off.
            if (times.length==5){
                sb.append(":");
                sb.append("00");
            }else if (times.length==6){
                sb.append(":");
                sb.append(times[5]<10?"0"+times[5]:times[5]);//second
            }

        }

        return sb.toString();
    }

    /**
     * 格式化时间字符串
     */
    public static String formatTimeStrings(boolean smallWindow, String ... times){
        // Same layout as formatTime, but the strings are appended as given, with no zero padding.
        StringBuilder sb=new StringBuilder();
        sb.append(times[0]);//year
        sb.append(smallWindow?"-":FunSDK.TS("sYear"));
        sb.append(times[1]);//month
        sb.append(!smallWindow?FunSDK.TS("sMonth"):"-");
        sb.append(times[2]);//day
        sb.append(smallWindow?" ":FunSDK.TS("sDay"));

        //时间
        sb.append(times[3]);//hour
        sb.append(":");
        sb.append(times[4]);//minute

        //只有 smallWindow 时才带秒钟
        if (smallWindow){
            if (times.length==5){
                sb.append(":");
                sb.append("00");
            }else if (times.length==6){
                sb.append(":");
                sb.append(times[5]);//second
            }

        }

        return sb.toString();
    }


    /**
     * 解析时间
     * 入参预期为 1970-01-01 00:00:00
     */
    public static int[] parseDateTime(String timeStr){
        if(!isValidDateTime( timeStr))
            throw new RuntimeException("时间字符串= "+timeStr+"；格式不是1970-01-01 00:00:00");

        // The pattern guarantees one space, two dashes and two colons, so the date and time splits
        // each yield three parts.
        int arr[]=new int[6];
        String split_arr_1[]=timeStr.split(" ");
        String datearr[]=split_arr_1[0].split("-");
        String timearr[]=split_arr_1[1].split(":");

        arr[0]=Integer.parseInt(datearr[0]);
        arr[1]=Integer.parseInt(datearr[1]);
        arr[2]=Integer.parseInt(datearr[2]);
        arr[3]=Integer.parseInt(timearr[0]);
        arr[4]=Integer.parseInt(timearr[1]);
        arr[5]=Integer.parseInt(timearr[2]);
        Log.i("utils===时间","timeStr2array: == 0 ： "+arr[0]+"== 1 ： "+arr[1]+"== 2 ： "+arr[2]+"== 3 ： "+arr[3]+"== 4 ： "+arr[4]+"== 5 ： "+arr[5]);
        return arr;
    }
}
