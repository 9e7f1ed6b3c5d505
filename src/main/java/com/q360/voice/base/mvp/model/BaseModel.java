/*
 * Empty abstract root for models; adds nothing beyond MvpModel.
 */
package com.q360.voice.base.mvp.model;

public abstract class BaseModel implements MvpModel {
}
