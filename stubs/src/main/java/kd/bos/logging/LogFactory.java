/*
 * Stand-in of the host platform's API, written from how the controller calls it: hands out a Log
 * backed by the slf4j logger of the class.
 */
package kd.bos.logging;

import org.slf4j.LoggerFactory;

public class LogFactory {

    public static Log getLog(Class<?> type) {
        return new Log(LoggerFactory.getLogger(type));
    }
}
