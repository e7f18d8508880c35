package com.fenrevel.ui.gameplay;

import com.jme3.animation.AnimControl;
import com.jme3.app.Application;
import com.jme3.app.SimpleApplication;
import com.jme3.cinematic.MotionPath;
import com.jme3.cinematic.events.MotionEvent;
import com.jme3.effect.ParticleEmitter;
import com.jme3.effect.ParticleMesh;
import com.jme3.font.BitmapFont;
import com.jme3.input.event.MouseButtonEvent;
import com.jme3.input.event.TouchEvent;
import com.jme3.light.AmbientLight;
import com.jme3.light.DirectionalLight;
import com.jme3.material.Material;
import com.jme3.material.RenderState.BlendMode;
import com.jme3.math.ColorRGBA;
import com.jme3.math.FastMath;
import com.jme3.math.Quaternion;
import com.jme3.math.Vector2f;
import com.jme3.math.Vector3f;
import com.jme3.renderer.Camera;
import com.jme3.scene.CameraNode;
import com.jme3.scene.Geometry;
import com.jme3.scene.Node;
import com.jme3.scene.Spatial;
import com.jme3.scene.Spatial.CullHint;
import com.jme3.scene.control.CameraControl.ControlDirection;
import com.jme3.scene.shape.Quad;
import com.prirevik.rhythm.HitResult;
import com.prirevik.rhythm.Rating;
import com.prirevik.rhythm.TrickInfo;
import com.prirevik.rhythm.TrickListener;
import com.prirevik.rhythm.TrickSimulation;
import com.fenrevel.model.ChallengeType;
import com.fenrevel.model.GameSettings;
import com.fenrevel.model.Score;
import com.fenrevel.model.TrickData;
import com.fenrevel.state.SkateGameState;
import com.fenrevel.ui.CharacterHomeScreen;
import com.fenrevel.ui.engine.Direction;
import com.fenrevel.ui.engine.ParticleType;
import com.fenrevel.ui.engine.SkaterChaseCam;
import com.fenrevel.ui.engine.animation.Animation;
import com.fenrevel.ui.engine.element.Label;
import com.fenrevel.ui.engine.element.TierColor;
import com.fenrevel.ui.engine.element.Tooltip3D;
import com.fenrevel.ui.engine.element.align.HorizontalAlignment;
import com.fenrevel.ui.engine.element.align.VerticalAlignment;
import com.fenrevel.ui.engine.screen.Screen3D;
import com.fenrevel.ui.multiplayer.DivisionList;
import com.fenrevel.ui.sprites.Sprite;
import com.fenrevel.util.Colors;
import com.fenrevel.util.FontFactory;
import com.fenrevel.util.FontSize;
import com.fenrevel.util.Localizer;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Logger;

/**
 * One run on the half-pipe. Loads the skater, the board and the outfit, flies the camera in on
 * its motion path, counts down, then advances the TrickSimulation every frame: a tap is a pump
 * (and holding spins the skater in the air), a swipe picks the trick through the engine's
 * TrickHint, and TrickScoreListener scores each landing against the GoalList. When the run is
 * over the win or lose banner's COLLECT REWARD leads to ResultsScreen (the back key then offers the
 * results menu); during the run the back key opens the pause menu.
 */
public class GameplayScreen extends Screen3D {
	static final Logger LOGGER = Logger.getLogger(GameplayScreen.class.getName());
	/** Tint of the side panels after a landing; white again on take-off. */
	static final ColorRGBA LANDED_TINT = new ColorRGBA(0.6f, 1.0f, 0.6f, 1.0f);
	/** Where the camera settles beside the ramp when the intro ends, and where it pulls back to at the end. */
	static final Vector3f cameraStartPosition = new Vector3f(55.0f, 20.0f, 0.0f);
	static final Vector3f cameraEndPosition = new Vector3f(80.0f, 40.0f, 0.0f);
	/** Simulation units to world units (TooltipBobAnimation uses the same factor). */
	private static final float WORLD_SCALE = 4.4622f;
	/** The simulation counts in milliseconds: addBeats(n) runs one 3 ms tick per 3 beats. */
	private static final float BEATS_PER_SECOND = 1000.0f;
	/**
	 * Held in the air, the skater turns twelve spin steps (540 degrees at spin rate 1) a second: a
	 * whole airtime's hold (about 1.2 s) turns past 360 degrees, as the goal's replay assumes
	 * (ScoreCalculator.computeScore, 0.01 rad a beat).
	 */
	private static final float SPIN_STEPS_PER_SECOND = 12.0f;
	private static final String[] MODELS = { "Models/Skater.j3o", "Models/Skateboard.j3o" };

