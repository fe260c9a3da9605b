/*
 * Animates a view turning about its vertical axis between two angles while the camera distance
 * moves between zero and depth, giving a 3D flip about a chosen centre.
 */
package com.velvivia.showimage.view;

import android.graphics.Camera;
import android.graphics.Matrix;
import android.view.animation.Animation;
import android.view.animation.Transformation;

public class Rotate3d extends Animation {
	private float fromDegrees;
	private float toDegrees;
	private float centerX;
	private float centerY;
	private Camera camera;
	private float depth;
	private boolean reverse;

	public Rotate3d(float fromDegrees, float toDegrees, float centerX, float centerY, float depth,
			boolean reverse) {
		this.fromDegrees = fromDegrees;
		this.toDegrees = toDegrees;
		this.centerX = centerX;
		this.centerY = centerY;
		this.depth = depth;
		this.reverse = reverse;
	}

	@Override
	protected void applyTransformation(float interpolatedTime,
			Transformation transformation) {

		final float fromDegrees = this.fromDegrees;
		// Linear in interpolated time: from 0 to 90 degrees, time 0.5 gives 45.
		float degress = fromDegrees
				+ (toDegrees - fromDegrees) * interpolatedTime;

		final float centerX = this.centerX;
		final float centerY = this.centerY;

		final Camera camera = this.camera;
		final Matrix matrix = transformation.getMatrix();

		// save and restore keep each frame's translation and rotation from piling onto the next.
		camera.save();

		// With reverse, z grows from 0 to depth as time passes; otherwise it starts at depth and
		// returns to 0. With depth 300 at time 0.25, that is 75 versus 225.
		if (reverse)
			camera.translate(0.0f, 0.0f, depth * interpolatedTime);
		else
			camera.translate(0.0f, 0.0f, depth * (1.0f - interpolatedTime));

		camera.rotateY(degress);

		camera.getMatrix(matrix);
		camera.restore();

		// 以 (centerX, centerY) 为中心旋转
		matrix.preTranslate(-centerX, -centerY);
		// Camera transforms act about the origin, so shifting by the centre before and after makes
		// the turn happen about (centerX, centerY).
		matrix.postTranslate(centerX, centerY);

	}

	@Override
	public void initialize(int width, int height, int parentWidth,
			int parentHeight) {
		super.initialize(width, height, parentWidth, parentHeight);
		// The camera is created here, so applyTransformation depends on initialize having run
		// first.
		this.camera = new Camera();
	}

}
