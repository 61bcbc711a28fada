/*
 * Stand-in of the host platform's API, written from how the controller calls it: the path under
 * which the open-API host serves a method as a POST endpoint.
 */
package kd.bos.openapi.common.custom.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface ApiPostMapping {

    String value();

    String desc() default "";
}
