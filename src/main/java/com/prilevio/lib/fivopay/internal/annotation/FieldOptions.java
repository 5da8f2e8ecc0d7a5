/*
 * Runtime-retained field annotation with two flags, enabled and cached, both true unless a field
 * sets them otherwise.
 */
package com.prilevio.lib.fivopay.internal.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.FIELD})
public @interface FieldOptions {
    boolean enabled() default true;
    boolean cached() default true;
}
