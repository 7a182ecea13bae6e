package com.quaranor.zhaocaimao.common.util;

public class RegexUtils {
    /**
     * 添加任意汉字 、数字 、英文、对应的符号保留，其他一律被过滤掉
     * 用于过滤所有非法字符
     *
     * @param str 原始字符串
     * @return 过滤后的字符串
     */
    public static String filterErrorWords(String str) {
        // Keeps U+4E00–U+9FA5, ASCII letters and digits, and the listed half- and full-width
        // symbols. Everything else, including whitespace, is removed.
        return str.replaceAll("[^\\u4e00-\\u9fa5A-Za-z0-9~·`!！@#￥$%^…&*（()）\\-—_=+【\\[\\]】｛{}｝|、\\\\；;：:‘'“”\"，,《<。.》>/？?]", "");
    }

    /**
     * 过滤字符串中的空格，空行，回车,制表符
     *
     * @param str 原始字符串
     * @return 过滤后的字符串
     */
    public static String filterBlankWords(String str) {
        return str.replaceAll("\\s", "");
    }
}
