package com.fenrevel.ui.engine;

import com.jme3.effect.ParticleEmitter;
import com.jme3.material.Material;
import com.jme3.math.ColorRGBA;
import com.jme3.math.Vector2f;
import com.jme3.math.Vector3f;
import com.jme3.renderer.Camera;
import com.jme3.scene.Node;

public class EffectSpawner {
	ParticleType lastType;
	ParticleEmitter emitter;
	Node parent;
	com.jme3.asset.i assets;
	Camera camera;
	ScreenManager screens;

	public EffectSpawner(ScreenManager screenManager, Camera cam, Node rootNode, com.jme3.asset.i assetManager) {
		this.parent = rootNode;
		this.assets = assetManager;
		this.camera = cam;
		this.screens = screenManager;
	}

	public void spawnEffect(ParticleType type, ColorRGBA tone, float size, int particles) {
		if (this.screens.particlesEnabled()) {
			if (this.emitter != null) {
				this.parent.d(this.emitter);
			}
			this.emitter = new ParticleEmitter("Spark", com.jme3.effect.c.Triangle, particles);
			ColorRGBA starting = new ColorRGBA(tone.p, tone.q, tone.r, tone.s);
			ColorRGBA ending = new ColorRGBA(tone.p, tone.q, tone.r, tone.s);
			ending.s = 0.2F;
			this.emitter.b(starting);
			this.emitter.a(ending);
			this.emitter.e(size);
			this.emitter.a(size);
			this.emitter.b(true);
			this.emitter.d(0.0F);
			this.emitter.a(0.0F, 10.0F * size, 0.0F);
			this.emitter.c(1.1F);
			this.emitter.b(1.5F);
			this.emitter.b().a(new Vector3f(0.0F, 10.0F * size, 0.0F));
			this.emitter.b().a(0.8F);
			this.emitter.b(1);
			this.emitter.c(1);
			Material material = new Material(this.assets, "Common/MatDefs/Misc/Particle.j3md");
			String texturePath = texturePathFor(type);
			if (texturePath != null) {
				material.a("Texture", this.assets.a(texturePath));
				this.emitter.a(material);
				this.parent.c(this.emitter);
			}
		}
	}

	public void spawnEffectAt(ParticleType type, ColorRGBA tone, float size, int particles, Vector2f position) {
		if (this.screens.particlesEnabled()) {
			if (this.lastType == null) {
				spawnEffect(type, tone, size, particles);
			}
			if (this.lastType != type) {
				spawnEffect(type, tone, size, particles);
			}
			Vector3f worldCoord = this.camera.a(position, 0.8F);
			this.emitter.c(worldCoord);
			this.emitter.g();
		}
	}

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