	final GameSettings gameConfig;
	final ChallengeType mode;
	final int tier;
	SkateGameState gameState11;
	SimpleApplication simpleApp;
	final TrickSimulation simulation = new TrickSimulation();
	SkaterSoundPlayer soundLoop;
	SkaterAnimator skaterAnimator;
	TutorialHints tutorialHints;

	GoalList goalList;
	TrickProgress trickProgress;
	NeedToWinMeter needToWinMeter;
	PassDisplay passDisplay;
	ComboDisplay comboDisplay;
	StrikeDisplay xDisplay;
	Label titleLabel;
	Label subtitleLabel;
	Label cashLabel;
	Geometry whiteTint;
	Sprite wheelBackgroundSprite;
	Sprite bonusBadge;

	/** The trick picked for the current airtime, from the last swipe. */
	TrickInfo inputHandler;
	TrickData trickTally;
	final List tricksDone = new ArrayList();
	Direction lastDirection;
	/** The skater's spin in this airtime, in radians. */
	float rotation;
	float airTimer;
	boolean grounded = true;
	int landedCount;
	int requiredCount;
	int comboStreak;
	int survivalStrikes;
	int rotateTarget;
	boolean levelUpShown;
	boolean scoreTargetReached;
	boolean tutorialPassed;
	boolean needsReset;
	boolean challengeOver;
	boolean loaded;

	PlayState playState = PlayState.CAM_ENTRANCE;
	/** Camera passes of the intro. */
	int frame;
	SkaterChaseCam chaseCam;
	CameraNode motionCamNode;
	MotionEvent entranceTrack;
	MotionPath orbitPath;
	boolean cameraFollowLock;
	/** Added to the camera's end position (CameraFollowOffsetAnimation). */
	final Vector3f cameraLookOffset = new Vector3f(0.0f, 5.0f, 0.0f);
	ParticleEmitter sparkEmitter;
	/** Animated models other than the skater, found by AnimatedMeshFinder. */
	final List pendingActions = new ArrayList();

	final List tooltipPool = new ArrayList();
	final List activeTooltips = new ArrayList();
	Tooltip3D pressHoldTooltip;
	boolean pressHoldShown;

	/** Landed count of each trick in this run, the repeat level of its next landing. */
	private final Map repeats = new HashMap();
	private final Node playerNode = new Node("player");
	private final Node spinNode = new Node("spin");
	private boolean cinematic;
	private boolean running;
	private boolean paused;
	private boolean holding;
	private ResultBanner resultBanner;
	private float beatClock;
	private float endTimer;
	private Animation labelTween;
	private Sprite loadingCover;

	public GameplayScreen(GameSettings settings, int tier) {
		super("Gameplay");
		this.gameConfig = settings;
		this.mode = settings.mode;
		this.tier = tier;
		// The landings a run needs: the mode's points, which the builders pass as timeLimit (count is
		// the prize base); multiplayer gives maxTricks. Survival passes none and ends on strikes.
		this.requiredCount = settings.maxTricks > 0 ? settings.maxTricks : settings.timeLimit;
		// No top bar, stats, action button, back button or tab bar during a run.
		showTopbar = false;
		showStatsBox = false;
		showActionButton = false;
		showBackButton = false;
		showBottomBar = false;
	}

