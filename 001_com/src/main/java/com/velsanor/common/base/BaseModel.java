package com.velsanor.common.base;

/**
 * MVP模式之M【Model】基类
 */
public interface BaseModel {
}
