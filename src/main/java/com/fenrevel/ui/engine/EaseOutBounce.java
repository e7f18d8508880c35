/*
 * Bounce-out easing built from parabolic arcs. The constructor fills per-arc widths and heights
 * for 2 to 5 bounces. ease shifts t, walks the arcs to find the one containing it, and evaluates a
 * downward dip of that arc's height there.
 */
package com.fenrevel.ui.engine;

public class EaseOutBounce extends Easing
{
	/**
	 * Width of each arc on the time axis. The first width is doubled, so only its second half
	 * falls inside the 0..1 input range.
	 */
	final float[] durations;
	/**
	 * Depth of each arc's dip below 1. The first is 1, so the curve starts at 0.
	 */
	final float[] heights;

	public EaseOutBounce(int bounces)
	{
		// Tables exist only for 2 to 5 bounces; any other count throws.
		if ((bounces < 2) || (bounces > 5)) {
			throw new IllegalArgumentException(
					new StringBuilder().append("bounces cannot be < 2 or > 5: ").append(bounces).toString());
		}
		this.durations = new float[bounces];
		this.heights = new float[bounces];
		this.heights[0] = 1.0F; switch (bounces) {
		case 2:
			this.durations[0] = 0.6F;
			this.durations[1] = 0.4F;
			this.heights[1] = 0.33F;
			break;
		case 3:
			this.durations[0] = 0.4F;
			this.durations[1] = 0.4F;
			this.durations[2] = 0.2F;
			this.heights[1] = 0.33F;
			this.heights[2] = 0.1F;
			break;
		case 4:
			this.durations[0] = 0.34F;
			this.durations[1] = 0.34F;
			this.durations[2] = 0.2F;
			this.durations[3] = 0.15F;
			this.heights[1] = 0.26F;
			this.heights[2] = 0.11F;
			this.heights[3] = 0.03F;
			break;
		case 5:
			this.durations[0] = 0.3F;
			this.durations[1] = 0.3F;
			this.durations[2] = 0.2F;
			this.durations[3] = 0.1F;
			this.durations[4] = 0.1F;
			this.heights[1] = 0.45F;
			this.heights[2] = 0.3F;
			this.heights[3] = 0.15F;
			this.heights[4] = 0.06F;
			break;
		}
		// For example, with 2 bounces 0.6 becomes 1.2 and the widths total 1.6.
		this.durations[0] *= 2.0F;
	}

	@Override
	public float ease(float t)
	{
		float width = 0.0F;
		float height = 0.0F;
		// The shift of half the first width puts t=0 at the first arc's lowest point. For example,
		// with 2 bounces t=0 becomes 0.6, the middle of the 1.2-wide first arc, so the result is
		// 1-1=0.
		t += this.durations[0] / 2.0F;
		int n = this.durations.length;
		for (int i = 0; i < n; i++) {
			width = this.durations[i];
			if (t <= width) {
				height = this.heights[i];
				break;
			}
			t -= width;
		}
		// With t normalized within the arc, the result is 1-4*height*t*(1-t): it is 1 at the arc
		// ends and 1-height at the middle. If t runs past every arc, height stays 0 and the result
		// is 1.
		t /= width;
		float z = height * (4.0F / width) * t;
		return 1.0F - (z - z * t) * width;
	}
}