	@Override
	public void load(Application app) {
		super.load(app);
		simpleApp = (SimpleApplication) app;
		gameState11 = gameState;
		spriteFactory.loadTextureSheet("play");
		screenNode.setCullHint(CullHint.Always);
		screenNode.attachChild(playerNode);
		playerNode.attachChild(spinNode);

		simulation.reset();
		// The deck's stats, in the order the goal's replay hands them on (ScoreCalculator.computeScore).
		Score deck = gameState.getScore();
		simulation.setParameters(deck.comboScore, deck.penaltyScore, deck.bonusScore, deck.credScore);
		simulation.addListener(new TrickScoreListener(this));
		// TrickScoreListener fills the tally of a push on the next landing; a push may come before or
		// after a landing, so once a landing is recorded the next one starts a tally of its own.
		simulation.addListener(new TrickListener() {
			@Override
			public void onTrick(HitResult timing, int score, float multPlus, String trickName, boolean isBonus) {
			}

			@Override
			public void onPushUp(HitResult timing, float mult) {
			}

			@Override
			public void onPushDown(HitResult timing, float accuracy) {
			}

			@Override
			public void onAirtime(float mult, String trickName, int score) {
			}

			@Override
			public void onComplete() {
				trickTally = new TrickData();
			}
		});
		soundLoop = new SkaterSoundPlayer(this, getScreenManager().getAudioManager());
		skaterAnimator = new SkaterAnimator(this);
		getScreenManager().getGestureTrainer().setListener(new TrickGestureListener(this));
		buildHud();
		if (mode == ChallengeType.TUTORIAL) {
			tutorialHints = new TutorialHints(this, getScreenManager().getGestureTrainer(), gameState.getTutorialStage());
		}

		// the scene is put together behind a cover that fades out in finishLoad
		loadingCover = spriteFactory.createSprite("splash_background", assetManager);
		loadingCover.setSize(widthPercent(100), heightPercent(100));
		loadingCover.setLocalTranslation(0, 0, -5);
		addToGui(loadingCover);
		getScreenManager().showLoading();
		Node loader = new Node("Loader");
		attachChild(loader);
		getScreenManager().getModelLoader().loadGroup(getName(), Arrays.asList(MODELS), loader, true, new GameplayModelLoadListener(this));
	}

