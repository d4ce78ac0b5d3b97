// Stand-in for the ad SDK's report logger (the SDK is not served by any registry): writes each
// ad report to slf4j.
package com.lorratec.ad.util;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class AdLogger {

    private static final Logger log = LoggerFactory.getLogger("AdLogger");

    public void log(String report, Object ad) {
        log.debug(report + ":" + ad);
    }
}
