package paperparcel;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Stand-in for the PaperParcel annotation, written for this project from its one use. It only
 * marks a class; its generated PaperParcel class is kept in the sources, so no processor runs.
 */
@Retention(RetentionPolicy.CLASS)
@Target(ElementType.TYPE)
public @interface PaperParcel {
}
