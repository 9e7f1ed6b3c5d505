/*
 * Single entry point that uploads whatever an IRequest supplies.
 */
package com.q360.fastconnect.model.log;

public interface IUploadService {
    void upload(IRequest request);
}
