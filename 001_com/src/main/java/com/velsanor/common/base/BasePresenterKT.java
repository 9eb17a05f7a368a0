package com.velsanor.common.base;

/**
 * 不需要自己 Presenter 的 Kotlin 页面所用的空 Presenter
 */
public class BasePresenterKT extends BasePresenter<Object, BaseModel> {
}
