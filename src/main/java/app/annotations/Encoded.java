/*
 * Marks a method parameter with a runtime-visible annotation whose single encoded flag defaults to
 * false when left out.
 */
package app.annotations;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Documented
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.PARAMETER)
public @interface Encoded {
    boolean encoded() default false;
}
