/*
 * Builds Chinese hint text for each PermissionGroup, styling parts through AndroidX.getSpan.
 * getDeniedHint names the permission in bold, says which features use it, and warns in bold italic
 * what choosing deny and never ask again will cost. getNeverHint states the features that need the
 * permission, followed by its bold name. Each call returns a new builder, and groups without text
 * give null.
 */
package com.fenretix.permissions;

import android.graphics.Typeface;
import android.text.SpannableStringBuilder;
import android.text.style.StyleSpan;

import com.fenretix.utils.extentions.AndroidX;

public final class PermissionDeniedStatementImpl implements PermissionDeniedStatement {
    /**
     * Covers camera, storage, location, phone and microphone, and each branch appends the same
     * four parts in the same order. SMS, sensors and any other group fall through to null, which
     * callers must handle.
     */
    @Override
    public SpannableStringBuilder getDeniedHint(PermissionGroup group) {
        if(group == PermissionGroup.CAMERA) {
            SpannableStringBuilder builder = new SpannableStringBuilder();
            builder.append(AndroidX.getSpan("相机权限", new StyleSpan(Typeface.BOLD)));
            builder.append("将在人像支付与认证以及OCR证件扫描相关功能中使用，选择");
            builder.append(AndroidX.getSpan("拒绝(禁止)且不再询问", new StyleSpan(Typeface.BOLD_ITALIC)));
            builder.append("相关功能将不再支持");
            return builder;
        } else if(group == PermissionGroup.STORAGE) {
            SpannableStringBuilder builder = new SpannableStringBuilder();
            builder.append(AndroidX.getSpan("读写手机存储权限", new StyleSpan(Typeface.BOLD)));
            builder.append("将在OCR文件以及其它临时文件读写相关功能中使用，选择");
            builder.append(AndroidX.getSpan("拒绝(禁止)且不再询问", new StyleSpan(Typeface.BOLD_ITALIC)));
            builder.append("部分功能将不再支持");
            return builder;
        } else if (group == PermissionGroup.LOCATION) {
            SpannableStringBuilder builder = new SpannableStringBuilder();
            builder.append(AndroidX.getSpan("定位权限", new StyleSpan(Typeface.BOLD)));
            builder.append("将在错误信息采集相关功能中使用，选择");
            builder.append(AndroidX.getSpan("拒绝(禁止)且不再询问", new StyleSpan(Typeface.BOLD_ITALIC)));
            builder.append("将不再获取该权限数据");
            return builder;
        } else if (group == PermissionGroup.PHONE) {
            SpannableStringBuilder builder = new SpannableStringBuilder();
            builder.append(AndroidX.getSpan("获取手机信息权限", new StyleSpan(Typeface.BOLD)));
            builder.append("将在错误信息采集相关功能中使用，选择");
            builder.append(AndroidX.getSpan("拒绝(禁止)且不再询问", new StyleSpan(Typeface.BOLD_ITALIC)));
            builder.append("将不再获取该权限数据");
            return builder;
        } else if (group == PermissionGroup.MICROPHONE) {
            SpannableStringBuilder builder = new SpannableStringBuilder();
            builder.append(AndroidX.getSpan("录音权限", new StyleSpan(Typeface.BOLD)));
            builder.append("将在网页收银台相关功能中使用，选择");
            builder.append(AndroidX.getSpan("拒绝(禁止)且不再询问", new StyleSpan(Typeface.BOLD_ITALIC)));
            builder.append("相关功能将不再支持");
            return builder;
        }
        return null;
    }

    /**
     * Covers only camera, storage and SMS. Location, phone and microphone have a denied hint but
     * no never-ask hint, so they return null here.
     */
    @Override
    public SpannableStringBuilder getNeverHint(PermissionGroup group) {
        if(group == PermissionGroup.CAMERA) {
            SpannableStringBuilder builder = new SpannableStringBuilder();
            builder.append("人像支付与认证以及OCR证件扫描相关功能需要使用");
            builder.append(AndroidX.getSpan("相机权限", new StyleSpan(Typeface.BOLD)));
            return builder;
        } else if(group == PermissionGroup.STORAGE) {
            SpannableStringBuilder builder = new SpannableStringBuilder();
            builder.append("OCR文件以及其它临时文件读写相关功能需要使用");
            builder.append(AndroidX.getSpan("读写手机存储权限", new StyleSpan(Typeface.BOLD)));
            return builder;
        } else if(group == PermissionGroup.SMS) {
            SpannableStringBuilder builder = new SpannableStringBuilder();
            builder.append("获取支付短信验证码需要使用");
            builder.append(AndroidX.getSpan("短信权限", new StyleSpan(Typeface.BOLD)));
            return builder;
        }
        return null;
    }
}
