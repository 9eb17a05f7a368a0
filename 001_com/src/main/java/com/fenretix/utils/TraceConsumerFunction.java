/*
 * Adapts three untyped Consumer3 formatters into a Function2. apply casts its arguments to a stack
 * frame, a class label and a method. It then hands these to the target, callee and function
 * consumers in that order, with one shared StringBuilder, and returns that builder.
 */
package com.fenretix.utils;

import com.fenretix.utils.extentions.ObjectX;
import com.fenretix.utils.function.Consumer3;
import com.fenretix.utils.function.Function2;

import java.lang.reflect.Method;

public final class TraceConsumerFunction implements Function2 {
    private final Consumer3 targetConsumer;
    /**
     * Kept for the whole object, so repeated apply calls add to the same text.
     */
    private final StringBuilder builder;
    private final Consumer3 calleeConsumer;
    private final Consumer3 funcConsumer;

    public TraceConsumerFunction(Consumer3 targetConsumer, StringBuilder builder, Consumer3 calleeConsumer, Consumer3 funcConsumer) {
        this.targetConsumer = targetConsumer;
        this.builder = builder;
        this.calleeConsumer = calleeConsumer;
        this.funcConsumer = funcConsumer;
    }

    @Override
    public final Object apply(Object element, Object className, Object method) {
        // Arguments of another type fail with ClassCastException here.
        StackTraceElement stackTraceElement = (StackTraceElement) element;
        String simpleClassName = (String) className;
        Method declaredMethod = (Method) method;
        ObjectX.safeRun(this.targetConsumer, (action) -> {
            action.accept(builder, stackTraceElement, simpleClassName, declaredMethod);
        });
        ObjectX.safeRun(this.calleeConsumer, (action) -> {
            action.accept(builder, stackTraceElement, simpleClassName, declaredMethod);
        });
        ObjectX.safeRun(this.funcConsumer, (action) -> {
            action.accept(builder, stackTraceElement, simpleClassName, declaredMethod);
        });
        return this.builder;
    }
}
