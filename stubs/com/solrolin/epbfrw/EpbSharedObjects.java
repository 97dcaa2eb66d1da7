/*
 * Stand-in for the host point-of-sale program's shared settings: the program that loads this
 * library is not available here. Values come from the system properties epb.orgId and
 * epb.launchPath (default: the working directory).
 */
package com.solrolin.epbfrw;

import java.io.File;

public class EpbSharedObjects {

    public static String getOrgId() {
        return System.getProperty("epb.orgId", "");
    }

    public static File getApplicationLaunchPath() {
        return new File(System.getProperty("epb.launchPath", System.getProperty("user.dir")));
    }
}
