/*
 * Stand-in of the host platform's API, written from how the controller calls it: marks a class
 * whose methods the open-API host serves.
 */
package kd.bos.openapi.common.custom.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface ApiController {

    String value();

    String desc() default "";
}
