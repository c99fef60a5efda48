// Stand-in bean of the device maker's SDK (com.lib): carries what the app reads and writes.
package com.lib.sdk.bean.tour;

import java.util.ArrayList;
import java.util.List;

public class PTZTourBean {
    public int Id;

    public List<TourBean> Tour = new ArrayList<>();
}
