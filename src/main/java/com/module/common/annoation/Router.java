package com.module.common.annoation;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Declares a screen's link routes, the source of the RouterMap* route tables: the paths, and for
 * each parameter its name in the intent (paramName), in the link (paramAlias) and its type
 * (paramType: "s", "d", "l", "b").
 */
@Documented
@Target(ElementType.TYPE)
@Retention(RetentionPolicy.CLASS)
public @interface Router {
    String[] path();

    String[] paramName() default {};

    String[] paramAlias() default {};

    String[] paramType() default {};

    boolean needLogined() default false;
}
