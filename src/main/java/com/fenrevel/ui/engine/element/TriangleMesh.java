package com.fenrevel.ui.engine.element;

import com.jme3.scene.Mesh;

import java.nio.FloatBuffer;

public class TriangleMesh extends Mesh {
	public TriangleMesh(final float dim) {
		super();
		a(com.jme3.scene.c.Triangles);
		setSize(dim);
	}

	/**
	 * The vertices (0,0,0), (dim,0,0) and (0,dim,0) form a right triangle with both legs dim long.
	 */
	public void setSize(final float dim) {
		final short[] indexes = { 0, 1, 2, };
		final FloatBuffer fpb = com.jme3.a.d.d(9);
		fpb.put(0).put(0).put(0);
		fpb.put(dim).put(0).put(0);
		fpb.put(0).put(dim).put(0);
		
		this.a(com.jme3.scene.i.Position, 3, fpb);
		this.a(com.jme3.scene.i.Index, 3, indexes);
		r();
	}
}
