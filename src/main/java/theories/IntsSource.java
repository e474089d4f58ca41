/*
 * Marks a theory parameter with literal int values, which JUnit reads at runtime and passes to
 * IntsDataPoints.
 */
package theories;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import org.junit.experimental.theories.ParametersSuppliedBy;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.PARAMETER)
@ParametersSuppliedBy(IntsDataPoints.class)
public @interface IntsSource {
    int[] ints();
}
