/*
 * Empty subclass of BaseModel that NetworkFetchModel extends, adding no members.
 */
package com.q360.fastconnect.api.model;

import com.q360.voice.base.mvp.model.BaseModel;

public class BaseFetchModel extends BaseModel {
}
