/*
 * Holds the latest fetched CloudInfo in one static field shared across the process.
 */
package com.sydevia.activity.cloud_store;

import com.sydevia.data.CloudInfo;

public class CloudInfoHolder {
    public static CloudInfo cloudInfo;
}