	private void buildHud() {
		BitmapFont large = FontFactory.loadFont(assetManager, FontSize.LARGE);

		goalList = new GoalList(spriteFactory, assetManager, gameConfig, gameState, true);
		if (gameConfig.goalPoints > 0) {
			needToWinMeter = new NeedToWinMeter(app, spriteFactory, heightPercent(80), gameConfig.goalPoints, getName());
			needToWinMeter.setLocalTranslation(widthPercent(1), heightPercent(10), 0);
			attachChild(needToWinMeter);
			goalList.setLocalTranslation(needToWinMeter.getRight() + widthPercent(1), heightPercent(97), 0);
		} else {
			goalList.setLocalTranslation(widthPercent(1), heightPercent(97), 0);
		}
		attachChild(goalList);

		passDisplay = new PassDisplay(spriteFactory, assetManager, requiredCount);
		passDisplay.setLocalTranslation(widthPercent(93), heightPercent(20), 0);
		passDisplay.rebuild();
		attachChild(passDisplay);
		bonusBadge = spriteFactory.createSprite("play_run_bonus", assetManager);
		bonusBadge.setPosition(widthPercent(88), heightPercent(20));
		bonusBadge.setCullHint(CullHint.Always);
		attachChild(bonusBadge);

		// the two side panels that flash LANDED_TINT on a landing
		Material tintMaterial = new Material(assetManager, "Common/MatDefs/Misc/Unshaded.j3md");
		tintMaterial.setColor("Color", new ColorRGBA(1, 1, 1, 1));
		tintMaterial.getAdditionalRenderState().setBlendMode(BlendMode.Alpha);
		whiteTint = new Geometry("whiteTint", new Quad(widthPercent(7), heightPercent(0.5f)));
		whiteTint.setMaterial(tintMaterial);
		whiteTint.setLocalTranslation(widthPercent(92), heightPercent(18), -1);
		attachChild(whiteTint);
		wheelBackgroundSprite = spriteFactory.createSprite("play_sidebar_overlay_tile", assetManager);
		wheelBackgroundSprite.setSize(widthPercent(7), heightPercent(60));
		wheelBackgroundSprite.setPosition(widthPercent(92), heightPercent(19));
		wheelBackgroundSprite.setLocalTranslation(wheelBackgroundSprite.getLocalTranslation().x, wheelBackgroundSprite.getLocalTranslation().y, -2);
		attachChild(wheelBackgroundSprite);

		trickProgress = new TrickProgress(spriteFactory, assetManager, gameState, gameConfig);
		trickProgress.setLocalTranslation((getScreenWidth() - trickProgress.getWidth()) / 2f, heightPercent(2), 0);
		trickProgress.setCullHint(CullHint.Always);
		attachChild(trickProgress);

		comboDisplay = new ComboDisplay(spriteFactory, assetManager);
		comboDisplay.setLocalTranslation(widthPercent(80), heightPercent(75), 0);
		comboDisplay.showBonus(0);
		attachChild(comboDisplay);

		cashLabel = new Label("0", widthPercent(60), heightPercent(90), widthPercent(38), heightPercent(8), large, HorizontalAlignment.RIGHT, VerticalAlignment.CENTER);
		cashLabel.setColor(Colors.gold());
		cashLabel.setCullHint(CullHint.Always);
		attachChild(cashLabel);

		if (mode == ChallengeType.SURVIVAL) {
			xDisplay = new StrikeDisplay(widthPercent(60), heightPercent(82), widthPercent(38), heightPercent(8), large);
			attachChild(xDisplay);
		}

		titleLabel = new Label("", 0, heightPercent(45), widthPercent(100), heightPercent(30), FontFactory.loadFont(assetManager, FontSize.XLARGE), HorizontalAlignment.CENTER, VerticalAlignment.CENTER);
		titleLabel.setCullHint(CullHint.Always);
		attachChild(titleLabel);
		subtitleLabel = new Label("", 0, heightPercent(45), widthPercent(100), heightPercent(30), large, HorizontalAlignment.CENTER, VerticalAlignment.BOTTOM);
		subtitleLabel.setCullHint(CullHint.Always);
		attachChild(subtitleLabel);
	}

	// The model group's nodes, handed over by GameplayModelLoadListener.

	void setSkater(Node node) {
		spinNode.attachChild(node);
		skaterAnimator.setSkater(node);
	}

	void setSkateboard(Node node) {
		spinNode.attachChild(node);
		skaterAnimator.setBoard(node);
	}

	void addSceneModel(Node node) {
		screenNode.attachChild(node);
	}

	/**
	 * Dresses the skater; ClothingBuildListener then calls finishLoad.
	 */
	void startLoading() {
		Spatial skater = spinNode.getChild("Skater-ogremesh");
		if (skater instanceof Node) {
			getScreenManager().getClothingBuilder().showClothing((Node) skater, new ClothingBuildListener(this));
		} else {
			finishLoad();
		}
	}

