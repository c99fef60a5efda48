/*
 * Splits one day of recording-state data into fixed-length segments for a scrolling timeline.
 * setData takes a 144-row table, mDatas, and for each segment of mTimeUnit units stores mTimeUnit
 * / 10 consecutive rows and a formatted start time in a map. Half of mCount empty maps are added
 * before and after the segments. changeInterval rebuilds the segments from the stored table, and
 * changeRecordType masks out record types in copies of the rows. Each char packs two 4-bit type
 * codes.
 */
package com.sydevia.model;

import android.util.Log;

import com.xm.ui.widget.data.RecordInfo;

import common.TimeFormatter;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PlayBackByTimeModel {
    public static final int TIME_UNIT = 60; // 每60分钟生成一份数据

    public static final int SLIDE_START = 1;// 开始滑动
    public static final int SLIDE_STOP = 0;// 停止滑动
    public static final int SLIDE_SCROLL = 2;// 滚动中

    public static final int MN_COUNT = 8;
    public static final int DAY_SECONDS = 1440;

    // 当前录像数据
    public char mDatas[][] = new char[DAY_SECONDS / 10][];
    public int mTimeUnit = TIME_UNIT;//查询时长
    public int mCount = MN_COUNT;//查询时间的份数
    public List<Map<String, Object>> mList;// 录像数据,每段时间的录像数据集合
    public List<Map<String, Object>> mTempList;
    public Map<String, Object> mMap;//用于装配每个时间段的录像数据
    public Calendar mCalendar;
    public int mMinutes = 0; // 播放的时间点
    public int mSecond = 0;  // 播放的秒数

    public PlayBackByTimeModel() {
        mList = new ArrayList<>();
        mTempList = new ArrayList<>();
    }

    public void changeInterval(int timeUnit) {
        mTimeUnit = timeUnit;
        setData(mDatas);
    }

    /**
     * 按录像类型过滤录像数据
     *
     * @param type 0 不过滤, 1 只保留类型为2、3、4的录像, 2 去除类型为2、3、4的录像
     */
    @Deprecated
    public void changeRecordType(int type) {

        // setData rebuilds mList from mDatas, but the segment arrays share rows with mDatas, so
        // each row is copied before masking to keep the source data intact.
        mTempList.clear();
        setData(mDatas);

        mTempList.addAll(mList);
        if (type != 0) {
            for (Map<String, Object> map : mTempList) {
                // The maps in mTempList are the same objects as in mList, so replacing rows here
                // also changes what mList shows, while the rows of mDatas stay untouched.
                char[][] mList = (char[][]) map.get("data");
                if (mList != null) {
                    if (mList.length > 0) {

                        for (int j = 0; j < mList.length; j++) {
                            mList[j] = mList[j].clone();

                            for (int k = 0; k < mList[j].length; k++) {

                                // The low nibble is checked first: code 0, or a code at or above
                                // RecordInfo.color_type.length, is left alone. Type 1 clears codes
                                // other than 2, 3 and 4, and type 2 clears those three; if
                                // color_type covers codes 2 and 3, then 0x23 under type 2 becomes
                                // 0x20 here and 0x00 after the high nibble.
                                int h = mList[j][k] & 0x0f;
                                Log.e("PlayBackTimeModel", (int) mList[j][k] + " old   " + type);

                                if (h < RecordInfo.color_type.length && h > 0) {
                                    if (h == 2 ||
                                            h == 3 ||
                                            h == 4) {
                                        if (type == 2) {
                                            mList[j][k] &= 0xf0;
                                        }
                                    } else {
                                        if (type == 1) {
                                            mList[j][k] &= 0xf0;
                                        }
                                    }
                                }

                                h = (mList[j][k] >> 4) & 0x0f;

                                if (h < RecordInfo.color_type.length && h > 0) {
                                    if (h == 2 ||
                                            h == 3 ||
                                            h == 4) {
                                        if (type == 2) {
                                            mList[j][k] &= 0x0f;
                                        }
                                    } else {
                                        if (type == 1) {
                                            mList[j][k] &= 0x0f;
                                        }
                                    }
                                }

                                Log.e("PlayBackTimeModel", (int) mList[j][k] + "");
                            }

                        }

                    }
                }
            }
        }
    }

    /**
     * 清除当前数据
     */
    public void clearData() {
        // mDatas is kept, so a later changeInterval rebuilds from the previous table.
        mList.clear();
        mMinutes = 0;
        mSecond = 0;
    }

    /**
     * 处理回放数据
     *
     * @param data 源数据
     */
    public void setData(char[][] data) {

        mList.clear();

        mDatas = data;
        // With a unit of 60 there are 24 segments of 6 rows, and segment l starts at row l * 6.
        // The unit should divide 1440 and be a multiple of 10; the source table needs at least 144
        // rows.
        int size = DAY_SECONDS / mTimeUnit;

        // 预加载前半份空数据
        for (int i = 0; i < mCount / 2; i++) {
            mMap = new HashMap<>();
            mList.add(mMap);
        }

        for (int l = 0; l < size; l++) {

            String time = TimeFormatter.formatTime(l * mTimeUnit);// 时间段
            System.out.println("time:" + time);
            char[][] mData = new char[mTimeUnit / 10][];
            mMap = new HashMap<>();
            for (int i = 0; i < mData.length; i++) {
                // Rows are shared, not copied, so a change to a segment row also changes mDatas.
                mData[i] = mDatas[l * (mTimeUnit / 10) + i];
            }

            mMap.put("data", mData);
            mMap.put("time", time);
            mList.add(mMap);

        }

        // 预加载后半份空数据
        for (int i = 0; i < mCount / 2; i++) {
            mMap = new HashMap<>();
            mList.add(mMap);
        }
    }

    public char[][] getData() {
        return mDatas;
    }

    public char[][] getDataNoRecord() {
        // Builds a fresh 144 x 5 table with every type code 0, which the filtering in
        // changeRecordType treats as empty.
        char[][] datas = new char[DAY_SECONDS / 10][5];
        for (int i = 0; i < datas.length; i++) {
            for (int j = 0; j < datas[i].length; j++) {
                datas[i][j] = 0;
            }
        }
        return datas;
    }
}
