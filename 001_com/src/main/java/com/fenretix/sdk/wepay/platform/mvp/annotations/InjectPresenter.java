package com.fenretix.sdk.wepay.platform.mvp.annotations;

import com.fenretix.sdk.wepay.platform.mvp.BasePresenter;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * The presenters MVPHelper creates for the annotated activity or fragment (one instance each).
 */
@Documented
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface InjectPresenter {
    /**
     * A class listed here and on a superclass still yields one instance; the order of listing is
     * the order of creation.
     */
    Class<? extends BasePresenter>[] value();
}
