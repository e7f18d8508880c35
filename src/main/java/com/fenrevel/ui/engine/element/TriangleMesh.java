/*
 * Builds a single right-triangle mesh in the XY plane. Its right angle is at the origin and both
 * legs have length dim.
 */
package com.fenrevel.ui.engine.element;

import com.jme3.scene.Mesh;

import java.nio.FloatBuffer;

public class TriangleMesh extends Mesh {
	public TriangleMesh(final float dim) {
		super();
		setMode(com.jme3.scene.Mesh.Mode.Triangles);
		setSize(dim);
	}

	public void setSize(final float dim) {
		final short[] indexes = { 0, 1, 2, };
		final FloatBuffer fpb = com.jme3.util.BufferUtils.createFloatBuffer(9);
		// Vertices are (0,0,0), (dim,0,0) and (0,dim,0); for example, dim 10 gives legs of 10
		// units.
		fpb.put(0).put(0).put(0);
		fpb.put(dim).put(0).put(0);
		fpb.put(0).put(dim).put(0);
		
		this.setBuffer(com.jme3.scene.VertexBuffer.Type.Position, 3, fpb);
		this.setBuffer(com.jme3.scene.VertexBuffer.Type.Index, 3, indexes);
		// Recomputes the bound so that culling and picking use the new size.
		updateBound();
	}
}
