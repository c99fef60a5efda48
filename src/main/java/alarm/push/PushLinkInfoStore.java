/*
 * Persists AlarmPushLinkInfo records as one JSON object keyed by device id in push_link_info.xml
 * under the storage path, mirrored in the in-memory cache. The two save methods reread the file
 * whenever it exists, merge, and write the whole object back; the get and remove methods read the
 * file only while the cache is still null. A null context or a rejected id makes a method do
 * nothing or return null, and exceptions are printed and swallowed. Instances come from a lazily
 * created singleton.
 */
package alarm.push;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.lib.sdk.bean.StringUtils;
import com.xm.device.idr.entity.AlarmPushLinkInfo;

import bytes.ByteUtils;
import common.DeviceUtils;
import app.util.FileUtils2;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class PushLinkInfoStore {
    public static PushLinkInfoStore instance;
    /**
     * Parsed file contents; once set, the get and remove methods use it instead of rereading, so
     * it reflects only changes made through this store.
     */
    public JSONObject cache;

    public static PushLinkInfoStore getInstance() {
        if (instance == null) {
            instance = new PushLinkInfoStore();
        }
        return instance;
    }

    public void saveLinkInfo(Context ctx, AlarmPushLinkInfo alarmPushLinkInfo) {
        if (alarmPushLinkInfo != null && ctx != null) {
            try {
                String filePath = DeviceUtils.getStoragePath(ctx) + File.separator + "push_link_info.xml";
                // With an existing file the cache is rebuilt from disk before merging, and a
                // record with the same device id replaces the stored one. If readBytes returns
                // null, nothing is written.
                if (FileUtils2.isFilePath(filePath)) {
                    byte[] queueData = FileUtils2.readBytes(filePath);
                    if (queueData != null) {
                        this.cache = JSON.parseObject(ByteUtils.bytesToString(queueData));
                        if (this.cache == null) {
                            this.cache = new JSONObject();
                        }
                        this.cache.put(alarmPushLinkInfo.getDevId(), alarmPushLinkInfo);
                        // The whole object is serialised, so the file mirrors the merged cache.
                        FileUtils2.writeText(filePath, this.cache.toJSONString());
                    }
                } else {
                    this.cache = new JSONObject();
                    this.cache.put(alarmPushLinkInfo.getDevId(), alarmPushLinkInfo);
                    FileUtils2.writeText(filePath, this.cache.toJSONString());
                }
                System.out.println("createLinkInfo:" + alarmPushLinkInfo.getDevId());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void saveAllLinkInfo(Context ctx, List<AlarmPushLinkInfo> list) {
        if (list != null && ctx != null) {
            try {
                String filePath = DeviceUtils.getStoragePath(ctx) + File.separator + "push_link_info.xml";
                if (FileUtils2.isFilePath(filePath)) {
                    byte[] queueData = FileUtils2.readBytes(filePath);
                    if (queueData != null) {
                        this.cache = JSON.parseObject(ByteUtils.bytesToString(queueData));
                        // Records are put in list order, so when two share a device id the later
                        // one wins; an empty list still rewrites the file.
                        for (AlarmPushLinkInfo list_item : list) {
                            this.cache.put(list_item.getDevId(), list_item);
                        }
                        FileUtils2.writeText(filePath, this.cache.toJSONString());
                    }
                } else {
                    this.cache = new JSONObject();
                    for (AlarmPushLinkInfo list_item2 : list) {
                        this.cache.put(list_item2.getDevId(), list_item2);
                    }
                    FileUtils2.writeText(filePath, this.cache.toJSONString());
                }
                System.out.println("createAllLinkInfo");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public AlarmPushLinkInfo getLinkInfo(Context ctx, String sn) {
        if (!StringUtils.isStringNULL(sn) && ctx != null) {
            try {
                String filePath = DeviceUtils.getStoragePath(ctx) + File.separator + "push_link_info.xml";
                if (FileUtils2.isFilePath(filePath)) {
                    // The file is read only while the cache is null; getObject converts the stored
                    // entry back to AlarmPushLinkInfo. The result is null when the file is missing
                    // or the id is absent.
                    if (this.cache == null) {
                        byte[] queueData = FileUtils2.readBytes(filePath);
                        if (queueData != null) {
                            this.cache = JSON.parseObject(ByteUtils.bytesToString(queueData));
                        }
                    }
                    if (this.cache != null && this.cache.containsKey(sn)) {
                        return this.cache.getObject(sn, AlarmPushLinkInfo.class);
                    }
                }
                // Reached only on a miss, since a hit returns above.
                System.out.println("getLinkInfo:" + sn);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    public List<AlarmPushLinkInfo> getAllLinkInfo(Context ctx) {
        if (ctx == null) {
            return null;
        }
        ArrayList<AlarmPushLinkInfo> list;
        try {
            String filePath = DeviceUtils.getStoragePath(ctx) + File.separator + "push_link_info.xml";
            // A missing file returns null, while an existing file yields a list, empty when
            // nothing parsed; a file holding two device ids gives two records, in the parsed
            // object's key order.
            if (FileUtils2.isFilePath(filePath)) {
                list = new ArrayList();
                if (this.cache == null) {
                    this.cache = JSON.parseObject(ByteUtils.bytesToString(FileUtils2.readBytes(filePath)));
                }
                if (this.cache != null) {
                    for (String key : this.cache.keySet()) {
                        list.add(this.cache.getObject(key, AlarmPushLinkInfo.class));
                    }
                }
                System.out.println("getAllLinkInfo");
                return list;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public void removeLinkInfo(Context ctx, String sn) {
        if (!StringUtils.isStringNULL(sn) && ctx != null) {
            try {
                String filePath = DeviceUtils.getStoragePath(ctx) + File.separator + "push_link_info.xml";
                if (FileUtils2.isFilePath(filePath)) {
                    if (this.cache == null) {
                        byte[] queueData = FileUtils2.readBytes(filePath);
                        if (queueData != null) {
                            this.cache = JSON.parseObject(ByteUtils.bytesToString(queueData));
                        }
                    }
                    // The file is rewritten even when the id is absent, so it ends up holding the
                    // cached object.
                    if (this.cache != null) {
                        if (this.cache.containsKey(sn)) {
                            this.cache.remove(sn);
                        }
                        FileUtils2.writeText(filePath, this.cache.toJSONString());
                    }
                }
                System.out.println("removeLinkInfo:" + sn);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void removeAllLinkInfo(Context ctx, List<String> list) {
        if (list != null && ctx != null) {
            try {
                String filePath = DeviceUtils.getStoragePath(ctx) + File.separator + "push_link_info.xml";
                if (FileUtils2.isFilePath(filePath)) {
                    if (this.cache == null) {
                        byte[] queueData = FileUtils2.readBytes(filePath);
                        if (queueData != null) {
                            this.cache = JSON.parseObject(ByteUtils.bytesToString(queueData));
                        }
                    }
                    if (this.cache != null) {
                        // Ids not present are skipped, so a repeated id in the list finds no key
                        // the second time.
                        for (String list_item : list) {
                            if (this.cache.containsKey(list_item)) {
                                this.cache.remove(list_item);
                            }
                        }
                        FileUtils2.writeText(filePath, this.cache.toJSONString());
                    }
                }
                System.out.println("removeAllLinkInfo");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
