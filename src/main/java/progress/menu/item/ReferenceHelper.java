package progress.menu.item;

import java.lang.ref.Reference;

/**
 * Checks on references.
 */
public class ReferenceHelper {

    /**
     * True when the reference exists and its referent has not been collected.
     */
    public static boolean isNotNull(Reference<?> reference) {
        return reference != null && reference.get() != null;
    }
}
