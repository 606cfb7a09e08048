/*
 * Declares no fields or methods, so subclasses inherit nothing from it.
 */
package com.garrafen.jdsmart.common.entity.base;

public class BaseMd5Entity {
}
