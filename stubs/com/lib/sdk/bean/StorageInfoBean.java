// Stand-in bean of the device maker's SDK (com.lib): carries what the app reads and writes.
package com.lib.sdk.bean;

import java.util.ArrayList;
import java.util.List;

public class StorageInfoBean {
    public int PartNumber;

    public List<Partition> Partition = new ArrayList<>();

    public static class Partition {
        public int Status;

        public int DirverType;

        public String TotalSpace = "0x00000000";

        public String RemainSpace = "0x00000000";
    }
}
