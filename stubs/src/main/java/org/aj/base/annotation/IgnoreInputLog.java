// Stand-in for the maker's org.aj.base library, which can't be had: only what this project calls.
package org.aj.base.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/** Marks an endpoint whose request body is not to be logged (e.g. a large base64 file). */
@Target(ElementType.METHOD)
@Retention(RetentionPolicy.RUNTIME)
public @interface IgnoreInputLog {
}