	/**
	 * Models and outfit are in place: light the scene, set up the cameras and start the intro.
	 */
	void finishLoad() {
		LOGGER.info("gameplay loaded");
		getScreenManager().hideLoading();

		screenNode.depthFirstTraversal(new AnimatedMeshFinder(this));
		for (Spatial animated : (List<Spatial>) pendingActions) {
			AnimControl control = animated.getControl(AnimControl.class);
			if (!control.getAnimationNames().isEmpty()) {
				control.createChannel().setAnim(control.getAnimationNames().iterator().next());
			}
		}

		AmbientLight ambient = new AmbientLight();
		ambient.setColor(new ColorRGBA(0.65f, 0.65f, 0.65f, 1.0f));
		screenNode.addLight(ambient);
		DirectionalLight sun = new DirectionalLight();
		sun.setDirection(new Vector3f(-15, -10, -5).normalizeLocal());
		screenNode.addLight(sun);

		String sparkTexture = getScreenManager().getParticles().texturePathFor(ParticleType.SPARK);
		if (sparkTexture != null) {
			sparkEmitter = new ParticleEmitter("sparks", ParticleMesh.Type.Triangle, 30);
			Material sparkMaterial = new Material(assetManager, "Common/MatDefs/Misc/Particle.j3md");
			sparkMaterial.setTexture("Texture", assetManager.loadTexture(sparkTexture));
			sparkEmitter.setMaterial(sparkMaterial);
			sparkEmitter.setParticlesPerSec(0);
			sparkEmitter.setStartSize(0.4f);
			sparkEmitter.setEndSize(0.1f);
			sparkEmitter.setLowLife(0.4f);
			sparkEmitter.setHighLife(0.8f);
			sparkEmitter.getParticleInfluencer().setInitialVelocity(new Vector3f(0, 4, 0));
			sparkEmitter.getParticleInfluencer().setVelocityVariation(1.0f);
			playerNode.attachChild(sparkEmitter);
		}

		if (mode == ChallengeType.TUTORIAL) {
			pressHoldTooltip = new Tooltip3D(app, assetManager, "press");
			pressHoldTooltip.buildTooltip();
			pressHoldTooltip.setText("press");
			pressHoldTooltip.setCullHint(CullHint.Always);
			screenNode.attachChild(pressHoldTooltip);
			tooltipPool.add(pressHoldTooltip);
		}

		placeSkater();
		Camera cam = app.getCamera();
		chaseCam = new SkaterChaseCam(cam, playerNode, app.getInputManager());
		// the run's camera is not steered by the mouse; a pinch zooms (handleTouch2)
		app.getInputManager().removeListener(chaseCam);
		chaseCam.setEnabled(false);
		chaseCam.setDragToRotate(false);
		chaseCam.setScaleEnabled(true);
		chaseCam.setDefaultDistance(30);
		chaseCam.setMinDistance(15);
		chaseCam.setMaxDistance(45);
		chaseCam.setDefaultVerticalRotation(0.3f);
		chaseCam.setDefaultHorizontalRotation(0.0f);
		// the look-at height follows the zoom
		SkaterHeightUpdater heightUpdater = new SkaterHeightUpdater(this);
		chaseCam.setListener(heightUpdater);
		heightUpdater.update(0);

		// Intro: fly in on the entrance path; at its waypoint 1 CameraEntranceTask moves the track
		// onto the orbit path, whose waypoint 3 ends the intro.
		motionCamNode = new CameraNode("motionCam", cam);
		motionCamNode.setControlDir(ControlDirection.SpatialToCamera);
		screenNode.attachChild(motionCamNode);
		MotionPath entrancePath = new MotionPath();
		entrancePath.addWayPoint(new Vector3f(120, 60, -60));
		entrancePath.addWayPoint(new Vector3f(70, 30, -30));
		entrancePath.addWayPoint(new Vector3f(50, 20, 0));
		entrancePath.addListener(new CinematicSequenceListener(this));
		orbitPath = new MotionPath();
		orbitPath.addWayPoint(new Vector3f(70, 30, -30));
		orbitPath.addWayPoint(new Vector3f(40, 25, -45));
		orbitPath.addWayPoint(new Vector3f(30, 25, 0));
		orbitPath.addWayPoint(new Vector3f(40, 25, 45));
		orbitPath.addWayPoint(cameraStartPosition);
		orbitPath.addListener(new CinematicCompletionListener(this));
		entranceTrack = new MotionEvent(motionCamNode, entrancePath, 8.0f);
		entranceTrack.setDirectionType(MotionEvent.Direction.LookAt);
		entranceTrack.setLookAt(playerNode.getWorldTranslation(), Vector3f.UNIT_Y);
		setCinematicMode(true);
		entranceTrack.play();
		skaterAnimator.play(SkaterAnimationType.Enter1_Animation);

		getScreenManager().getAudioManager().playMusic("skater_music_song_0" + FastMath.nextRandomInt(1, 4) + ".ogg");
		enableRendering();
		tween(new SpriteFadeOutAnimation(this, 1.0f, 1.0f, 0.0f, loadingCover));
		loaded = true;
	}

