package jp;

import java.lang.annotation.Documented;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/** Retrofit's @Body under its short name. */
@Documented
@Retention(RetentionPolicy.RUNTIME)
public @interface a_2 {

}
