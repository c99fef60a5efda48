package jp;

import java.lang.annotation.Documented;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/** Retrofit's @Url under its short name. */
@Documented
@Retention(RetentionPolicy.RUNTIME)
public @interface y_2 {

}
