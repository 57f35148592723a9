// Stand-in for the AppJoint service annotation (not served): marks an implementation of a router interface.
package io.github.prototypez.appjoint.core;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface ServiceProvider {
    String value() default "";
}
