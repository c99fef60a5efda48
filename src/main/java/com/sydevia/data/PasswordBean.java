/*
 * Holds a user name and password, which decEncode parses from a text of space-separated key:value
 * tokens.
 */
package com.sydevia.data;

public class PasswordBean {

    /**
     * 用户名
     */
    private String user;

    /**
     * 密码
     */
    private String pwd;

    /**
     * Tokens without a colon, and keys other than p1 and p2, are ignored; a later p1 or p2
     * overwrites an earlier one. For example, "p1:admin x p2:ab" gives user "admin" and pwd "ab".
     * A null data throws inside the try, so the result is a bean with both fields null.
     */
    public static PasswordBean decEncode(String data) {
        PasswordBean passwordBean = new PasswordBean();
        try {
            String[] result = data.split(" ");
            for (String s : result) {
                s = s.trim();
                if (s.contains(":")) {
                    // Only the first colon separates key from value, so a value may contain ':'.
                    // A token like "p1:" yields an empty value.
                    String[] strings = s.split(":", 2);
                    if ("p1".equals(strings[0])) {
                        passwordBean.setUser(strings[1]);
                    } else if ("p2".equals(strings[0])) {
                        passwordBean.setPwd(strings[1]);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return passwordBean;
    }

    public String getPwd() {
        return pwd;
    }

    public String getUser() {
        return user;
    }

    public void setPwd(String pwd) {
        this.pwd = pwd;
    }

    public void setUser(String user) {
        this.user = user;
    }

    @Override
    public String toString() {
        return "PasswordBean{" +
                "user='" + user + '\'' +
                ", pwd='" + pwd + '\'' +
                '}';
    }
}
