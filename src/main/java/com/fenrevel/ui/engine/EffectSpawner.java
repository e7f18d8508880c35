/*
 * Shows one-shot particle bursts under the given parent node, and only while the screen manager
 * reports particles as enabled. spawnEffect detaches any previous emitter, then builds a new one
 * from the colour, size and count, textures it by type and attaches it. spawnEffectAt calls
 * spawnEffect when lastType is null or differs from the requested type. It then moves the emitter
 * to the screen position projected into the world and releases every particle at once. Only one
 * emitter exists at a time.
 */
package com.fenrevel.ui.engine;

import com.jme3.effect.ParticleEmitter;
import com.jme3.material.Material;
import com.jme3.math.ColorRGBA;
import com.jme3.math.Vector2f;
import com.jme3.math.Vector3f;
import com.jme3.renderer.Camera;
import com.jme3.scene.Node;

public class EffectSpawner {
	/**
	 * Compared by spawnEffectAt to decide whether spawnEffect must build a new emitter.
	 */
	ParticleType lastType;
	/**
	 * The single live emitter; spawnEffect replaces it on each call.
	 */
	ParticleEmitter emitter;
	Node parent;
	com.jme3.asset.AssetManager assets;
	Camera camera;
	ScreenManager screens;

	public EffectSpawner(ScreenManager screenManager, Camera cam, Node rootNode, com.jme3.asset.AssetManager assetManager) {
		this.parent = rootNode;
		this.assets = assetManager;
		this.camera = cam;
		this.screens = screenManager;
	}

	public void spawnEffect(ParticleType type, ColorRGBA tone, float size, int particles) {
		if (this.screens.particlesEnabled()) {
			// Detaching first stops repeated spawns from piling up emitters under the parent.
			if (this.emitter != null) {
				this.parent.detachChild(this.emitter);
			}
			this.emitter = new ParticleEmitter("Spark", com.jme3.effect.ParticleMesh.Type.Triangle, particles);
			// Start and end colours are separate copies of tone. Setting the end alpha to 0.2
			// therefore fades neither the start colour nor the caller's tone.
			ColorRGBA starting = new ColorRGBA(tone.r, tone.g, tone.b, tone.a);
			ColorRGBA ending = new ColorRGBA(tone.r, tone.g, tone.b, tone.a);
			ending.a = 0.2F;
			this.emitter.setStartColor(starting);
			this.emitter.setEndColor(ending);
			this.emitter.setStartSize(size);
			this.emitter.setEndSize(size);
			this.emitter.setFacingVelocity(true);
			// At zero particles per second nothing is emitted continuously; particles appear only
			// through emitAllParticles.
			this.emitter.setParticlesPerSec(0.0F);
			// Gravity and initial velocity both scale with size along y; for example, size 0.5
			// gives 5.
			this.emitter.setGravity(0.0F, 10.0F * size, 0.0F);
			this.emitter.setLowLife(1.1F);
			this.emitter.setHighLife(1.5F);
			this.emitter.getParticleInfluencer().setInitialVelocity(new Vector3f(0.0F, 10.0F * size, 0.0F));
			this.emitter.getParticleInfluencer().setVelocityVariation(0.8F);
			this.emitter.setHighLife(1);
			this.emitter.setLowLife(1);
			Material material = new Material(this.assets, "Common/MatDefs/Misc/Particle.j3md");
			String texturePath = texturePathFor(type);
			// If the type has no texture, the emitter is still built and stored but never
			// attached, so nothing shows.
			if (texturePath != null) {
				material.setTexture("Texture", this.assets.loadTexture(texturePath));
				this.emitter.setMaterial(material);
				this.parent.attachChild(this.emitter);
			}
		}
	}

	public void spawnEffectAt(ParticleType type, ColorRGBA tone, float size, int particles, Vector2f position) {
		if (this.screens.particlesEnabled()) {
			if (this.lastType == null) {
				spawnEffect(type, tone, size, particles);
			}
			else if (this.lastType != type) {
				spawnEffect(type, tone, size, particles);
			}
			// Projects the 2D position at depth 0.8 on the camera's 0..1 range, where 0 is the
			// near plane and 1 the far plane.
			Vector3f worldCoord = this.camera.getWorldCoordinates(position, 0.8F);
			this.emitter.setLocalTranslation(worldCoord);
			this.emitter.emitAllParticles();
		}
	}

	/**
	 * Returns each ParticleType's texture path, or null for a type missing from the switch.
	 */
	public String texturePathFor(ParticleType type) {
		String result;
		switch (type) {
		case STARS:
			result = "Effects/Epic/star.png";
			break;
		case CASH:
			result = "Effects/Epic/cash.png";
			break;
		case BITS:
			result = "Effects/Epic/bits.png";
			break;
		case SMOKE:
			result = "Effects/Epic/smoke.png";
			break;
		case SPARK:
			result = "Effects/Epic/spark.png";
			break;
		default:
			result = null;
		}
		return result;
	}
}
