package com.pelvinex.tcar.annotation;

import android.view.View;

import java.lang.reflect.Field;

/**
 * Fills the @TAInjectView fields of an object, superclasses included, from a view tree.
 */
public class UtilReadMark {

	public static void read(Object target, View root) {
		for (Class<?> c = target.getClass(); c != null; c = c.getSuperclass()) {
			for (Field field : c.getDeclaredFields()) {
				TAInjectView inject = field.getAnnotation(TAInjectView.class);
				if (inject != null) {
					field.setAccessible(true);
					try {
						field.set(target, root.findViewById(inject.id()));
					} catch (IllegalAccessException e) {
						e.printStackTrace();
					}
				}
			}
		}
	}
}
