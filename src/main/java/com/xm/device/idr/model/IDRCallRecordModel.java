/*
 * Reads and writes a device's received-call history, which is kept in two database tables through
 * greenDAO. getReceivedCalls reads both tables, prunes entries older than a cutoff, and merges
 * them into one list of CallRecordNew. saveReceivedCalls writes one entry into the CallRecordNew
 * table on a background thread. The instance only holds the serial number used by that write.
 */
package com.xm.device.idr.model;

import android.content.Context;

import com.xm.device.idr.entity.CallRecord;
import com.xm.device.idr.entity.CallRecordNew;

import java.util.ArrayList;
import java.util.List;

import db.GreenDaoSessionHolder;

import org.greenrobot.greendao.AbstractDao;

public class IDRCallRecordModel {
    private String mDevSN;

    public IDRCallRecordModel(String devSN) {
        mDevSN = devSN;
    }

    /**
     * @param times 指定时间戳，早于该时间戳的消息都会被清理掉
     */
    public static List<CallRecordNew> getReceivedCalls(Context context, String devSN, String times) {
        try {
            // 先获取通话记录
            AbstractDao recordDao = GreenDaoSessionHolder.getSession(context).getCallRecordDao();
            List<CallRecord> callrecordList = null;

            if (null != recordDao) {
                // Only rows for this device are loaded. The deletes below touch only those rows.
                callrecordList = recordDao.queryRaw("where DEV_SN=?", devSN);
                if (null != callrecordList) {
                    // The loop walks backwards so that remove(i) never shifts an element that has
                    // not been visited yet.
                    for (int i = callrecordList.size() - 1; i >= 0; i--) {
                        CallRecord callRecord = callrecordList.get(i);
                        if (null != callRecord) {
                            if (callRecord.getTime().compareTo(times) < 0) {
                                // 比指定的时间早一些的删除
                                recordDao.delete(callRecord);
                                callrecordList.remove(i);
                            }
                        }
                    }
                }
            }

            // 再获取新的通话记录
            recordDao = GreenDaoSessionHolder.getSession(context).getCallRecordNewDao();
            if (null == recordDao) {
                // If the newer table's DAO is missing, the caller still gets the already-pruned
                // old records, converted.
                return oldRecordToNewRecord(callrecordList);
            }

            List<CallRecordNew> callRecordNewList = recordDao.queryRaw("where DEV_SN=?", devSN);
            if (null == callRecordNewList) {
                return oldRecordToNewRecord(callrecordList);
            }
            // The converted old records were pruned above, so none of them fall below the cutoff
            // in the pass that follows.
            callRecordNewList.addAll(oldRecordToNewRecord(callrecordList));

            for (int i = callRecordNewList.size() - 1; i >= 0; i--) {
                CallRecordNew callRecordNew = callRecordNewList.get(i);
                if (null != callRecordNew) {
                    if (callRecordNew.getTime().compareTo(times) < 0) {
                        // 比指定的时间早一些的删除
                        recordDao.delete(callRecordNew);
                        callRecordNewList.remove(i);
                    }
                }
            }
            return callRecordNewList;

        } catch (Exception e) {
            e.printStackTrace();
        }

        // Any exception during the queries or deletes ends here, so callers get an empty list
        // rather than null.
        return new ArrayList<CallRecordNew>();
    }

    /**
     * Copies each old record into a CallRecordNew, turning the alarm ID into a String and setting
     * the last field to "". A null list yields an empty list. A null element inside the list would
     * throw.
     */
    private static List<CallRecordNew> oldRecordToNewRecord(List<CallRecord> callrecordList) {
        List<CallRecordNew> resultList = new ArrayList<>();

        if (null != callrecordList) {
            for (int i = 0; i < callrecordList.size(); ++i) {
                CallRecord record = callrecordList.get(i);
                resultList.add(new CallRecordNew(record.getDevSN(),
                        String.valueOf(record.getAlarmID()),
                        record.getIsAnswered(),
                        record.getTime(), ""));
            }
        }
        return resultList;
    }

    public void saveReceivedCalls(final Context context, final String alarmID, final String time) {
        // The lookup and write run on a new thread, so this method returns before the row is
        // stored, and the write's outcome never reaches the caller.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    AbstractDao recordDao = GreenDaoSessionHolder.getSession(context).getCallRecordNewDao();
                    if (null == recordDao) {
                        return;
                    }

                    // The entry is always stored as answered, keyed by this model's serial number
                    // and the given alarm ID.
                    CallRecordNew callRecordNew = new CallRecordNew(mDevSN, alarmID, true, time, "");

                    List<CallRecordNew> callRecordList = recordDao.queryRaw("where DEV_SN=? and ALARM_ID = ?",
                            mDevSN, alarmID + "");
                    // A row counts as existing when one already has the same DEV_SN and ALARM_ID.
                    // Otherwise the row is inserted, and an existing row is updated in place.
                    if (null == callRecordList || 0 == callRecordList.size()) {
                        // 数据库中不存在则插入数据
                        recordDao.insertOrReplaceInTx(new CallRecordNew[]{callRecordNew});
                    } else {
                        // 数据库中存在则更新信息
                        recordDao.update(callRecordNew);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }
}
