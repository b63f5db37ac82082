package com.lb.library.progress;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.graphics.PixelFormat;
import android.view.animation.Animation;
import android.view.animation.Transformation;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CommenProgressViewTest {

    @Test
    public void spinsWithATimedEndlessRotation() {
        CommenProgressView view = new CommenProgressView(RuntimeEnvironment.getApplication(), null);
        view.layout(0, 0, 100, 80);
        Animation rotation = view.getAnimation();
        assertTrue(rotation.getDuration() > 0);
        assertEquals(Animation.INFINITE, rotation.getRepeatCount());
        rotation.initialize(100, 80, 100, 80);
        rotation.getTransformation(rotation.getStartTime() + 10, new Transformation());
        assertEquals(PixelFormat.TRANSLUCENT, view.getDrawable().getOpacity());
    }
}
