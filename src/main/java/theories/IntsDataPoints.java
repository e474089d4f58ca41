/*
 * Supplies JUnit Theories parameters by turning the int array of a parameter's IntsSource
 * annotation into candidate values.
 */
package theories;

import java.util.ArrayList;
import java.util.List;

import org.junit.experimental.theories.ParameterSignature;
import org.junit.experimental.theories.ParameterSupplier;
import org.junit.experimental.theories.PotentialAssignment;

public class IntsDataPoints extends ParameterSupplier {

    @Override
    public List<PotentialAssignment> getValueSources(ParameterSignature signature) {
        List<PotentialAssignment> assignmentList = new ArrayList<>();
        // Depends on the parameter carrying IntsSource, which routes it here through
        // ParametersSuppliedBy.
        IntsSource source = signature.getAnnotation(IntsSource.class);
        int[] ints = source.ints();
        for (int i : ints) {
            // Keeps array order and duplicates, and an empty array gives an empty list.
            assignmentList.add(PotentialAssignment.forValue("ints", i));
        }
        return assignmentList;
    }
}