	void enableRendering() {
		screenNode.setCullHint(CullHint.Never);
	}

	/**
	 * The intro camera on, or off: then the camera moves over to its start position, the chase
	 * camera takes over and the countdown runs.
	 */
	void setCinematicMode(boolean on) {
		boolean wasOn = cinematic;
		cinematic = on;
		if (wasOn && !on) {
			Camera cam = app.getCamera();
			tween(new CameraFollowAnimation(this, 1.0f, 0.0f, 1.0f, cam.getLocation().clone(), cam));
			goalList.present();
			// play1, play2, then SKATE! which starts the simulation (duration, delay, alpha from, to)
			tween(new Play1SpriteAnimation(this, 1.0f, 0.0f, 1.0f, 0.0f, spriteFactory));
			tween(new Play2SpriteAnimation(this, 1.0f, 1.0f, 1.0f, 0.0f, spriteFactory));
			tween(new SkateLabelAnimation(this, 1.0f, 2.0f, 1.0f, 0.0f, FontFactory.loadFont(assetManager, FontSize.XLARGE)));
		}
	}

	void startSimulation() {
		simulation.reset();
		running = true;
		// a short swing of the chase camera as the run starts
		tween(new PlayerTiltAnimation(this, 1.0f, 0.6f, 0.0f));
	}

	@Override
	public void updateOpacity(float tpf) {
		super.updateOpacity(tpf);
		if (!loaded || paused) {
			return;
		}
		if (running) {
			beatClock += tpf * BEATS_PER_SECOND;
			int beats = (int) beatClock;
			beatClock -= beats;
			simulation.addBeats(beats);
			soundLoop.update(tpf);
		}
		if (!grounded) {
			airTimer += tpf;
			if (playState == PlayState.START_ANIM) {
				playState = PlayState.PLAYING;
			}
			if (holding) {
				rotation += simulation.getSpinFull() * SPIN_STEPS_PER_SECOND * tpf;
			}
		}
		placeSkater();
		chaseCam.setEnabled(!cinematic && !cameraFollowLock && playState != PlayState.ENDING);
		if (cameraFollowLock) {
			app.getCamera().lookAt(playerNode.getWorldTranslation(), Vector3f.UNIT_Y);
		}
		if (playState != PlayState.ENDING && skaterAnimator.current == SkaterAnimationType.Exit_Animation) {
			// TrickScoreListener found the run finished: the camera pulls back, then the banner
			playState = PlayState.ENDING;
			challengeOver = true;
			Camera cam = app.getCamera();
			tween(new CameraFollowOffsetAnimation(this, 2.0f, 0.0f, 1.0f, cam.getLocation().clone(), cam));
		}
		if (playState == PlayState.ENDING && grounded) {
			// the last landing is scored; the skater stops and the banner follows
			running = false;
			endTimer += tpf;
			if (endTimer > 2.0f && resultBanner == null) {
				showResultBanner();
			}
		}
	}

	private void placeSkater() {
		playerNode.setLocalTranslation(0, simulation.getPosY() * WORLD_SCALE, simulation.getPosX() * WORLD_SCALE);
		// the ramp runs along z: a wall's angle of +-90 degrees stands the skater up against it
		playerNode.setLocalRotation(new Quaternion().fromAngles(-simulation.getAngle(), 0, 0));
		spinNode.setLocalRotation(new Quaternion().fromAngles(0, rotation, 0));
	}

	private void tween(Animation animation) {
		getScreenManager().getTweenManager().add(getName(), animation);
	}

	// Input: a press pumps (and, held in the air, spins); every event also goes to the gesture trainer.

	@Override
	public boolean handleTouch2(TouchEvent evt, float x, float y) {
		getScreenManager().getGestureTrainer().onTouch(evt, 0, 0);
		if (chaseCam != null) {
			chaseCam.onTouch(evt, 0, 0);
		}
		if (evt.getPointerId() == 0 && evt.getType() == TouchEvent.Type.DOWN) {
			press();
		} else if (evt.getPointerId() == 0 && evt.getType() == TouchEvent.Type.UP) {
			holding = false;
		}
		return true;
	}

