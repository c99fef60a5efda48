/*
 * Carries data passed from an H5 page through an Intent: target URL, optional title, routing
 * string, classify ID, device serial number, source tag, the activity class to open, and a
 * third-party-entry flag. Every setter returns this, so calls can chain, for example new
 * BaseH5Data<X>().setUrl(u).setSn(s).setFrom(f).
 */
package com.sydevia.data;

/**
 * H5通过跳转Intent传输的数据基类,在处理数据的时候通过setFrom("xxx")标志来源
 */
public class BaseH5Data<T>{


    private String url;                 //H5跳转需要的URL
    private String title;               //H5传入的标题，可以不传入
    private String routing;             //路由
    private String classifyId;          //分类ID
    private String sn;                  //设备序列号
    private String from;                //来源
    /**
     * Typed by T, so settClass accepts only a Class of the same type the instance was declared
     * with.
     */
    private Class<T> tClass;            //路由要打开的activity
    private boolean isThird;            //是否是第三方进入



    public BaseH5Data() {
    }

    /**
     * Sets every field except from. An instance built here keeps a null source until setFrom is
     * chained on.
     */
    public BaseH5Data(String url, String title, String routing, String classifyId, String sn, Class<T> tClass,boolean isThird) {
        this.url = url;
        this.title = title;
        this.routing = routing;
        this.classifyId = classifyId;
        this.sn = sn;
        this.tClass = tClass;
        this.isThird = isThird;
    }



    public String getClassifyId() {
        return classifyId;
    }

    public String getFrom() {
        return from;
    }

    public String getRouting() {
        return routing;
    }

    public String getSn() {
        return sn;
    }

    public String getTitle() {
        return title;
    }

    public String getUrl() {
        return url;
    }

    /**
     * The getter name pairs with settClass and follows the field name tClass.
     */
    public Class<T> gettClass() {
        return tClass;
    }

    public boolean isThird() {
        return isThird;
    }

    public BaseH5Data<T> setClassifyId(String classifyId) {
        this.classifyId = classifyId;
        return this;
    }

    public BaseH5Data<T> setFrom(String from) {
        this.from = from;
        return this;
    }
    public BaseH5Data<T> setRouting(String routing) {
        this.routing = routing;
        return this;
    }

    public BaseH5Data<T>  setSn(String sn) {
        this.sn = sn;
        return this;
    }

    public BaseH5Data<T>  setThird(boolean third) {
        isThird = third;
        return this;
    }

    public BaseH5Data<T>  setTitle(String title) {
        this.title = title;
        return this;
    }

    public BaseH5Data<T>  setUrl(String url) {
        this.url = url;
        return this;
    }

    public BaseH5Data<T> settClass(Class<T> tClass) {
        this.tClass = tClass;
        return this;
    }
}
