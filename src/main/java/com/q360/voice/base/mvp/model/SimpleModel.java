/*
 * Concrete model with no behavior beyond BaseModel, for callers needing a plain instance.
 */
package com.q360.voice.base.mvp.model;

public class SimpleModel extends BaseModel {

}
