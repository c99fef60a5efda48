/*
 * Holds two word lists. containsReservedWord lowercases the text and returns the first word of
 * reservedWords, in array order, that appears in it as a substring, or null when none does or the
 * text is null. PasswordChecker.checkUserName uses this result to reject device user names.
 */
package app.util;

/**
 * 过滤关键词
 *
 */

public class WordFilter {

    /**
     * 弱密码测试包含
     */
    public static String[] weakWords = new String[]{
            "password", // 常用单词常用密码
            "user", // 常用单词常用密码
            "admin", // 常用单词常用密码
            "pass", // 常用单词常用密码
            "name", // 常用单词常用密码
            "root", // 常用单词常用密码
            "iloveyou", // 常用单词常用密码
    };


    /**
     * 用户名 保留包含
     */
    public static String[] reservedWords = new String[]{
            "admin",
            "root",
            "system",
            "user",
            "guest",
            "select",
            "delete",
            "insert",
    };

    public static String containsReservedWord(String text) {
        if (text != null) {
            text = text.toLowerCase();
            // The first match in array order wins, so "rootadmin" returns "admin", because "admin"
            // comes before "root".
            for (String word : reservedWords) {
                if (text.contains(word)) {
                    return word;
                }
            }
        }
        return null;
    }

}
