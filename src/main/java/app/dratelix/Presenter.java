/*
 * Lets a page release its presenter's resources when the page is destroyed.
 */
package app.dratelix;

/**
 * 资源回收基类
 */
public interface Presenter {
    void destroy();
}
