/*
 * Runtime-retained annotation that carries one double value and can be placed on fields and types
 * for reflective lookup.
 */
package com.prilevio.lib.fivopay.internal.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.FIELD, ElementType.TYPE})
public @interface DoubleOption {
    double value();
}
