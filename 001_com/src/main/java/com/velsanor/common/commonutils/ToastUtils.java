package com.velsanor.common.commonutils;

/**
 * The same Toast helper under its older package name; every method comes from
 * {@link com.velsanor.common.util.ToastUtils}.
 */
public class ToastUtils extends com.velsanor.common.util.ToastUtils {
}
