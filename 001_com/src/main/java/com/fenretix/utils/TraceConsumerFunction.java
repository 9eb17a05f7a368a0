package com.fenretix.utils;

import com.fenretix.utils.extentions.ObjectX;
import com.fenretix.utils.function.Consumer3;
import com.fenretix.utils.function.Function2;

import java.lang.reflect.Method;

/**
 * Runs up to three consumers in order against one shared builder and returns it; a null consumer
 * is skipped via safeRun.
 */
public final class TraceConsumerFunction implements Function2 {
    private final Consumer3 consumer;
    /**
     * The builder is kept across calls, so reusing one instance appends onto earlier output.
     */
    private final StringBuilder builder;
    private final Consumer3 consumer1;
    private final Consumer3 consumer2;

    public TraceConsumerFunction(Consumer3 consumer, StringBuilder builder, Consumer3 consumer1, Consumer3 consumer2) {
        this.consumer = consumer;
        this.builder = builder;
        this.consumer1 = consumer1;
        this.consumer2 = consumer2;
    }

    @Override
    public final Object apply(Object element, Object className, Object method) {
        StackTraceElement stackTraceElement = (StackTraceElement) element;
        String simpleClassName = (String) className;
        Method declaredMethod = (Method) method;
        ObjectX.safeRun(this.consumer, (action) -> {
            action.accept(builder, stackTraceElement, simpleClassName, declaredMethod);
        });
        ObjectX.safeRun(this.consumer1, (action) -> {
            action.accept(builder, stackTraceElement, simpleClassName, declaredMethod);
        });
        ObjectX.safeRun(this.consumer2, (action) -> {
            action.accept(builder, stackTraceElement, simpleClassName, declaredMethod);
        });
        return this.builder;
    }
}
