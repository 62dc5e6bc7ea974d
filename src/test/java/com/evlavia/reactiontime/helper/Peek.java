package com.evlavia.reactiontime.helper;

import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.evlavia.reactiontime.ui.LabelGroup;
import java.lang.reflect.Field;

/** Reads a screen's or panel's private parts, as the player would see them. */
public final class Peek {

    private Peek() {
    }

    /** The value of a private field, following a path of field names. */
    @SuppressWarnings("unchecked")
    public static <T> T field(Object owner, String... path) {
        try {
            Object value = owner;
            for (String name : path) {
                Class<?> type = value.getClass();
                Field field = null;
                // getDeclaredField sees only a class's own fields, so the search walks up to the
                // superclasses and rethrows once past the top.
                while (field == null) {
                    try {
                        field = type.getDeclaredField(name);
                    } catch (NoSuchFieldException e) {
                        type = type.getSuperclass();
                        if (type == null) {
                            throw e;
                        }
                    }
                }
                field.setAccessible(true);
                value = field.get(value);
            }
            // The cast is unchecked; a wrong T fails where the caller stores the value.
            return (T) value;
        } catch (ReflectiveOperationException e) {
            // An AssertionError fails the test without checked exceptions reaching the callers.
            throw new AssertionError(e);
        }
    }

    /** Sets a private field (e.g. a screen's clock: the test window's frames take no time). */
    public static void set(Object owner, String name, Object value) {
        try {
            // Only the owner's own class is searched here; a field declared in a superclass is not
            // found.
            Field field = owner.getClass().getDeclaredField(name);
            field.setAccessible(true);
            field.set(owner, value);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** The text of the named label of a LabelGroup. */
    public static String text(LabelGroup labels, String name) {
        // The named actor must be a Label of the group.
        return ((Label) labels.findActor(name)).getText().toString();
    }
}