	@Override
	public boolean handleMouseButton2(MouseButtonEvent evt, float x, float y) {
		getScreenManager().getGestureTrainer().onMouseButton(evt, 0, 0);
		if (evt.isPressed()) {
			press();
		} else {
			holding = false;
		}
		return true;
	}

	private void press() {
		holding = true;
		if (paused || !loaded) {
			return;
		}
		if (cinematic) {
			// a tap skips the intro
			entranceTrack.stop();
			motionCamNode.setEnabled(false);
			setCinematicMode(false);
		} else if (running && playState != PlayState.ENDING) {
			simulation.pump();
		}
	}

	// Pause and results menus; the back key.

	@Override
	public void onBack() {
		if (playState == PlayState.ENDING) {
			showResultsMenu();
			return;
		}
		pauseGame();
		getScreenManager().getDialogs().showThreeChoice(Localizer.uiString("PAUSED"), "", Localizer.uiString("QUIT"),
				Localizer.uiString("RESUME"), Localizer.uiString("OPTIONS"), new PauseMenuActionListener(this));
	}

	void showResultsMenu() {
		pauseGame();
		getScreenManager().getDialogs().showTwoChoice(Localizer.uiString("RUN_COMPLETE"), "", Localizer.uiString("RESULTS"),
				Localizer.uiString("CANCEL"), TierColor.GREEN, new ResultsActionListener(this));
	}

	/**
	 * The run's end: the goal list moves onto the win or lose banner, whose COLLECT REWARD button
	 * (ResultBannerListener) calls collectReward.
	 */
	void showResultBanner() {
		pauseGame();
		// one's own sequence in multiplayer is won as a set sequence, otherwise against the rival
		boolean ownSequence = mode == ChallengeType.MULTI_CHALLENGE && gameConfig.youEntry.getId() == gameConfig.rivalEntry.getId();
		resultBanner = new ResultBanner(spriteFactory, assetManager, this, isWon(), gameConfig.rivalEntry, ownSequence);
		resultBanner.layoutResults(goalList, gameConfig.rivalEntry, ownSequence);
		resultBanner.setLocalTranslation((getScreenWidth() - resultBanner.getWidth()) / 2f, (getScreenHeight() - resultBanner.getHeight()) / 2f, 10);
		attachChild(resultBanner);
	}

	/**
	 * Won as ResultsScreen counts it: every goal met and the goal points reached (in multiplayer
	 * the best landings of four tricks); a tutorial is always won.
	 */
	boolean isWon() {
		int score = 0;
		for (TrickData trick : (List<TrickData>) tricksDone) {
			score += trick.getTier();
		}
		if (mode == ChallengeType.MULTI_CHALLENGE) {
			score = computeTrickScore();
		}
		return mode == ChallengeType.TUTORIAL || goalList.hasGoal() && score >= gameConfig.goalPoints;
	}

	/**
	 * The reward is collected on the results screen.
	 */
	void collectReward() {
		new ResultsActionListener(this).onCount(0);
	}

	private void pauseGame() {
		paused = true;
		holding = false;
		getScreenManager().getTweenManager().pause(getName());
	}

	void resumeGame() {
		paused = false;
		getScreenManager().getTweenManager().play(getName());
	}

	/**
	 * Leaves the run without results.
	 */
	void quit() {
		getScreenManager().getDialogs().dismiss();
		exit();
		getScreenManager().showScreen(mode == ChallengeType.MULTI_CHALLENGE ? new DivisionList() : new CharacterHomeScreen());
	}

	@Override
	public void resetLabels() {
		getScreenManager().getGestureTrainer().setListener(null);
		getScreenManager().getGestureTrainer().hideHint();
		super.resetLabels();
	}

	// HUD

	void addToGui(Spatial spatial) {
		attachChild(spatial);
	}

	void removeFromGui(Spatial spatial) {
		detachChild(spatial);
	}

