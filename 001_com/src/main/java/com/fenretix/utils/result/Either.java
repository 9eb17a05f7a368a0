/*
 * Holds exactly one value tagged as Left or Right, and offers helpers to branch on it or transform
 * it. map and flatMap pass a Left through unchanged and feed a Right's value to the given
 * function; map wraps the result in a new Right by composing the function with right. either runs
 * the function or consumer that matches the held side, and equals, hashCode and toString are built
 * from the held value and its side.
 */
package com.fenretix.utils.result;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.fenretix.utils.annotation.Description;
import com.fenretix.utils.function.Consumer;
import com.fenretix.utils.function.Function;

@Description(lines = {
        "Represents a value of one of two possible types (a disjoint union).",
        "Instances of [Either] are either an instance of [Left] or [Right].",
        "FP Convention dictates that [Left] is used for 'failure'",
        "and [Right] is used for 'success'."
})
public abstract class Either<L, R> {

    public static final class Left<L, R> extends Either<L, R> {

        private final L value;

        public Left(L value) {
            this.value = value;
        }

        public L getValue() {
            return value;
        }
    }

    public static final class Right<L, R> extends Either<L, R> {

        private final R value;

        public Right(R value) {
            this.value = value;
        }

        public R getValue() {
            return value;
        }
    }

    /**
     * shortcut to create go into [Either.Left<L, R>]
     */
    public <T> Left<T, R> left(T t) {
        // Ignores this instance's contents; the receiver only fixes the type parameter that stays
        // unchanged.
        return new Left<>(t);
    }

    /**
     * shortcut to create go into [Either.Right<L, R>]
     */
    public <T> Right<L, T> right(T t) {
        return new Right<>(t);
    }

    public boolean isLeft() {
        return this instanceof Left;
    }

    public boolean isRight() {
        return this instanceof Right;
    }

    /**
     * compose functions together,apply() 1st function then 2nd func `g` after `f`
     * */
    @Description(lines = {
            "Credits to Jordan Lee -> https://proandroiddev.com/kotlins-nothing-type-946de7d464fb",
            "Composes 2 functions"
    })
    public static <A, B, C> Function<A, C> compose(Function<A, B> f, Function<B, C> g) {
        // Example: if f maps 2 to 3 and g maps 3 to 6, the result maps 2 to 6; neither runs until
        // apply is called.
        return a -> g.apply(f.apply(a));
    }

    public static <T, L, R> Either<L, T> map(Either<L, R> either, Function<R, T> function) {
        // Composes function with right, so Right(2) mapped by x -> x + 1 becomes Right(3), while a
        // Left comes back as the same object.
        return flatMap(either, Either.compose(function, either::right));
    }

    public static <T, L, R> Either<L, T> flatMap(Either<L, R> either, Function<R, Either<L, T>> function) {
        if (either instanceof Left) {
            return (Left<L, T>) either;
        }
        if (either instanceof Right) {
            // The Either that function returns is passed back as is, so it may switch to Left.
            return function.apply(((Right<L, R>) either).value);
        }
        return null;
    }

    /**
     * Applies `left` if this is a [Left] or `right` if this is a [Right]
     */
    public <T> T either(Function<L, T> left, Function<R, T> right) {
        if (this instanceof Left) {
            return left.apply(((Left<L, R>) this).value);
        } else if (this instanceof Right) {
            return right.apply(((Right<L, R>) this).value);
        }
        return null;
    }

    // Only the consumer for the held side runs; the other one is never touched and may be null.
    public void either(Consumer<L> left, Consumer<R> right) {
        if (this instanceof Left) {
            left.accept(((Left<L, R>) this).value);
        }
        if (this instanceof Right) {
            right.accept(((Right<L, R>) this).value);
        }
    }

    public void doIfRight(Consumer<R> action) {
        if (this instanceof Right) {
            action.accept(((Right<L, R>) this).value);
        }
    }

    @Override
    public boolean equals(@Nullable Object other) {
        if (this instanceof Left) {
            // Compares the held value with the value held by another Left.
            return other instanceof Left && (((Left<L, R>) this).value != null ? ((Left<L, R>) this).value.equals(((Left<?, ?>) other).value) : ((Left<?, ?>) other).value == null);
        } else if (this instanceof Right) {
            // Same rule for Right; a Left never equals a Right, even when they hold equal values.
            return other instanceof Right && (((Right<L, R>) this).value != null ? ((Right<L, R>) this).value.equals(((Right<?, ?>) other).value) : ((Right<?, ?>) other).value == null);
        }
        return super.equals(other);
    }

    @Override
    public int hashCode() {
        // Uses only the held value's hash, so a Left and a Right holding equal values also hash
        // alike.
        return this instanceof Left
                ? ((Left<L, R>) this).value.hashCode()
                : this instanceof Right
                ? ((Right<L, R>) this).value.hashCode()
                : super.hashCode();
    }

    @NonNull
    @Override
    public String toString() {
        // Example: a Right holding 5 prints as "Either.Right: 5", and a null value prints as
        // "null".
        return this instanceof Left
                ? "Either.Left: " + ((Left<L, R>) this).value
                : this instanceof Right
                ? "Either.Right: " + ((Right<L, R>) this).value
                : super.toString();
    }
}
