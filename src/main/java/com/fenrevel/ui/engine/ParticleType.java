package com.fenrevel.ui.engine;

/**
 * The kinds of particle burst; EffectSpawner.texturePathFor maps each one to a texture.
 */
public enum ParticleType
{
	STARS, CASH, BITS, SMOKE, SPARK;
}
