package com.drabezo.www.bean;

/**
 * 实体类基类：可序列化，列表与条目共用
 */
@SuppressWarnings("serial")
public abstract class Entity extends Base {
}
