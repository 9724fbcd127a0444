/*
 * Sends fake accelerometer events to a launched MainActivity and reads back the end rotation of
 * the top buttons' animations; the sensor is added to the shadow SensorManager before launch so it
 * already exists when the activity starts.
 */
package com.peldavio.hutos;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Matrix;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.view.animation.Animation;
import android.view.animation.Transformation;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;

@RunWith(RobolectricTestRunner.class)
public class TiltTest {
	/** The angle of a at the end of its run. */
	private static float degrees(Animation a) {
		Transformation t = new Transformation();
		a.initialize(10, 10, 10, 10);
		a.setStartTime(0);
		// Asking for the transformation at the full duration, after a start time of 0, gives the
		// end-state matrix.
		a.getTransformation(a.getDuration(), t);
		float[] m = new float[9];
		t.getMatrix().getValues(m);
		// For a pure rotation the skew-Y entry is the sine and scale-X the cosine, so atan2
		// returns the angle: 35° gives 0.574 and 0.819, which map back to 35.
		return Math.round(Math.toDegrees(Math.atan2(m[Matrix.MSKEW_Y], m[Matrix.MSCALE_X])));
	}

	@Test
	public void accelerometerTurnsTopButtonsClamped() {
		SensorManager sm = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
		Sensor acc = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
		shadowOf(sm).addSensor(acc);
		MainActivity main = App.launch().get();
		int[] top = { R.id.main_topbutton_01, R.id.main_topbutton_02, R.id.main_topbutton_03, R.id.main_topbutton_04 };

		shadowOf(sm).sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(acc).setValues(new float[] { 7.6f, 0, 9.8f }).build());
		assertEquals(35, degrees(main.findViewById(R.id.main_topbutton_01).getAnimation()), 0);
		// A much larger x reading must leave all four buttons at the same -100.
		shadowOf(sm).sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(acc).setValues(new float[] { -35f, 0, 9.8f }).build());
		for (int id : top)
			assertEquals(-100, degrees(main.findViewById(id).getAnimation()), 0);
	}
}
