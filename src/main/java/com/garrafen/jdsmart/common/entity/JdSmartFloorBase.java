package com.garrafen.jdsmart.common.entity;

/*
 楼层
 */
public class JdSmartFloorBase {
}
