/* Stand-in for Minecraft's NonNullList (not the real host). */
package net.minecraft.core;

import java.util.*;

/**
 * Accepts null elements, unlike Minecraft's, which rejects them.
 */
public class NonNullList<E> extends ArrayList<E> {
    private E defaultValue;

    public static <E> NonNullList<E> withSize(int size, E defaultValue) {
        NonNullList<E> list = new NonNullList<>();
        list.addAll(Collections.nCopies(size, defaultValue));
        list.defaultValue = defaultValue;
        return list;
    }

    @Override public void clear() { if (defaultValue == null) super.clear(); else Collections.fill(this, defaultValue); }
}
