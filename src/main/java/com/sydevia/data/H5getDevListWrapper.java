package com.sydevia.data;

import java.util.List;

/**
 * Pairs a device info list, which is null until assigned, with an encryption type that starts
 * empty.
 */
public class H5getDevListWrapper {
    public List<LinkThirdPlaIotDevInfo> devInfo;
    public String encryptType="";
}
