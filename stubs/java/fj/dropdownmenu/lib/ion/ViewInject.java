package fj.dropdownmenu.lib.ion;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Stand-in for DropdownMenu's field annotation (fj.dropdownmenu.lib, not on Maven Central). The
 * screens carry it beside ButterKnife's @BindView, which does the binding; it only records the id.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface ViewInject {
    int value();
}
