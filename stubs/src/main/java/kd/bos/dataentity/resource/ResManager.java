/*
 * Stand-in of the host platform's API, written from how the controller calls it: returns the given
 * text, as there is no translation here.
 */
package kd.bos.dataentity.resource;

import java.text.MessageFormat;

public class ResManager {

    public static String loadKDString(String text, String key, String project) {
        return text;
    }

    /**
     * 返回文本，并以参数填充其中的{0}、{1}等占位符
     */
    public static String loadKDString(String text, String key, String project, Object... args) {
        return MessageFormat.format(text, args);
    }
}
