package com.melderio.cameraapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.qihoo.iot.qvideosurveillance.architecture.global.Global;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CameraApplicationTest {

    @Test
    public void manifestStartsTheAppWithItsResources() {
        assertTrue(RuntimeEnvironment.getApplication() instanceof CameraApplication);
        assertSame(RuntimeEnvironment.getApplication(), CameraApplication.getContext());
        assertEquals("CameraApp", CameraApplication.getContext().getString(R.string.app_name));
        assertTrue((Integer) Global.getGlobalConfig().get("screen_width") > 0);
    }
}
