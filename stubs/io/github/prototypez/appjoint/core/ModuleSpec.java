// Stand-in for the AppJoint module annotation (not served): marks a module's Application class.
package io.github.prototypez.appjoint.core;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface ModuleSpec {
    int priority() default 0;
}
