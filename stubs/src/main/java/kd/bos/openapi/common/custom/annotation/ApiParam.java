/*
 * Stand-in of the host platform's API, written from how the controller calls it: the request
 * member that the open-API host binds to a parameter.
 */
package kd.bos.openapi.common.custom.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.PARAMETER)
public @interface ApiParam {

    String value();

    boolean required() default false;
}