	void showLabelWithSubtitle(String text, ColorRGBA color, String subtitle) {
		titleLabel.setCaption(text);
		titleLabel.setColor(new ColorRGBA(color.r, color.g, color.b, 1.0f));
		subtitleLabel.setCaption(subtitle);
		subtitleLabel.setColor(new ColorRGBA(1, 1, 1, 1));
		titleLabel.setCullHint(CullHint.Never);
		subtitleLabel.setCullHint(CullHint.Never);
		if (labelTween != null) {
			getScreenManager().getTweenManager().remove(getName(), labelTween);
		}
		labelTween = new SkaterLabelBobAnimation(this, 1.5f, 0.0f, 0.0f, 1.0f, heightPercent(45), true);
		tween(labelTween);
	}

	void updateCashDisplay() {
		int score = 0;
		for (TrickData trick : (List<TrickData>) tricksDone) {
			score += trick.getTier();
		}
		cashLabel.setCaption(String.valueOf(score));
	}

	void dropSparks(float duration, ColorRGBA color) {
		if (sparkEmitter != null) {
			sparkEmitter.setStartColor(color);
			sparkEmitter.setParticlesPerSec(40);
			tween(new DelayedResetTask(this, duration, 0.0f, 1.0f));
		}
	}

	/**
	 * Shows a 3-D tooltip over the skater for two seconds, then returns it to the pool.
	 */
	void onBackgroundLoaded(Tooltip3D tooltip) {
		tooltipPool.remove(tooltip);
		activeTooltips.add(tooltip);
		tooltip.setCullHint(CullHint.Never);
		tooltip.setLocalTranslation(0, simulation.getPosY() * WORLD_SCALE, simulation.getPosX() * WORLD_SCALE);
		TooltipBobAnimation bob = new TooltipBobAnimation(this, 2.0f, 0.0f, 1.0f, true, tooltip, 8.0f);
		bob.addListener(new TooltipVisibilityCallback(this, tooltip, true));
		tween(bob);
	}

	// Scoring helpers for TrickScoreListener and TrickGestureListener.

	boolean isPlayingState() {
		return playState == PlayState.PLAYING;
	}

	void resetRotation() {
		rotation = 0;
	}

	/**
	 * A landing is rated by how far the spin is from a whole half turn: within 5 degrees after at
	 * least a half turn is EPIC, within 15 PERFECT, within 45 GOOD.
	 */
	Rating rateLanding(float spin) {
		float turned = FastMath.abs(spin);
		float off = turned % FastMath.PI;
		off = Math.min(off, FastMath.PI - off) * FastMath.RAD_TO_DEG;
		if (off > 45) {
			return Rating.BAD;
		}
		if (off > 15) {
			return Rating.GOOD;
		}
		return off <= 5 && turned >= FastMath.HALF_PI ? Rating.EPIC : Rating.PERFECT;
	}

	int computeRepeatedLevel(String trickName) {
		Integer count = (Integer) repeats.get(trickName);
		return count != null ? count : 0;
	}

	void incrementScoreAtExpense(String trickName) {
		repeats.put(trickName, computeRepeatedLevel(trickName) + 1);
	}

	/**
	 * A sequence score: the best landing of each trick, the four best tricks added up.
	 */
	int computeTrickScore() {
		Map best = new HashMap();
		List attempts = new ArrayList(tricksDone);
		attempts.add(trickTally);
		for (TrickData attempt : (List<TrickData>) attempts) {
			Integer score = (Integer) best.get(attempt.getName());
			if (score == null || attempt.getTier() > score) {
				best.put(attempt.getName(), attempt.getTier());
			}
		}
		List scores = new ArrayList(best.values());
		scores.sort(null);
		int total = 0;
		for (int i = scores.size() - 1; i >= 0 && i >= scores.size() - 4; i--) {
			total += (Integer) scores.get(i);
		}
		return total;
	}

	Vector2f getSimulationOffset() {
		return new Vector2f(simulation.getPosX(), simulation.getPosY());
	}

	TrickSimulation getSimulation() {
		return simulation;
	}

	PlayState getPlayState() {
		return playState;
	}

	ChallengeType getMode() {
		return mode;
	}
}
