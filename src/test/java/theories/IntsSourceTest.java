/*
 * Checks that IntsSource supplies its ints to a theory in declared order with repeats kept: each
 * run appends its value to a static list, and the after-class check expects 3, 1, 3.
 */
package theories;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.List;

import org.junit.AfterClass;
import org.junit.experimental.theories.Theories;
import org.junit.experimental.theories.Theory;
import org.junit.runner.RunWith;

@RunWith(Theories.class)
public class IntsSourceTest {
    /**
     * Static so the values survive across the separate instances the runs use.
     */
    private static final List<Integer> seen = new ArrayList<>();

    @Theory
    public void everyListedIntIsSupplied(@IntsSource(ints = {3, 1, 3}) int value) {
        seen.add(value);
    }

    @AfterClass
    public static void suppliedInOrderWithRepeats() {
        assertEquals(List.of(3, 1, 3), seen);
    }
}
