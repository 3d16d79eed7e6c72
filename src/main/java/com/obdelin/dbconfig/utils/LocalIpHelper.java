/*
 * Joins the host addresses of every network interface, loopback and IPv6 included, with commas. On
 * failure it logs and returns what it gathered so far, which may be empty.
 */
package com.obdelin.dbconfig.utils;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;

import org.apache.log4j.Logger;

public class LocalIpHelper {
    private static Logger logger = Logger.getLogger("LocalIpHelper");

    /**
     * 本机所有网卡的地址, 以逗号分隔.
     */
    public static String resolveLocalAddresses() {
        StringBuilder sb = new StringBuilder();
        try {
            for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                for (InetAddress address : Collections.list(ni.getInetAddresses())) {
                    if (sb.length() > 0) {
                        sb.append(",");
                    }
                    sb.append(address.getHostAddress());
                }
            }
        } catch (Exception e) {
            logger.error("\u83b7\u53d6\u672c\u673aIP\u5f02\u5e38---" + e.getMessage());
        }
        return sb.toString();
    }
}
