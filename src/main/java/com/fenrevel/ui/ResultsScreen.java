/*
 * Builds the screen shown after a skating run and applies the run's outcome to the shared
 * SkateGameState. load works out runScore, either from the tiers of the run's tricks or, in
 * multiplayer, by matching tricks against a recorded sequence. It then sets the win flag
 * tierUnlocked, fixes the four cash rows and updates progress for the run's ChallengeType. It also
 * credits the summed cash, reports the run through EventReporter and builds every panel hidden.
 * updateOpacity starts the slide-in or the instant summary on its second call, and tweens then
 * count the rows and the total up. displayGoldPopup picks at most one follow-up popup and runs its
 * chain only once per screen; every listener object built here is handed this screen.
 */
package com.fenrevel.ui;

import com.jme3.app.Application;
import com.jme3.asset.AssetManager;
import com.jme3.asset.TextureKey;
import com.jme3.font.BitmapFont;
import com.jme3.material.Material;
import com.jme3.material.RenderState;
import com.jme3.math.ColorRGBA;
import com.jme3.math.FastMath;
import com.jme3.math.Vector2f;
import com.jme3.scene.Geometry;
import com.jme3.scene.Node;
import com.jme3.scene.Spatial;
import com.jme3.scene.VertexBuffer;
import com.jme3.scene.shape.Quad;
import com.jme3.texture.Texture;
import com.jme3.texture.Texture2D;
import com.prirevik.rhythm.Rating;
import com.prirevik.rhythm.ScoreCalculator;
import com.prirevik.rhythm.TrickSimulation;
import com.prirevik.protocol.messages.ChallengeRunResult;
import com.prirevik.protocol.messages.ChallengeRunResultResponse;
import com.prirevik.protocol.messages.TrickExecutionState;
import com.prirevik.protocol.messages.TrickState;
import com.fenrevel.Main;
import com.fenrevel.model.BasicTrickData;
import com.fenrevel.model.ChallengeStatus;
import com.fenrevel.model.ChallengeType;
import com.fenrevel.model.GameSettings;
import com.fenrevel.model.PrizeStage;
import com.fenrevel.model.Rewards;
import com.fenrevel.model.RowEntry;
import com.fenrevel.model.Score;
import com.fenrevel.model.ScoreType;
import com.fenrevel.model.TierData;
import com.fenrevel.model.TierLoader;
import com.fenrevel.model.TrickData;
import com.fenrevel.model.TrickResult;
import com.fenrevel.deck.PartSpec;
import com.fenrevel.deck.TrickItem;
import com.fenrevel.prefs.PrefKey;
import com.fenrevel.prefs.Prefs;
import com.fenrevel.state.GoldSource;
import com.fenrevel.state.ProgressFlag;
import com.fenrevel.state.SkateGameState;
import com.fenrevel.ui.engine.ParticleType;
import com.fenrevel.ui.engine.advice.TooltipState;
import com.fenrevel.ui.engine.animation.FloatTween;
import com.fenrevel.ui.engine.element.Badge;
import com.fenrevel.ui.engine.element.DottedLine;
import com.fenrevel.ui.engine.element.Element;
import com.fenrevel.ui.engine.element.IntLabel;
import com.fenrevel.ui.engine.element.Label;
import com.fenrevel.ui.engine.element.TextButton;
import com.fenrevel.ui.engine.element.Tooltip;
import com.fenrevel.ui.engine.element.align.HorizontalAlignment;
import com.fenrevel.ui.engine.element.align.VerticalAlignment;
import com.fenrevel.ui.engine.screen.Screen;
import com.fenrevel.ui.gameplay.GameplayScreen;
import com.fenrevel.ui.gameplay.GoalList;
import com.fenrevel.ui.gameplay.NeedToWinMeter;
import com.fenrevel.ui.multiplayer.DivisionList;
import com.fenrevel.ui.multiplayer.DivisionEntry2;
import com.fenrevel.ui.sprites.AtlasLoader;
import com.fenrevel.ui.sprites.Sprite;
import com.fenrevel.util.BonusCalculator;
import com.fenrevel.util.Colors;
import com.fenrevel.util.EventReporter;
import com.fenrevel.util.FontFactory;
import com.fenrevel.util.FontSize;
import com.fenrevel.util.ItemCatalog;
import com.fenrevel.util.Localizer;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.logging.Logger;

/**
 * Results shown after a run. load computes the run score, the win flag and the cash rows, applies
 * the outcome to the game state, builds the panels and reports the run. The follow-up popups are
 * chosen in displayGoldPopup.
 */
public class ResultsScreen extends Screen
{
   static final Logger logger=Logger.getLogger(ResultsScreen.class.getName());
   /**
    * Lime-green tint used for the value labels and the total in the itemized cash panel.
    */
   private static final com.jme3.math.ColorRGBA accentColor=new com.jme3.math.ColorRGBA(0.675f,1.0f,0.0f,1.0f);
   /**
    * Seconds that updateOpacity accumulates, only while the tutorial step is 100, before it
    * attaches the push-to-skate tooltip.
    */
   private static float tooltipDelay=8.0f;
   /**
    * Seconds updateOpacity waits after maybeShowAd sets adPending before it opens the ads-removed
    * prompt; the prompt appears on the first frame where adElapsed exceeds this value.
    */
   private static float adDelay=1.0f;
   /**
    * Side panel built by buildTotalPanel or buildRewardPanel. It is created with CullHint.Always
    * and only becomes visible when showSummary sets it to Never.
    */
   Node panelNode;
   /**
    * Counts updateOpacity calls. The value 1, reached on the second call, triggers the one-time
    * start of the result animations.
    */
   private int frameCounter;
   /**
    * Cred-change labels under the two names in the versus panel. They stay null in every other
    * layout, which is why updateCredLabels checks each one before touching it.
    */
   private Label opponentCredLabel;
   private Label yourCredLabel;
   /**
    * Time accumulated since adPending was set, compared against adDelay in updateOpacity.
    */
   private float adElapsed;
   /**
    * Streak length saved by load when a practice run is lost, just before the game state's streak
    * is reset to 0. showStreakOrPrizePrompt reads it to build the streak summary popup.
    */
   private int freestyleStreak;
   /**
    * Running sum of row values that animateRows threads through the row tweens so that each row
    * continues from where the previous one ended. Nothing in this class resets it.
    */
   private int scoreOffset;
   /**
    * Sum of the four row values, computed in load after the progress switch. It is credited to the
    * state with addCash and is the end value of the ScoreTallyTween.
    */
   int totalScore;
   /**
    * Box behind the side panel, kept as a field so startEntranceAnimation can use its width as the
    * slide-in offset.
    */
   private Tooltip panelTooltip;
   /**
    * One name label and one value label per cash row, in rowValues order. Both are created hidden,
    * and index i in each list belongs to row i.
    */
   List<Label> nameLabels;
   List<Label> valueLabels;
   /**
    * Right-aligned total with the cash icon. It is attached hidden inside panelTooltip.
    */
   IntLabel totalLabel;
   private Label totalTextLabel;
   /**
    * Win or lost text sprite in the single-player panel. It is only created when goalPoints is not
    * 0, and showSummary and startEntranceAnimation skip their badge tween while it is null.
    */
   Sprite resultSprite;
   /**
    * Meter built only in the single-player layout with a goal. When it is null, the table columns
    * start at the box edge instead of at the meter's right edge.
    */
   private NeedToWinMeter needToWinMeter;
   /**
    * Set on the first displayGoldPopup call so that the popup chain never runs twice for the same
    * screen.
    */
   private boolean actionTaken;
   private int prizeAmount;
   /**
    * Prize stage index read in load before addPrizeRun advances it, so that
    * showStreakOrPrizePrompt later looks up the same PrizeStage that was just paid for.
    */
   private int wonPrizeStage;
   Application application;
   private int runScore;
   /**
    * Marks a trick level-up prompt as due. It is set in load when the 30-minute gate allows it,
    * and cleared by displayGoldPopup when the prompt is shown.
    */
   private boolean showTrickLevelPrompt;
   private AssetManager assetManager;
   AtlasLoader spriteLoader;
   /**
    * Seconds counted in updateOpacity during tutorial step 100. It stops growing once it passes
    * tooltipDelay.
    */
   private float idleTime;
   private Tooltip pushTooltip;
   /**
    * Set only in load by a tournament win that raised the state's max tier. It suppresses the lime
    * star burst and makes showTierUnlockPrompt fire, which then clears it.
    */
   boolean newTierUnlocked;
   /**
    * The run's win flag for every mode, not only for tier changes. load sets it from the goal or
    * the tutorial, and it decides the prize row, the progress switch, the sounds and most prompts.
    */
   boolean tierUnlocked;
   /**
    * Cash rows as RowEntry objects, in the fixed order PRIZE, PERFECTS, GOODS, STYLE; every panel,
    * tween and the run report read them in that order.
    */
   private List rowValues;
   private TextButton continueButton;
   private Badge streakBadge;
   SkateGameState gameState;
   Node leftPanel;
   int selectedIndex=-1;
   /**
    * Chooses which left panel load builds. It stays SINGLEPLAYER unless the mode is
    * MULTI_CHALLENGE, which is then split by comparing the two player ids.
    */
   private GameMode multiplayerMode=GameMode.SINGLEPLAYER;
   /**
    * Set when maybeShowAd shows an interstitial; updateOpacity clears it after opening the
    * ads-removed prompt.
    */
   private boolean adPending=false;
   /**
    * The run's tricks, passed in as trickData and read throughout as TrickData.
    */
   private List runs;
   private int tierIndex;
   /**
    * When true, the STYLE row is forced to 0 in load.
    */
   private boolean retried;
   GameSettings runConfig;
   /**
    * True only when the constructor received a non-null goal list whose hasGoal is true. Outside
    * the tutorial, a run can only count as won when this is set.
    */
   private boolean hasGoal;
   private GoalList goalList;
   
   /**
    * Only stores the run inputs; all building and state changes happen later in load. With a null
    * goals argument, hasGoal stays false and goalList stays null, so only a tutorial run can count
    * as won.
    */
   public ResultsScreen(GameSettings config,TrickSimulation simulation,List trickData,
      int tier,boolean first,boolean retried,GoalList goals)
   {
      super("Results");
      runs=trickData;
      tierIndex=tier;
      this.retried=retried;
      runConfig=config;
      if(goals!=null)
      {
         hasGoal=goals.hasGoal();
         goalList=goals;
      }
      // Turns off the base Screen's stats box and action button for this screen.
      showStatsBox=false;
      showActionButton=false;
   
   }
   
   /**
    * Runs once when the screen is shown, in a fixed order: score, win flag, cash rows, layout,
    * progress updates, cash credit, run report. The rows must exist before the panels are built,
    * because buildTotalPanel sizes and fills its rows from rowValues. The progress switch must
    * come after the buttons, because the streak badge reads the streak before the practice branch
    * increments it.
    */
   @Override
   public void load(Application app)
   {
      super.load(app);
      assetManager=app.getAssetManager();
      spriteLoader=this.getApp().getAtlasLoader();
      logger.info("results screen: mode "+runConfig.mode+" goalPpoints "+runConfig.goalPoints);
      this.getApp().getHeader().setTitle(Localizer.uiString("RESULTS"));
      // Loads the results sprite sheet before any results_* sprite is requested by the builders
      // below.
      this.getApp().getAtlasLoader().loadTextureSheet("results");
      this.getApp().hideLoading();
      this.getApp().getGameStateStore().clear();
      this.getApp().getPreloadTracker().collectGarbage();
      this.getApp().getClothingBuilder().release();
      this.getApp().getHeader().refresh();
      application=app;
      // The SkateGameState is taken from the state manager and used without a null check from here
      // on, including by every later method that reads gameState.
      SkateGameState state=app.getStateManager().getState(SkateGameState.class);
      gameState=state;
      if(runConfig.mode==ChallengeType.MULTI_CHALLENGE)
      {
         // Equal player ids for rival and you mean the player is replaying their own sequence
         // (MULTI_SEQUENCE). Different ids mean a match against someone else's recorded sequence.
         if(runConfig.rivalEntry.getPlayerId()==runConfig.youEntry.getPlayerId())
         {
            multiplayerMode=GameMode.MULTI_SEQUENCE;
         }
         else
         {
            multiplayerMode=GameMode.MULTI_CHALLENGE;
         }
      
         runScore=this.computeRunScore();
      }
      else
      {
         // Outside multiplayer the run score is the plain sum of every trick's tier; tiers 3, 5
         // and 2 give a runScore of 10. runScore starts at the field default of 0.
         for(TrickData trick : (List<TrickData>)runs)
         {
            runScore+=trick.getTier();
         }
      
      }
      // A goal is met when runScore is equal to or above goalPoints, so 100 points against a goal
      // of 100 counts as a win.
      if(hasGoal && runScore>=runConfig.goalPoints)
      {
         tierUnlocked=true;
      }
      
      // A tutorial run is always won, whatever the score.
      if(runConfig.mode==ChallengeType.TUTORIAL)
      {
         tierUnlocked=true;
      }
      
      Score score=state.getScore();
      int scoreSum=score.penaltyScore+score.credScore+score.bonusScore;
      // The division by 4 is integer division and happens before floor, so floor only ever sees a
      // whole number: a sum of 103 gives 25, not 25.75.
      int averageScore=(int)FastMath.floor((scoreSum+score.comboScore)/4);
      state.setChallengeType(runConfig.mode);
      state.setWon(tierUnlocked);
      state.setRunActive(false);
      float maxHeight=0.0f;
      for(TrickData trick : (List<TrickData>)runs)
      {
         maxHeight=Math.max(maxHeight,trick.getRating());
      
      }
      rowValues=new ArrayList();
      // The base prize comes from BonusCalculator. Each point above goalPoints then adds weight,
      // rounded up: runScore 130, goal 100 and weight 0.5 give an overage of 30 and 15 extra.
      prizeAmount=BonusCalculator.getChallengeBonus(runConfig.count,
         runConfig.accuracy,averageScore,runConfig.mode,tierUnlocked);
      int overage=runScore-runConfig.goalPoints;
      if(overage>0)
      {
         prizeAmount=(int)(java.lang.Math.ceil(overage*runConfig.weight)+prizeAmount);
      }
      
      // The prize row is 0 on a loss, although prizeAmount is still computed. The perfects and
      // goods rows are added whatever the outcome.
      rowValues.add(new RowEntry("PRIZE","results_skate_prize_icon",
         tierUnlocked
            ? prizeAmount
            : 0));
      rowValues.add(new RowEntry("PERFECTS","results_perfects_icon",
         BonusCalculator.sumRareBonus(runConfig.misses,
            runConfig.accuracy,averageScore,runConfig.mode==ChallengeType.TUTORIAL,runs)));
      rowValues.add(new RowEntry("GOODS","results_goods_icon",
         BonusCalculator.sumGoodBonus(runConfig.combos,
            runConfig.accuracy,averageScore,
            runConfig.mode==ChallengeType.TUTORIAL,runs)));
      // Collects the styleScore of each equipped part. BonusCalculator.sum combines them, and the
      // state's STYLE score is added on top.
      List partList=state.getEquippedItems();
      Integer[] styles=new Integer[partList.size()];
      int index=0;
      while(index<partList.size())
      {
         styles[index]=((PartSpec)partList.get(index)).part.styleScore;
         ++index;
      }
      
      int styleTotal=BonusCalculator.sum(styles)
         +state.getScore(ScoreType.STYLE);
      // The style row pays nothing on a retried run, and nothing on a daily circuit run that
      // carries its own cash reward.
      int styleValue=retried
         ? 0
         : styleTotal;
      if(runConfig.mode==ChallengeType.DAILY_CIRCUIT && runConfig.cashReward>0)
      {
         styleValue=0;
      }
      
      rowValues.add(new RowEntry("STYLE","results_style_icon",styleValue));
      // The background is attached first so that later panels are drawn over it.
      this.buildBackground(app);
      // The practice flag is true only for a won practice run, which switches the tab bar to its
      // streak labels, icons and badge.
      this.buildButtons(app,
         tierUnlocked && runConfig.mode==ChallengeType.PRACTICE);
      // Layout bands in screen percentages: the panels span 18.5% to 88% of the height, and the
      // inner box runs from 20.5% to 77%. The left panel gets 67.5% of the width and the side
      // panel 28.2%.
      float bottom=this.heightPercent(18.5f);
      float top=this.heightPercent(88.0f);
      float panelBottom=bottom+this.heightPercent(2.0f);
      float panelTop=top-this.heightPercent(11.0f);
      float sideWidth=this.widthPercent(28.2f);
      float mainWidth=this.widthPercent(67.5f);
      if(multiplayerMode==GameMode.SINGLEPLAYER)
      {
         this.buildSinglePanel(app,bottom,top,panelBottom,panelTop,
            mainWidth);
      }
      else if(multiplayerMode==GameMode.MULTI_CHALLENGE)
      {
         // Both multiplayer layouts lower the box top by a further 5%, to 72%, to make room for
         // the names, flags and cred labels above it.
         panelTop-=this.heightPercent(5.0f);
         this.buildVersusPanel(app,bottom,top,panelBottom,panelTop,
            mainWidth);
      }
      else if(multiplayerMode==GameMode.MULTI_SEQUENCE)
      {
         panelTop-=this.heightPercent(5.0f);
         this.buildSequencePanel(app,bottom,top,panelBottom,
            panelTop,mainWidth);
      }
      
      // A run with a cash reward shows the gold reward panel; any other run shows the itemized
      // cash rows and the total.
      if(runConfig.cashReward>0)
      {
         this.buildRewardPanel(app,bottom,top,panelBottom,panelTop,
            sideWidth);
      }
      else
      {
         this.buildTotalPanel(app,bottom,top,panelBottom,panelTop,
            sideWidth);
      
      }
      this.getApp().getAudioManager().preloadSounds(
         new String[] {"skater_trick_score.ogg"});
      // Progress label sent with the run report. It stays empty for modes that set none and for
      // every loss.
      String rungLabel="";
      if(tierUnlocked)
      {
         switch(runConfig.mode)
         {
            // The medal level is read before addTierRank, so the label names the rung that was
            // just played. Max tier is compared before and after the rank-up: reaching 1 shows the
            // tier 2 banner with 20 stars, and reaching 2 shows the tier 3 banner with 30 stars.
            case TOURNAMENT:
            {
               int tiersBefore=state.getMaxTier();
               rungLabel="Rung"+state.getMedalLevel();
               state.addTierRank();
               int tiersAfter=state.getMaxTier();
               if(tiersAfter>tiersBefore)
               {
                  newTierUnlocked=true;
               
                  if(tiersAfter==1)
                  {
                     this.showText("TIER 2 UNLOCKED",
                        Colors.lavender());
                     this.getApp().getParticles().spawnEffectAt(
                        ParticleType.STARS,
                        Colors.lavender(),0.4f,20,
                        new Vector2f(this.widthPercent(50.0f),
                           this.heightPercent(50.0f)));
                  
                  }
                  if(tiersAfter==2)
                  {
                     this.showText("TIER 3 UNLOCKED",
                        Colors.lavender());
                     this.getApp().getParticles().spawnEffectAt(
                        ParticleType.STARS,
                        Colors.lavender(),0.4f,30,
                        new Vector2f(this.widthPercent(50.0f),
                           this.heightPercent(50.0f)));
                  
                  }
               
               }
               break;
            }
            // The label reads the ladder progress before addTierCount advances it.
            case LADDER:
               rungLabel="Rung"+state.getLadderProgress(tierIndex);
               state.addTierCount(tierIndex);
               break;
            // The label holds the streak before the increment: a streak of 2 is labelled Streak2
            // and stored as 3.
            case PRACTICE:
               state.incrementPracticeRuns();
               rungLabel="Streak"+state.getFreestyleStreak();
               state.setFreestyleStreak(
                  state.getFreestyleStreak()+1);
               break;
            // Keeps the best score per tier. An equal or lower runScore leaves the stored value
            // unchanged.
            case SURVIVAL:
               if(state.getTierPower(tierIndex)<runScore)
               {
                  state.setTierPower(tierIndex,runScore);
               }
               break;
            // Tier 0 claims the daily reward and tier 2 the weekly reward for the current circuit
            // level. Other tier indexes claim nothing here.
            case DAILY_CIRCUIT:
            {
               TrickResult stageResult=(TrickResult)((TierData)TierLoader.tiers
                  .get(tierIndex)).getRewardData().getItems()
                  .get(state.getCircuitLevel(tierIndex));
               rungLabel="Rung"+state.getCircuitLevel(tierIndex);
               if(tierIndex==0)
               {
                  state.claimDailyReward(
                     state.getCircuitLevel(tierIndex));
               }
            
               if(tierIndex==2)
               {
                  state.claimWeeklyReward(
                     state.getCircuitLevel(tierIndex));
               }
            
               break;
            }
            case PRIZE:
            {
               Rewards rewards=((TierData)TierLoader.tiers
                  .get(runConfig.tierIndex)).getLevelRewards();
               // Read before addPrizeRun changes the stage.
               int prizeStageIndex=state.getRunCount(runConfig.tierIndex);
               wonPrizeStage=prizeStageIndex;
               rungLabel="Rung"+prizeStageIndex;
               PrizeStage prizeStage=(PrizeStage)rewards.getItems()
                  .get(prizeStageIndex);
               // A negative gold cost is clamped to 0, so it never adds gold. A cost of 50 becomes
               // addGold(-50) tagged as a prize-mode spend.
               int cashCost=prizeStage.getGoldCost();
               int cost=cashCost<0
                  ? 0
                  : cashCost;
               state.addGold(cost*-1,ProgressFlag.PRIZE_MODE,
                  GoldSource.SPEND);
               logger.info("prize stage "+prizeStageIndex+" tier: "+
                  tierIndex+" style "+prizeStage.getStyle()+" cred "+prizeStage.getCred()+
                  " trick xp "+prizeStage.getTrickXp());
               // Each positive buff is added separately and followed by a header refresh, so a
               // stage can grant style, cred and trick XP together.
               if(prizeStage.getStyle()>0)
               {
                  state.addBuff(ScoreType.STYLE,prizeStage.getStyle());
                  this.getApp().getHeader().refresh();
               }
            
               if(prizeStage.getCred()>0)
               {
                  state.addBuff(ScoreType.CRED,prizeStage.getCred());
                  this.getApp().getHeader().refresh();
               }
            
               if(prizeStage.getTrickXp()>0)
               {
                  state.addBuff(ScoreType.TRICK_XP,prizeStage.getTrickXp());
                  this.getApp().getHeader().refresh();
               }
            
               // Advances the prize stage last, after everything above has read the current one.
               state.addPrizeRun(runConfig.tierIndex);
               break;
            }
            default:
               break;
         }
      
         this.getApp().getAudioManager().preloadSounds(
            new String[] {"skater_stage_win.ogg"});
      }
      else
      {
         // Only a practice loss resets the streak; the old length is copied into freestyleStreak
         // first so that the streak popup can still show it.
         if(runConfig.mode==ChallengeType.PRACTICE)
         {
            freestyleStreak=state.getFreestyleStreak();
            state.setFreestyleStreak(0);
         }
      
         this.getApp().getAudioManager().preloadSounds(
            new String[] {"skater_stage_fail.ogg"});
         rungLabel="";
      }
      // Both multiplayer layouts arrive here, because they share the MULTI_CHALLENGE mode. The
      // in-progress flag is cleared before the result is routed.
      if(runConfig.mode==ChallengeType.MULTI_CHALLENGE)
      {
         this.getApp().getPrefs().put(PrefKey.MULTI_CHALLENGING,0L);
         this.handleMultiplayerResult();
      }
      
      if(runConfig.mode==ChallengeType.CHALLENGE)
      {
         state.updateChallengeCount();
         this.getApp().getPrefs().put(PrefKey.CHALLENGE_RUN_COMPLETED,true);
      
      }
      if(runConfig.mode==ChallengeType.TOURNAMENT)
      {
         this.getApp().getPrefs().put(PrefKey.TOURNAMENT_PLAYED,true);
      
      }
      // The total is the sum of the four rows: 40 + 12 + 8 + 15 gives 75, credited to the state in
      // one addCash call.
      totalScore=0;
      for(RowEntry row : (List<RowEntry>)rowValues)
      {
         totalScore+=row.getValue();
      
      }
      state.addCash(totalScore,null,GoldSource.SERVER_HANDLED);
      this.getApp().getAudioManager().playMusic(
         "skater_results_screen.ogg");
      // Completed and active goals are reported only when a goal list exists; otherwise two empty
      // lists are sent.
      List leftTricks=new ArrayList();
      List rightTricks=new ArrayList();
      if(goalList!=null)
      {
         leftTricks=goalList.getCompletedGoals();
         rightTricks=goalList.getActiveGoals();
      
      }
      logger.info("rotRun tier: "+tierIndex);
      EventReporter.getInstance().sendRotRun(this.runConfig.mode.toString(),tierIndex,
         this.runConfig.goalPoints,runScore,totalScore,
         tierUnlocked,runs,leftTricks,rightTricks,rowValues,
         rungLabel);
      // This only marks the level-up prompt as due; displayGoldPopup shows it later. A stored time
      // of -1 means no prompt has been shown yet, and that always qualifies.
      if(this.runConfig.trickNames!=null
         && this.runConfig.trickNames.size()>0)
      {
         long lastPrompt=this.getApp().getPrefs().get(PrefKey.TRICK_LEVEL_PROMPT,
            -1L);
         long elapsed=(new Date()).getTime()-lastPrompt;
         // at most one trick level prompt every 30 minutes
         if(lastPrompt==-1L || elapsed>1800000L)
         {
            this.showTrickLevelPrompt=true;
         
         }
      }
      // With tutorial step 100, the step moves to 16 for submodules up to 16 and to 27 for any
      // later submodule.
      if(state.getTutorialStep()==100)
      {
         if(state.getTutorialSubModule()<=16)
         {
            state.setTutorialStep(16,"Results Screen Loaded");
         }
         else
         {
            state.setTutorialStep(27,"Results Screen Loaded");
         }
      
      }
   }
   
   /**
    * Multiplayer run score. On a replay of your own sequence, it is the sum of the tiers in the
    * best sequence the game state picks from runs. Against a rival, each recorded rival trick
    * scores your highest tier for the trick with the same id, or 0. For example, rival tricks A
    * and B, with your A done at tiers 4 and 7 and no B, give 7.
    */
   private int computeRunScore()
   {
      int total=0;
      if(runConfig.rivalEntry.getPlayerId()==runConfig.youEntry.getPlayerId())
      {
         for(TrickData trick : (List<TrickData>)gameState
            .getBestSequence(runs))
         {
            total+=trick.getTier();
         
         }
         return total;
      }
      total=0;
      for(TrickExecutionState entry : (List<TrickExecutionState>)runConfig.rivalEntry
         .getDisplayRecord().steps)
      {
         TrickItem item=ItemCatalog.findTrickById(entry.level.intValue());
         // Starts at 0 for each rival trick, so a trick you never performed adds nothing and only
         // a strictly higher tier replaces the current best.
         int best=0;
         for(TrickData trick : (List<TrickData>)runs)
         {
            if(trick.getName().equals(item.id) 
               && trick.getTier()>best)
            {
               best=trick.getTier();
            
            }
         }
         total+=best;
      
      }
      // With fewer than 4 recorded rival tricks, the open slots are scored from
      // goalList.bestPasses, so goalList must be set here.
      if(runConfig.rivalEntry.getDisplayRecord().steps.size()<4)
      {
         // Adds the tiers of the tricks that bestPasses picks for the open slots, on top of the
         // matched rival tricks.
         for(TrickData trick : (List<TrickData>)goalList.bestPasses(
            runConfig.rivalEntry.getDisplayRecord(),
            runs))
         {
            total+=trick.getTier();
         
         }
      
      }
      return total;
   }
   
   /**
    * Returns true only when an interstitial was actually shown. Nothing happens before 6 completed
    * runs or when the app reports no ads. With the default frequency of 3 the runs go ad, skip,
    * skip, ad. When no ad is ready while the counter is 0, the counter stays at 0 so the next run
    * tries again.
    */
   private boolean maybeShowAd()
   {
      boolean shown=false;
      if(gameState.getRunsCompleted()<6)
      {
         logger.info("didn't show ad. not enough runs");
      }
      else if(!this.getApp().shouldShowAds())
      {
         logger.info("didn't show ad. screen manager says no ads");
      }
      else
      {
         Prefs prefs=this.getApp().getPrefs();
         // Both values live in the app's prefs under plain string keys, so the cycle carries over
         // from one run to the next.
         int frequency=prefs.get("AdShowFrequency",3);
         int count=prefs.get("AdCount",0);
         // an ad is only shown when the counter is at zero; the counter wraps at the frequency
         if(count==0)
         {
            if(this.getApp().getAdHandler().showInterstitialIfReady())
            {
               // With a frequency of 1 the counter returns straight to 0, and every qualifying run
               // tries an ad.
               if(count+1==frequency)
               {
                  prefs.put("AdCount",0);
                  logger.info("showed ad. ad freq: "+frequency+
                     " showing ad next run");
                  this.getApp().getAdHandler().loadInterstitial();
                  adPending=true;
                  shown=true;
               }
               else
               {
                  prefs.put("AdCount",count+1);
                  logger.info("showed ad. ad freq: "+frequency+
                     " count will be "+(count+1)+", not showing ad next run");
                  adPending=true;
                  shown=true;
               }
            
            }
            else
            {
               logger.info("didn't show ad for caching reason. trying again next run");
               this.getApp().getAdHandler().loadInterstitial();
            }
         }
         else if(count+1==frequency)
         {
            // The counter is about to wrap to 0, so the next interstitial starts loading one run
            // early and can be ready when it is needed.
            prefs.put("AdCount",0);
            logger.info("didn't show ad. ad freq: "+frequency+
               " showing ad next run");
            this.getApp().getAdHandler().loadInterstitial();
         }
         else
         {
            prefs.put("AdCount",count+1);
            logger.info("didn't show ad. ad freq: "+frequency+" count will be "+
               (count+1)+", not showing ad next run");
         }
      
      }
      return shown;
   }
   
   /**
    * Opened from updateOpacity about adDelay seconds after an ad was shown. Its two buttons are
    * handled by the BuyMoneyPopupListener2 built with this screen.
    */
   private void showAdsRemovedPrompt()
   {
      TrainerPopup popup=new TrainerPopup("REMOVING ADS",
         "Hey, making an in-app purchase will remove those annoying ads for good.",
         "","NO THANKS","SEE PURCHASES");
      popup.setListener(new BuyMoneyPopupListener2(this,
         popup));
      this.getApp().addScreenLayer(popup);
   }
   
   /**
    * Routes a multiplayer result. Without a chosen name, only the name prompt opens and nothing is
    * sent here. A replay of your own sequence is sent at once and sets the sequence on a win or
    * when none is recorded yet. A match against someone else is submitted directly, unless your
    * score beats your recorded primaryCount, in which case you are first offered the chance to set
    * this sequence.
    */
   void handleMultiplayerResult()
   {
      if(gameState.needsName())
      {
         this.showNamePrompt();
      }
      else
      {
         DivisionEntry2 rival=runConfig.rivalEntry;
         DivisionEntry2 you=runConfig.youEntry;
         if(you.getPlayerId()==rival.getPlayerId())
         {
            boolean setSequence=tierUnlocked;
            // A missing or empty record forces the sequence to be set, even after a loss.
            if(you.getDisplayRecord()==null
               || you.getDisplayRecord().steps.size()==0)
            {
               setSequence=true;
            }
         
            this.submitResult(setSequence,false);
         }
         else if(you.getDisplayRecord()==null
            || runScore>you.getDisplayRecord().primaryCount.intValue())
         {
            // While getSequenceTimeLeft is positive, setting the sequence costs 10 gold; once it
            // reaches 0, it is offered for free.
            if(you.getSequenceTimeLeft()>0L)
            {
               this.showSequenceUpdatePrompt(
                  you.getDisplayRecord().primaryCount.intValue(),
                  runScore);
            }
            else
            {
               this.showSequenceFreePrompt(
                  you.getDisplayRecord().primaryCount.intValue(),
                  runScore);
            }
         
         }
         else
         {
            // A score that does not beat the recorded one is sent without setting the sequence.
            this.submitResult(false,false);
         }
      
      }
   }
   
   /**
    * Paid variant of the set-sequence popup. Its confirm button carries the gold icon with the
    * price on the left and a right-aligned UPDATE label that covers the whole button area.
    */
   private void showSequenceUpdatePrompt(int currentScore,int newScore)
   {
      TrainerPopup popup=new TrainerPopup(
         "NICE SEQUENCE","You can set this sequence now for 10 gold. Old score: "+
         currentScore+". New score: "+newScore,null,"NOT NOW","10");
      popup.setListener(new ContinueSpendListener(
         this,popup));
      this.getApp().addScreenLayer(popup);
      Sprite goldIcon=spriteLoader.loadSprite(
         "menu_topbar_gold_icon",assetManager);
      goldIcon.setWidth(
         this.widthPercent(2.5f));
      goldIcon.setHeight(
         this.widthPercent(2.5f));
      TextButton button=popup.getConfirmButton();
      button.getLabel().setIcon(goldIcon);
      button.getLabel().setHorizontalAlign(
         HorizontalAlignment.LEFT);
      // The label is as large as the button and placed at 0,0 in its coordinates, so right
      // alignment puts UPDATE at the button's right edge.
      Label label=new Label(Localizer.uiString("UPDATE"),
         0.0f,0.0f,button.getWidth(),button.getHeight(),
         FontFactory.loadFont(assetManager,FontSize.MEDIUM));
      label.setHorizontalAlign(HorizontalAlignment.RIGHT);
      label.setVerticalAlign(VerticalAlignment.CENTER);
      button.attachChild(label);
   }
   
   /**
    * Free variant of the set-sequence popup, with the same button layout but no gold icon;
    * ResultsSetStateHandler handles the choice.
    */
   private void showSequenceFreePrompt(int scoreToBeat,int yourScore)
   {
      TrainerPopup popup=new TrainerPopup(
         "NICE SEQUENCE","You can set this sequence now for free! Old score: "+
         scoreToBeat+". New score: "+yourScore,null,"NOT NOW",
         "FREE");
      popup.setListener(new ResultsSetStateHandler(this,
         popup));
      this.getApp().addScreenLayer(popup);
      TextButton button=popup.getConfirmButton();
      button.getLabel().setHorizontalAlign(
         HorizontalAlignment.LEFT);
      Label label=new Label(Localizer.uiString("UPDATE"),
         0.0f,0.0f,button.getWidth(),button.getHeight(),
         FontFactory.loadFont(assetManager,FontSize.MEDIUM));
      label.setHorizontalAlign(HorizontalAlignment.RIGHT);
      label.setVerticalAlign(VerticalAlignment.CENTER);
      button.attachChild(label);
   }
   
   /**
    * Builds and sends the ChallengeRunResult for a multiplayer run. The won argument is the
    * caller's set-sequence choice and goes into bonus, while result.won carries the screen's win
    * flag. The entries come from the best sequence, not from every trick of the run. A preload
    * spinner is shown before sending, and the response goes to ChallengeResultSendCallback.
    */
   void submitResult(boolean won,boolean event)
   {
      DivisionEntry2 rival=runConfig.rivalEntry;
      DivisionEntry2 you=runConfig.youEntry;
      ChallengeRunResult result=new ChallengeRunResult();
      // Points go in from both sides: yours as score and the rival's as turns. playerId names the
      // rival, and challengeId carries your own id.
      result.score=you.getDisplayPoints();
      result.turns=rival.getDisplayPoints();
      result.playerId=rival.getPlayerId();
      result.won=tierUnlocked;
      result.challengeId=you.getPlayerId();
      result.bonus=won;
      if(won)
      {
         logger.info("setting sequence.");
      }
      else
      {
         logger.info("not setting sequence.");
      }
   
      for(TrickData trick : (List<TrickData>)runs)
      {
         logger.info("pass trickID int:"+trick.getName()+" rotation "+
            trick.getPenalty()+" score "+trick.getTier());
      
      }
      for(TrickData trick : (List<TrickData>)gameState
         .getBestSequence(runs))
      {
         TrickExecutionState entry=new TrickExecutionState();
         entry.rank=trick.getPenalty();
         entry.stars=trick.getTier();
         String trickName=trick.getName();
         // substring(3) drops the first three characters and parses the rest into level, the value
         // that findTrickById resolves in computeRunScore. A name whose remaining characters are
         // not an integer makes Integer.valueOf throw NumberFormatException.
         entry.level=Integer.valueOf(trickName.substring(3,trickName.length()));
         logger.info("bestSequence trickID int:"+trick.getName()+" rotation "+
            entry.rank+" score "+entry.stars);
         result.entries.add(entry);
      
      }
      // stars carries the count of completed runs, not a score.
      result.stars=gameState.getRunsCompleted();
      this.getApp().showPreloadSpinner();
      this.getApp().getMultiplayerManager().sendMessage(result,
         ChallengeRunResultResponse.class,new ChallengeResultSendCallback(this));
   }
   
   /**
    * Opened instead of submitting when the player has no multiplayer name yet; what follows is
    * left to ResultsConfirmExitHandler.
    */
   private void showNamePrompt()
   {
      TrainerPopup popup=new TrainerPopup("CHOOSE NAME",
         "Nice run! Stomper is tough to beat.",
         "Now you can choose your multiplayer name.","CHOOSE NAME");
      popup.setListener(new ResultsConfirmExitHandler(this,
         popup));
      this.getApp().addScreenLayer(popup);
   }
   
   /**
    * Sends the best sequence as the player's own record, with zero points and the user id in both
    * playerId and challengeId. Unlike submitResult, it cancels any pending multiplayer message
    * first, leaves stars unset, and hands the response to ChallengeRunResultNoRewardCallback.
    */
   final void submitSequence()
   {
      ChallengeRunResult result=new ChallengeRunResult();
      result.score=0;
      result.turns=0;
      result.playerId=gameState.getUserId();
      result.won=true;
      result.challengeId=gameState.getUserId();
      result.bonus=true;
      for(TrickData trick : (List<TrickData>)runs)
      {
         logger.info("pass trickID int:"+trick.getName()+" rotation "+
            trick.getPenalty()+" score "+trick.getTier());
      
      }
      for(TrickData trick : (List<TrickData>)gameState
         .getBestSequence(runs))
      {
         TrickExecutionState entry=new TrickExecutionState();
         entry.rank=trick.getPenalty();
         entry.stars=trick.getTier();
         String trickName=trick.getName();
         entry.level=Integer.valueOf(trickName.substring(3,trickName.length()));
         logger.info("bestSequence trickID int:"+trick.getName()+" rotation "+
            entry.rank+" score "+entry.stars);
         result.entries.add(entry);
      
      }
      // Cancels anything still pending before sending, so this sequence is the message in flight.
      this.getApp().getMultiplayerManager().cancelPending();
      this.getApp().showPreloadSpinner();
      this.getApp().getMultiplayerManager().sendMessage(result,
         ChallengeRunResultResponse.class,new ChallengeRunResultNoRewardCallback(this));
   }
   
   /**
    * Uses only the first entry of trickNames. An unknown trick name shows nothing and stores no
    * time, so the 30-minute gate in load is not restarted.
    */
   private void promptTrickLevel(boolean autoSkip)
   {
      if(runConfig.trickNames.size()!=0)
      {
         TrickItem item=ItemCatalog.findTrick((String)runConfig.trickNames.get(0));
         if(item!=null)
         {
            Date now=new Date();
            // The time is stored before the popup opens, so the 30-minute gate in load counts from
            // this moment.
            this.getApp().getPrefs().put(PrefKey.TRICK_LEVEL_PROMPT,
               now.getTime());
            TrainerPopup popup=new TrainerPopup(item.name+" LEVEL UP",
               "You just maxed out "+item.name+
               ". Head over to the tricks screen to level it!",null,"NOT NOW",
               "LEVEL UP!");
            popup.setListener(new ResultsReplayTricksHandler(
               this,popup,autoSkip));
            this.getApp().addScreenLayer(popup);
         
         }
      }
   }
   
   /**
    * The rate prompt is considered only on an Android device, after at least 8 completed runs, and
    * only for a won run. After that, the time and count limits and hasRated decide.
    */
   private boolean maybeShowRatePrompt()
   {
      boolean shown;
      if(!((Main)application).isAndroidDevice())
      {
         shown=false;
      }
      else if(gameState.getRunsCompleted()<8)
      {
         shown=false;
      }
      else if(!tierUnlocked)
      {
         shown=false;
      }
      else
      {
         Prefs prefs=this.getApp().getPrefs();
         // A stored time of -1 means the prompt has never been shown, which skips the three-day
         // wait.
         int promptCount=prefs.get(PrefKey.RATE_PROMPT_COUNT,0);
         long lastPrompt=prefs.get(PrefKey.LAST_RATE_PROMPT_TIME,-1L);
         Date now=new Date();
         long elapsed=now.getTime()-lastPrompt;
         // at most once every three days and never more than three times
         if(lastPrompt!=-1L && elapsed<259200000L)
         {
            shown=false;
         }
         else if(promptCount>2)
         {
            shown=false;
         }
         else if(gameState.hasRated())
         {
            shown=false;
         }
         else
         {
            // The count and the time are written before the popup opens, so a dismissed prompt
            // still counts toward the limit.
            prefs.put(PrefKey.RATE_PROMPT_COUNT,promptCount+1);
            prefs.put(PrefKey.LAST_RATE_PROMPT_TIME,
               now.getTime());
            this.showRatePrompt(promptCount);
            shown=true;
         }
      
      }
      return shown;
   }
   
   /**
    * Picks the gold-reward variant when the IncentiveRating pref is set and
    * DISABLE_INCENTIVE_RATING is not. Either way, the count is then stored as promptCount + 1, the
    * same value maybeShowRatePrompt already wrote.
    */
   private void showRatePrompt(int promptCount)
   {
      Prefs prefs=this.getApp().getPrefs();
      if(prefs.get("IncentiveRating",false) && !prefs
         .get(PrefKey.DISABLE_INCENTIVE_RATING,false))
      {
         this.showIncentiveRatePrompt(promptCount);
      }
      else
      {
         this.showPlainRatePrompt(promptCount);
      }
   
      prefs.put(PrefKey.RATE_PROMPT_COUNT,promptCount+1);
   }
   
   /**
    * Gold-reward variant of the rating popup. Its confirm button gets the gold icon on the left
    * and a right-aligned RATE_GAME label.
    */
   private void showIncentiveRatePrompt(int promptCount)
   {
      String notNow=Localizer.uiString("NOT_NOW_BUTTON");
      // On the third prompt (promptCount 2) the decline button offers never instead of not now.
      // After that prompt the stored count is 3, and maybeShowRatePrompt's check for more than 2
      // blocks every later prompt.
      String declineText=promptCount==2
         ? Localizer.uiString("NEVER_RATE_BUTTON")
         : notNow;
      TrainerPopup popup=new TrainerPopup(
         Localizer.uiString("RATE_GAME_HEADING"),
         Localizer.uiString("RATE_GAME_GOLD_INFO1"),
         null,declineText,Localizer.uiString("RATE_GAME_GOLD_BUTTON"));
      popup.setListener(new ResultsRateAppRewardHandler(
         this,popup));
      this.getApp().addScreenLayer(popup);
      Sprite goldIcon=spriteLoader.loadSprite(
         "menu_topbar_gold_icon",assetManager);
      goldIcon.setWidth(
         this.widthPercent(2.5f));
      goldIcon.setHeight(
         this.widthPercent(2.5f));
      TextButton button=popup.getConfirmButton();
      button.getLabel().setIcon(goldIcon);
      button.getLabel().setHorizontalAlign(
         HorizontalAlignment.LEFT);
      Label label=new Label(Localizer.uiString("RATE_GAME"),0.0f,
         0.0f,button.getWidth(),button.getHeight(),FontFactory.loadFont(
            assetManager,FontSize.MEDIUM));
      label.setHorizontalAlign(HorizontalAlignment.RIGHT);
      label.setVerticalAlign(VerticalAlignment.CENTER);
      button.attachChild(label);
   }
   
   private void showPlainRatePrompt(int promptCount)
   {
      String notNow=Localizer.uiString("NOT_NOW_BUTTON");
      String declineText=promptCount==2
         ? Localizer.uiString("NEVER_RATE_BUTTON")
         : notNow;
      TrainerPopup popup=new TrainerPopup(
         Localizer.uiString("RATE_GAME_HEADING"),
         Localizer.uiString("RATE_GAME_INFO1"),
         null,declineText,Localizer.uiString("RATE_GAME_BUTTON"));
      popup.setListener(new ResultsRateAppHandler(
         this,popup));
      this.getApp().addScreenLayer(popup);
   }
   
   /**
    * Full-screen quad with a tiled, alpha-blended texture, attached before the panels so that they
    * draw over it.
    */
   private void buildBackground(Application app)
   {
      Material material=new Material(app.getAssetManager(),
         "Common/MatDefs/Gui/Gui.j3md");
      material.setColor("Color",ColorRGBA.White);
      material.getAdditionalRenderState().setBlendMode(
         RenderState.BlendMode.Alpha);
      TextureKey key=new TextureKey(
         "Interface/Textures/results_bg_texture_tile.png",true);
      Texture2D texture=(Texture2D)app.getAssetManager().loadTexture(key);
      // Repeat wrapping lets texture coordinates above 1 tile the image instead of stretching it.
      texture.setWrap(
         Texture.WrapMode.Repeat);
      material.setTexture("Texture",texture);
      // the tile repeats every 180 pixels
      float repeatX=this.getScreenWidth()/180.0f;
      float repeatY=this.getScreenHeight()/180.0f;
      Quad quad=new Quad(this.getScreenWidth(),
         this.getScreenHeight());
      // Quad's vertices run bottom-left, bottom-right, top-right, top-left, so these coordinates
      // put V = repeatY at the bottom and V = 0 at the top, which inverts the default V direction.
      quad.setBuffer(VertexBuffer.Type.TexCoord,2,
         new float[] {0.0f,repeatY,repeatX,repeatY,repeatX,0.0f,
         0.0f,0.0f});
      Geometry geometry=new Geometry("background",quad);
      geometry.setMaterial(material);
      this.attachChild(geometry);
   }
   
   /**
    * Left panel for a match against another player's sequence. From load, h receives the inner box
    * bottom, height the box top and endY the panel width. It lays out the names and flags above
    * the box, the points and the win or lost text at its bottom, and four trick rows from its top.
    * The rival's recorded tricks come first, then ANY TRICK rows.
    */
   private void buildVersusPanel(Application app,float x,float y,
      float h,float height,float endY)
   {
      // Height of the inner box, used to size the trick rows.
      float panelHeight=height-h;
      AssetManager assets=app.getAssetManager();
      BitmapFont mediumFont=FontFactory.loadFont(assets,
         FontSize.MEDIUM);
      BitmapFont largeFont=FontFactory.loadFont(assets,
         FontSize.LARGE);
      leftPanel=new Node("left_panel");
      // Created hidden; showSummary switches it to never culled.
      leftPanel.setCullHint(
         Spatial.CullHint.Always);
      this.attachChild(leftPanel);
      AtlasLoader atlas=this.getApp().getAtlasLoader();
      atlas.loadTextureSheet("play");
      // Nine-patch box built from the shared results sprites. It is not interactive and has no
      // arrow, and it starts 1% from the left edge at the box bottom h.
      Tooltip background=new Tooltip(endY,height-h,"",mediumFont,
         assets,atlas);
      background.setTopLeftSprite("results_bg_box_tl");
      background.setTopSprite("results_bg_box_t");
      background.setCenterSprite("results_bg_box_c");
      background.setInteractive(false);
      background.setArrowHidden(true);
      background.layout();
      background.setX(this.widthPercent(1.0f));
      background.setY(h);
      leftPanel.attachChild(background);
      DivisionEntry2 you=runConfig.youEntry;
      DivisionEntry2 rival=runConfig.rivalEntry;
      // VS spans the whole panel width, while the two name labels each take one half, yours on the
      // left and the rival's on the right.
      Label versusLabel=new Label(Localizer.uiString("VS"),0.0f,
         height+this.heightPercent(1.0f),endY,
         this.heightPercent(10.0f),largeFont);
      versusLabel.setAlignment(HorizontalAlignment.CENTER,
         VerticalAlignment.BOTTOM);
      versusLabel.setColor(Colors.gray());
      leftPanel.attachChild(versusLabel);
      Sprite yourFlag=loadFlagSprite(
         you.getFlagCode());
      Label youLabel=new Label("You",0.0f,
         height+this.heightPercent(1.0f),endY/2.0f,
         this.heightPercent(10.0f),largeFont);
      youLabel.setAlignment(HorizontalAlignment.CENTER,
         VerticalAlignment.BOTTOM);
      leftPanel.attachChild(youLabel);
      youLabel.setIcon(yourFlag);
      // The +6 text is only a placeholder; updateCredLabels replaces it and makes the label
      // visible.
      yourCredLabel=new Label("+6",0.0f,
         youLabel.getTextHeight()+height+this.heightPercent(1.5f),endY/2.0f,
         this.heightPercent(10.0f),largeFont);
      yourCredLabel.setAlignment(HorizontalAlignment.CENTER,
         VerticalAlignment.BOTTOM);
      leftPanel.attachChild(yourCredLabel);
      yourCredLabel.setCullHint(Spatial.CullHint.Always);
      Sprite rivalFlag=loadFlagSprite(
         rival.getFlagCode());
      Label rivalLabel=new Label(rival.getPlayerName(),endY/2.0f,
         height+this.heightPercent(1.0f),endY/2.0f,
         this.heightPercent(10.0f),largeFont);
      rivalLabel.setAlignment(HorizontalAlignment.CENTER,
         VerticalAlignment.BOTTOM);
      rivalLabel.setIcon(rivalFlag);
      leftPanel.attachChild(rivalLabel);
      opponentCredLabel=new Label("+6",endY/2.0f,
         rivalLabel.getTextHeight()+height+this.heightPercent(1.5f),endY/2.0f,
         this.heightPercent(10.0f),largeFont);
      opponentCredLabel.setAlignment(
         HorizontalAlignment.CENTER,VerticalAlignment.BOTTOM);
      leftPanel.attachChild(opponentCredLabel);
      opponentCredLabel.setCullHint(Spatial.CullHint.Always);
      // The dotted line sits 12% above the box bottom and separates the points row from the trick
      // rows.
      Element divider=new DottedLine(assets,
         endY-this.widthPercent(8.0f));
      divider.setLocalTranslation(this.widthPercent(4.0f),
         this.heightPercent(12.0f)+h,0.0f);
      leftPanel.attachChild(divider);
      // Your points go in the left half and the rival's primaryCount in the right half. Yours are
      // tinted lime on a win and red on a loss.
      Label yourPoints=new Label(Localizer.uiString("POINTS_FORMAT_STRING",
         new Object[] {Integer.valueOf(runScore)}),
         0.0f,h,endY/2.0f,this.heightPercent(12.0f),largeFont);
      yourPoints.setAlignment(HorizontalAlignment.CENTER,
         VerticalAlignment.CENTER);
      leftPanel.attachChild(yourPoints);
      if(tierUnlocked)
      {
         yourPoints.setColor(Colors.lime());
         Sprite resultText=atlas.loadSprite("results_win_text",
            assets);
         resultText.setLocalTranslation(
            (endY-resultText.getWidth())/2.0f,
            this.heightPercent(1.0f)+h,0.0f);
         leftPanel.attachChild(resultText);
      }
      else
      {
         yourPoints.setColor(Colors.red());
         Sprite resultText=atlas.loadSprite("results_lost_text",
            assets);
         resultText.setLocalTranslation(
            (endY-resultText.getWidth())/2.0f,
            this.heightPercent(1.0f)+h,0.0f);
         leftPanel.attachChild(resultText);
      }
   
      Label rivalPoints=new Label(Localizer.uiString("POINTS_FORMAT_STRING",
         new Object[] {rival.getDisplayRecord()
         .primaryCount}),
         endY/2.0f,h,endY/2.0f,this.heightPercent(12.0f),largeFont);
      rivalPoints.setAlignment(HorizontalAlignment.CENTER,
         VerticalAlignment.CENTER);
      leftPanel.attachChild(rivalPoints);
      // Each of the four rows takes 17% of the box height, so together they fill 68% of it, from
      // the top down.
      float rowHeight=panelHeight*0.17f;
      // bestPasses picks your tricks for the open slots. It is read here without a null check on
      // goalList.
      List matchedTricks=goalList.bestPasses(
         rival.getDisplayRecord(),runs);
      int rivalRows=0;
      // Always four rows. Rows below the number of recorded rival steps show a rival trick, and
      // the rest show ANY TRICK.
      for(int row=0;row<4;++row)
      {
         if(rival.getDisplayRecord().steps
            .size()>row)
         {
            ++rivalRows;
            TrickExecutionState entry=(TrickExecutionState)rival
               .getDisplayRecord().steps.get(row);
            TrickItem item=ItemCatalog.findTrickById(entry.level
               .intValue());
            Sprite icon=this.getApp().getGestureTrainer()
               .getTrickSpriteByName(item.effect.getDirection());
            icon.setWidth(
               this.widthPercent(4.5f));
            icon.setHeight(
               this.widthPercent(3.0f));
            // Recorded trick rows sit 1% lower than the open rows below them, and the trick name
            // starts at 37% of the panel width.
            Label trickLabel=new Label(item.name,endY*0.37f,
               height-this.heightPercent(1.0f)-rowHeight-
               row*rowHeight,this.widthPercent(20.0f),
               this.heightPercent(10.0f),FontFactory
               .loadFont(assets,FontSize.MEDIUM));
            trickLabel.setAlignment(HorizontalAlignment
               .LEFT,VerticalAlignment.BOTTOM);
            trickLabel.setColor(Colors.sand());
            trickLabel.setIcon(icon);
            leftPanel.attachChild(trickLabel);
            // Your highest tier among tricks with the same name as the rival's trick, and its
            // rating for the colour. With no match, 0 is shown, and Colors.forRating receives
            // null.
            int bestScore=0;
            Rating bestRating=null;
            for(TrickData trick : (List<TrickData>)runs)
            {
               if(trick.getName().equals(item.id) 
                  && trick.getTier()>bestScore)
               {
                  bestScore=trick.getTier();
                  bestRating=trick.getDifficulty();
               
               }
            }
            Label yourScoreLabel=new Label(String.valueOf(bestScore),0.0f,
               trickLabel.getY(),endY/2.0f,this.heightPercent(
                  10.0f),largeFont);
            yourScoreLabel.setAlignment(HorizontalAlignment
               .CENTER,VerticalAlignment.BOTTOM);
            leftPanel.attachChild(yourScoreLabel);
            yourScoreLabel.setColor(
               Colors.forRating(bestRating));
            // The rival's side shows the stars recorded for that step, in the right half of the
            // row.
            Label rivalScoreLabel=new Label(String.valueOf(entry.stars),endY/
               2.0f,trickLabel.getY(),endY/2.0f,
               this.heightPercent(10.0f),largeFont);
            rivalScoreLabel.setAlignment(HorizontalAlignment
               .CENTER,VerticalAlignment.BOTTOM);
            leftPanel.attachChild(rivalScoreLabel);
         }
         else
         {
            // The UP icon is attached but culled, so an open row shows no direction arrow.
            Sprite icon=this.getApp().getGestureTrainer().getTrickSpriteByName(
               "UP");
            icon.setWidth(
               this.widthPercent(4.5f));
            icon.setHeight(this.widthPercent(3.0f));
            icon.setCullHint(Spatial.CullHint.Always);
            Label anyTrickLabel=new Label(Localizer.uiString(
               "ANY_TRICK"),endY*0.37f,height-rowHeight-
               row*rowHeight,this.widthPercent(20.0f),
               this.heightPercent(10.0f),FontFactory
               .loadFont(assets,FontSize.MEDIUM));
            anyTrickLabel.setIcon(icon);
            anyTrickLabel.setAlignment(HorizontalAlignment
               .LEFT,VerticalAlignment.BOTTOM);
            anyTrickLabel.setColor(Colors.sand());
            leftPanel.attachChild(anyTrickLabel);
            // Open rows read the matches from index 0: with 2 rival rows, rows 2 and 3 take
            // matches 0 and 1. Rows without a match show no score of yours.
            if(matchedTricks.size()>0 && matchedTricks.size()>
               row-rivalRows)
            {
               TrickData matched=(TrickData)matchedTricks.get(row-
                  rivalRows);
               Label yourScoreLabel=new Label(String.valueOf(matched.getTier()),
                  0.0f,anyTrickLabel.getY(),endY/2.0f,
                  this.heightPercent(10.0f),largeFont);
               yourScoreLabel.setAlignment(HorizontalAlignment
                  .CENTER,VerticalAlignment.BOTTOM);
               leftPanel.attachChild(yourScoreLabel);
               yourScoreLabel.setColor(
                  Colors.forRating(matched.getDifficulty()));
            
            }
         
         }
      
      }
   
   }
   
   /**
    * Loads the sprite named by the flag code at 5% × 5% of the screen width.
    */
   private Sprite loadFlagSprite(String iconName)
   {
      Sprite flag;
      try
      {
         flag=spriteLoader.loadSprite(iconName,
            assetManager);
         flag.setWidth(
            this.widthPercent(5.0f));
         flag.setHeight(this.widthPercent(5.0f));
      }
      catch(IllegalArgumentException missingFlag)
      {
         // An unknown flag code makes the atlas throw IllegalArgumentException; the generic
         // unknown flag is then used at 5% × 2.5% of the width.
         flag=spriteLoader.loadSprite(
            "mp_flag_unknown",assetManager);
         flag.setWidth(
            this.widthPercent(5.0f));
         flag.setHeight(this.widthPercent(2.5f));
      }
   
      return flag;
   }
   
   /**
    * Shows the cred changes once they are known. A positive value gets a plus sign and lime, 0 is
    * gray, and a negative value is red, so -3 shows as -3 with the lost icon. Zero keeps the gain
    * icon. A label that was never built is skipped, so in the other layouts this changes nothing.
    */
   final void updateCredLabels(int playerCred,int opponentCred)
   {
      String text;
      if(yourCredLabel!=null)
      {
         text=String.valueOf(playerCred);
         if(playerCred>0)
         {
            text="+"+text;
         }
      
         yourCredLabel.setText(text);
         if(playerCred>0)
         {
            yourCredLabel.setColor(
               Colors.lime());
         }
      
         if(playerCred==0)
         {
            yourCredLabel.setColor(
               Colors.gray());
         }
      
         if(playerCred<0)
         {
            yourCredLabel.setColor(
               Colors.red());
         }
      
         // Only negative values switch to the lost icon; 0 and positive values use the gain icon.
         String yourIcon=playerCred>=0
            ? "mp_cred"
            : "mp_cred_lost";
         yourCredLabel.setIcon(spriteLoader.loadSprite(
            yourIcon,assetManager));
         yourCredLabel.setCullHint(Spatial.CullHint.Never);
      
      }
   
      // The same rules apply to the opponent's label as to yours.
      if(opponentCredLabel!=null)
      {
         text=String.valueOf(opponentCred);
         if(opponentCred>0)
         {
            text="+"+text;
         }
      
         opponentCredLabel.setText(text);
         if(opponentCred>0)
         {
            opponentCredLabel.setColor(
               Colors.lime());
         }
      
         if(opponentCred==0)
         {
            opponentCredLabel.setColor(
               Colors.gray());
         }
      
         if(opponentCred<0)
         {
            opponentCredLabel.setColor(
               Colors.red());
         }
      
         String opponentIcon=opponentCred>=0
            ? "mp_cred"
            : "mp_cred_lost";
         opponentCredLabel.setIcon(spriteLoader.loadSprite(
            opponentIcon,assetManager));
         opponentCredLabel.setCullHint(Spatial.CullHint.Never);
      
      }
   
   }
   
   /**
    * Left panel for a replay of your own sequence. From load, h and topY receive the inner box
    * bottom and top, and height receives the panel width. It shows up to four rows from the best
    * sequence, each with the trick name, a coloured score box and its tier, then ANY TRICK rows
    * for the rest. A footer compares runScore with your recorded primaryCount.
    */
   private void buildSequencePanel(Application app,float x,float y,
      float h,float topY,float height)
   {
      // Height of the inner box, used to size the four rows.
      float panelHeight=topY-h;
      AssetManager assets=app.getAssetManager();
      BitmapFont mediumFont=FontFactory.loadFont(assets,
         FontSize.MEDIUM);
      leftPanel=new Node("left_panel");
      leftPanel.setCullHint(
         Spatial.CullHint.Always);
      this.attachChild(leftPanel);
      AtlasLoader atlas=this.getApp().getAtlasLoader();
      atlas.loadTextureSheet("play");
      // The same nine-patch box as in the versus layout, sized to the panel width and box height.
      Tooltip background=new Tooltip(height,topY-h,"",mediumFont,
         assets,atlas);
      background.setTopLeftSprite("results_bg_box_tl");
      background.setTopSprite("results_bg_box_t");
      background.setCenterSprite("results_bg_box_c");
      background.setInteractive(false);
      background.setArrowHidden(true);
      background.layout();
      background.setX(this.widthPercent(1.0f));
      background.setY(h);
      leftPanel.attachChild(background);
      String headingText=Localizer.uiString("YOUR_SEQUENCE");
      float headingX=this.widthPercent(4.0f);
      float headingY=topY+this.heightPercent(2.0f);
      float headingHeight=this.heightPercent(10.0f);
      BitmapFont largeFont=FontFactory.loadFont(assets,
         FontSize.LARGE);
      Label heading=new Label(headingText,headingX,headingY,height,
         headingHeight,largeFont);
      heading.setAlignment(HorizontalAlignment.LEFT,
         VerticalAlignment.BOTTOM);
      leftPanel.attachChild(heading);
      // The best sequence is picked again from runs here, so the rows show the same tricks that
      // computeRunScore scored.
      List sequence=gameState
         .getBestSequence(runs);
      // Each row is 17% of the box, and row i sits i row-heights below the first, starting 1%
      // under the box top.
      float rowHeight=panelHeight*0.17f;
      for(int row=0;row<4;++row)
      {
         if(sequence.size()>row)
         {
            TrickData trick=(TrickData)sequence.get(row);
            TrickItem item=ItemCatalog.findTrick(trick.getName());
            // A trick missing from the catalog leaves its row empty, with no label, score box or
            // divider.
            if(item!=null)
            {
               Sprite icon=this.getApp().getGestureTrainer()
                  .getTrickSpriteByName(item.effect.getDirection());
               icon.setWidth(
                  this.widthPercent(4.5f));
               icon.setHeight(
                  this.widthPercent(3.0f));
               String trickName=item.name;
               float labelX=this.widthPercent(4.0f);
               float labelY=topY-this.heightPercent(1.0f)-rowHeight-
                  row*rowHeight;
               float labelHeight=this.heightPercent(10.0f);
               BitmapFont rowFont=FontFactory.loadFont(assets,
                  FontSize.MEDIUM);
               Label trickLabel=new Label(trickName,labelX,labelY,height,
                  labelHeight,rowFont);
               trickLabel.setAlignment(HorizontalAlignment
                  .LEFT,VerticalAlignment.BOTTOM);
               trickLabel.setColor(Colors.sand());
               trickLabel.setIcon(icon);
               leftPanel.attachChild(trickLabel);
               Sprite scoreBox=null;
               // The box colour follows the rating: red for BAD, orange for GOOD, green for
               // PERFECT or EPIC.
               if(trick.getDifficulty()==Rating.BAD)
               {
                  scoreBox=atlas.loadSprite(
                     "play_trick_box_red",assets);
               }
            
               if(trick.getDifficulty()==Rating.GOOD)
               {
                  scoreBox=atlas.loadSprite(
                     "play_trick_box_orange",assets);
               }
            
               if(trick.getDifficulty()==Rating.PERFECT
                  || trick.getDifficulty()==Rating.EPIC)
               {
                  scoreBox=atlas.loadSprite(
                     "play_trick_box_green",assets);
               }
            
               // The score box and its number sit at 70% of the panel width, on the same line as
               // the trick name.
               scoreBox.setLocalTranslation(
                  height-0.3f*height,
                  trickLabel.getY(),0.0f);
               leftPanel.attachChild(scoreBox);
               String scoreText=String.valueOf(trick.getTier());
               float trickY=trickLabel.getY();
               float scoreY=this.heightPercent(1.0f)+trickY;
               float boxWidth=scoreBox.getWidth();
               float boxHeight=scoreBox.getHeight();
               BitmapFont scoreFont=FontFactory
                  .loadFont(assets,FontSize.MEDIUM);
               Label scoreLabel=new Label(scoreText,height-
                  0.3f*height,scoreY,boxWidth,
                  boxHeight,scoreFont);
               scoreLabel.setAlignment(HorizontalAlignment
                  .CENTER,VerticalAlignment.BOTTOM);
               leftPanel.attachChild(scoreLabel);
               // The divider spans the panel width minus 4% of the screen on each side and sits 2%
               // below its row.
               float lineWidth=height-this.widthPercent(8.0f);
               Element divider=new DottedLine(assets,
                  lineWidth);
               divider.setLocalTranslation(this.widthPercent(4.0f),
                  trickLabel.getY()-this.heightPercent(2.0f),
                  0.0f);
               leftPanel.attachChild(divider);
            }
         }
         else
         {
            Sprite icon=this.getApp().getGestureTrainer()
               .getTrickSpriteByName("UP");
            icon.setWidth(
               this.widthPercent(4.5f));
            icon.setHeight(this.widthPercent(3.0f));
            String anyTrickText=Localizer.uiString("ANY_TRICK");
            // Here the icon is only measured to indent the label by 1.25 icon widths; it is never
            // attached.
            float labelX=this.widthPercent(4.0f)+
               icon.getWidth()*1.25f;
            float labelY=topY-this.heightPercent(1.0f)-rowHeight-
               row*rowHeight;
            float labelHeight=this.heightPercent(10.0f);
            BitmapFont rowFont=FontFactory.loadFont(assets,
               FontSize.MEDIUM);
            Label anyTrickLabel=new Label(anyTrickText,labelX,labelY,height,
               labelHeight,rowFont);
            anyTrickLabel.setAlignment(HorizontalAlignment.LEFT,
               VerticalAlignment.BOTTOM);
            anyTrickLabel.setColor(Colors.gray());
            leftPanel.attachChild(anyTrickLabel);
            float lineWidth=height-this.widthPercent(8.0f);
            Element divider=new DottedLine(assets,lineWidth);
            divider.setLocalTranslation(this.widthPercent(4.0f),
               anyTrickLabel.getY()-this.heightPercent(2.0f),
               0.0f);
            leftPanel.attachChild(divider);
         }
      
      }
   
      // The total is placed at 70% of the panel width, 3% of the screen width above the box
      // bottom.
      String pointsText=Localizer.uiString("POINTS_FORMAT",
         new Object[] {Integer.valueOf(runScore)});
      float pointsY=h+this.widthPercent(3.0f);
      float pointsWidth=this.widthPercent(30.0f);
      float pointsHeight=this.heightPercent(12.0f);
      BitmapFont pointsFont=FontFactory.loadFont(assets,
         FontSize.LARGE);
      Label pointsLabel=new Label(pointsText,height-0.3f*height,pointsY,pointsWidth,
         pointsHeight,pointsFont);
      pointsLabel.setAlignment(HorizontalAlignment.LEFT,
         VerticalAlignment.BOTTOM);
      leftPanel.attachChild(pointsLabel);
      // Compared with the recorded score, primaryCount. Below it, the needed score is shown in
      // red; otherwise the sequence is reported as updated.
      if(runScore<runConfig.youEntry.getDisplayRecord().primaryCount
         .intValue())
      {
         // Both footer variants build the UP icon only to measure the indent; neither attaches it.
         Sprite icon=this.getApp().getGestureTrainer()
            .getTrickSpriteByName("UP");
         icon.setWidth(
            this.widthPercent(4.5f));
         icon.setHeight(this.widthPercent(3.0f));
         String neededText=Localizer.uiString("NEEDED_TO_SCORE",
            new Object[] {runConfig.youEntry
            .getDisplayRecord().primaryCount});
         float baseX=this.widthPercent(4.0f);
         float messageX=icon.getWidth()*1.25f+baseX;
         float messageY=this.widthPercent(3.0f)+h;
         float messageWidth=this.widthPercent(50.0f);
         float messageHeight=this.heightPercent(10.0f);
         BitmapFont messageFont=FontFactory.loadFont(assets,
            FontSize.MEDIUM);
         Label messageLabel=new Label(neededText,messageX,messageY,messageWidth,
            messageHeight,messageFont);
         messageLabel.setAlignment(HorizontalAlignment.LEFT,
            VerticalAlignment.BOTTOM);
         messageLabel.setColor(Colors.red());
         leftPanel.attachChild(messageLabel);
      }
      else
      {
         Sprite icon=this.getApp().getGestureTrainer()
            .getTrickSpriteByName("UP");
         icon.setWidth(
            this.widthPercent(4.5f));
         icon.setHeight(this.widthPercent(3.0f));
         String updatedText=Localizer.uiString("SEQUENCE_UPDATED");
         float baseX=this.widthPercent(4.0f);
         float messageX=icon.getWidth()*1.25f+baseX;
         float messageY=this.widthPercent(3.0f)+h;
         float messageWidth=this.widthPercent(50.0f);
         float messageHeight=this.heightPercent(10.0f);
         BitmapFont messageFont=FontFactory.loadFont(assets,
            FontSize.LARGE);
         Label messageLabel=new Label(updatedText,messageX,messageY,messageWidth,
            messageHeight,messageFont);
         messageLabel.setAlignment(HorizontalAlignment.LEFT,
            VerticalAlignment.BOTTOM);
         messageLabel.setColor(Colors.lime());
         leftPanel.attachChild(messageLabel);
      }
   
   }
   
   /**
    * Single-player left panel: a need-to-win meter when there is a goal, then a six-column table
    * of up to seven tricks. From load, y receives the 88% line, height the box top, h the box
    * bottom and totalHeight the panel width.
    */
   private void buildSinglePanel(Application app,float x,float y,
      float h,float height,float totalHeight)
   {
      // With load's arguments this is 88% − 77% = 11% of the screen height: the band that holds
      // the column headers and the win or lost text.
      float headerHeight=y-height;
      AssetManager assets=app.getAssetManager();
      BitmapFont mediumFont=FontFactory.loadFont(assets,
         FontSize.MEDIUM);
      BitmapFont largeFont=FontFactory.loadFont(assets,
         FontSize.LARGE);
      leftPanel=new Node("left_panel");
      leftPanel.setCullHint(
         Spatial.CullHint.Always);
      AtlasLoader atlas=this.getApp().getAtlasLoader();
      // The box is created but leftPanel is only attached to the screen at the very end, after all
      // rows are in.
      Tooltip background=new Tooltip(totalHeight,
         height-h,"",mediumFont,assets,atlas);
      background.setTopLeftSprite("results_bg_box_tl");
      background.setTopSprite("results_bg_box_t");
      background.setCenterSprite("results_bg_box_c");
      background.setInteractive(false);
      background.setArrowHidden(true);
      background.layout();
      background.setX(this.widthPercent(1.0f));
      background.setY(h);
      leftPanel.attachChild(background);
      // A goalPoints of 0 means no meter and no win or lost text, so resultSprite stays null.
      if(runConfig.goalPoints!=0)
      {
         resultSprite=tierUnlocked
            ? atlas.loadSprite("results_win_text",assets)
            : atlas.loadSprite("results_lost_text",assets);
      
         resultSprite.setPosition(this.widthPercent(1.0f),
            (headerHeight-resultSprite.getHeight())/2.0f
            +height);
         // The meter is 4% shorter than the box and gets one bar per trick in run order, each with
         // its tier and rating.
         needToWinMeter=new NeedToWinMeter(app,atlas,
            background.getHeight()-
            this.heightPercent(4.0f),runConfig.goalPoints,
            getTweenKey());
         for(TrickData trick : (List<TrickData>)runs)
         {
            needToWinMeter.addBar(trick.getTier(),
               trick.getDifficulty(),false);
         
         }
         // Placed 2% in from the box's left and bottom edges, at z 1, in front of the box.
         needToWinMeter.setLocalTranslation(
            background.getX()+
            this.widthPercent(2.0f),
            background.getY()+
            this.heightPercent(2.0f),1.0f);
         leftPanel.attachChild(needToWinMeter);
      }
   
      // The columns start at the meter's right edge when there is a meter, or 1% inside the box
      // when there is none. They run to 1% short of the panel's right edge.
      float columnsX=needToWinMeter!=null
         ? needToWinMeter.getRight()
         : background.getX()+
         this.widthPercent(1.0f);
      float columnsWidth=totalHeight-columnsX
         -this.widthPercent(1.0f);
      // The six column fractions 0.23, 0.125, 0.3, 0.1, 0.12 and 0.125 add up to exactly 1.0. Each
      // header starts at the previous one's right edge, and the row labels reuse the headers' x
      // and width.
      Label executionHeader=new Label(Localizer.uiString("EXECUTION"),
         columnsX,height,columnsWidth*0.23f,headerHeight,mediumFont,
         HorizontalAlignment.CENTER,VerticalAlignment
         .CENTER);
      executionHeader.setColor(ColorRGBA.LightGray);
      Label scoreHeader=new Label(Localizer.uiString("SCORE"),executionHeader
         .getRight(),height,columnsWidth*0.125f,headerHeight,mediumFont,
         HorizontalAlignment.CENTER,VerticalAlignment
         .CENTER);
      scoreHeader.setColor(ColorRGBA.LightGray);
      Label trickHeader=new Label(Localizer.uiString("TRICK"),scoreHeader
         .getRight(),height,columnsWidth*0.3f,headerHeight,mediumFont,
         HorizontalAlignment.CENTER,VerticalAlignment
         .CENTER);
      trickHeader.setColor(ColorRGBA.LightGray);
      Label levelHeader=new Label(Localizer.uiString("LVL"),trickHeader
         .getRight(),height,columnsWidth*0.1f,headerHeight,mediumFont,
         HorizontalAlignment.CENTER,VerticalAlignment
         .CENTER);
      levelHeader.setColor(ColorRGBA.LightGray);
      Label xpHeader=new Label(Localizer.uiString("XP"),levelHeader
         .getRight(),height,columnsWidth*0.12f,headerHeight,mediumFont,
         HorizontalAlignment.CENTER,VerticalAlignment
         .CENTER);
      xpHeader.setColor(ColorRGBA.LightGray);
      Label heightHeader=new Label(Localizer.uiString("HEIGHT"),xpHeader
         .getRight(),height,columnsWidth*0.125f,headerHeight,mediumFont,
         HorizontalAlignment.CENTER,VerticalAlignment
         .CENTER);
      heightHeader.setColor(ColorRGBA.LightGray);
      leftPanel.attachChild(executionHeader);
      leftPanel.attachChild(scoreHeader);
      leftPanel.attachChild(trickHeader);
      leftPanel.attachChild(levelHeader);
      leftPanel.attachChild(xpHeader);
      leftPanel.attachChild(heightHeader);
      // Light cyan used for the trick name and XP columns.
      ColorRGBA highlightColor=new ColorRGBA(0.59375f,
         0.94140625f,0.97265625f,1.0f);
      // Rows are laid from the bottom up, starting 1% above the box bottom, so the first trick in
      // runs is the lowest row.
      float rowY=background.getY()+this.heightPercent(1.0f);
      float rowsHeight=background.getHeight()-
         this.heightPercent(2.0f);
      int row=0;
      // at most seven rows are listed
      while(row<runs.size() && row<7.0f)
      {
         // A trick missing from the catalog skips its row entirely and leaves no gap, because rowY
         // only advances for drawn rows.
         TrickData trick=(TrickData)runs.get(row);
         TrickItem item=ItemCatalog.findTrick(trick.getName());
         if(item!=null)
         {
            TrickState trickState=gameState
               .getTrickState(item.id);
            // Dividing by the trick count clamped to 3–7 keeps the rows readable: 1 or 2 tricks
            // still use a third of the height each, and 10 tricks use a seventh each.
            float rowHeight=rowsHeight/FastMath
               .clamp(runs.size(),
                  3.0f,7.0f);
            Label executionLabel=new Label(Localizer.uiString(trick.getDifficulty()
               .name()),executionHeader.getX(),rowY,executionHeader.getWidth(),
               rowHeight,largeFont,HorizontalAlignment.
               CENTER,VerticalAlignment.CENTER);
            executionLabel.setColor(Colors.forRating(
               trick.getDifficulty()));
            Label scoreLabel=new Label(Integer.toString(trick.getTier()),
               scoreHeader.getX(),rowY,scoreHeader.getWidth(),
               rowHeight,mediumFont,HorizontalAlignment.CENTER,
               VerticalAlignment.CENTER);
            scoreLabel.setColor(
               ColorRGBA.White);
            Label trickLabel=new Label(Localizer.trickName(item.effect
               .getName(),trick.getPenalty()),
               trickHeader.getX(),rowY,trickHeader.getWidth(),
               rowHeight,mediumFont,HorizontalAlignment.CENTER,
               VerticalAlignment.CENTER);
            trickLabel.setColor(highlightColor);
            // The stored trick level is shown plus one, so a stored 0 reads as level 1.
            Label levelLabel=new Label(Localizer.uiString("LEVEL_NUMBER",new Object[]
               {Integer.valueOf(trickState.level.intValue()+1)}),
               levelHeader.getX(),rowY,levelHeader.getWidth(),
               rowHeight,mediumFont,HorizontalAlignment.CENTER,
               VerticalAlignment.CENTER);
            levelLabel.setColor(
               ColorRGBA.White);
            Label xpLabel=new Label(Localizer.uiString(
               "XP_FORMAT",new Object[] {Integer.valueOf(trick
               .getSpins())}),
               xpHeader.getX(),rowY,xpHeader.getWidth(),
               rowHeight,mediumFont,HorizontalAlignment.CENTER,
               VerticalAlignment.CENTER);
            xpLabel.setColor(highlightColor);
            Label heightLabel=new Label(Localizer.uiString(
               "HEIGHT_FORMAT",new Object[] {Float.valueOf(trick
               .getRating())}),
               heightHeader.getX(),rowY,heightHeader.getWidth(),
               rowHeight,mediumFont,HorizontalAlignment.CENTER,
               VerticalAlignment.CENTER);
            heightLabel.setColor(
               ColorRGBA.LightGray);
            leftPanel.attachChild(executionLabel);
            leftPanel.attachChild(scoreLabel);
            leftPanel.attachChild(trickLabel);
            leftPanel.attachChild(levelLabel);
            leftPanel.attachChild(xpLabel);
            leftPanel.attachChild(heightLabel);
            rowY+=rowHeight;
            // Dividers go only between rows, never above the last row drawn.
            if(row+1<runs.size() && row+1<7.0f)
            {
               Element divider=new DottedLine(assets,
                  heightLabel.getRight()-
                  executionHeader.getX());
               divider.setLocalTranslation(executionHeader.getX(),rowY,1.0f);
               leftPanel.attachChild(divider);
            }
         
         }
      
         row++;
      }
   
      this.attachChild(leftPanel);
   }
   
   /**
    * Side panel with the four cash rows and the total. From load, totalHeight receives the side
    * panel width and h and height the box bottom and top. The panel is right-aligned 1% from the
    * screen edge and stays hidden until showSummary. Its title is PRO_CIRCUIT for a daily circuit
    * run on tier 2, and the localized mode name otherwise.
    */
   private void buildTotalPanel(Application app,float x,float y,
      float h,float height,float totalHeight)
   {
      AssetManager assets=app.getAssetManager();
      panelNode=new Node("panel_panel");
      panelNode.setCullHint(
         Spatial.CullHint.Always);
      BitmapFont mediumFont=FontFactory.loadFont(assets,
         FontSize.MEDIUM);
      BitmapFont largeFont=FontFactory.loadFont(assets,
         FontSize.LARGE);
      String modeTitle=Localizer.uiString(runConfig.mode
         .toString());
      String titleText=runConfig.mode==
         ChallengeType.DAILY_CIRCUIT && runConfig.tierIndex==
         2
         ? Localizer.uiString("PRO_CIRCUIT")
         :modeTitle;
      // The title sits in the band above the box, from 1% over the box top up to y.
      Label titleLabel=new Label(titleText,this.getScreenWidth()-
         totalHeight-
         this.widthPercent(1.0f),
         this.heightPercent(1.0f)+height,totalHeight,
         y-height,largeFont,
         HorizontalAlignment.CENTER,VerticalAlignment.BOTTOM);
      panelNode.attachChild(titleLabel);
      AtlasLoader atlas=this.getApp().getAtlasLoader();
      // The box is kept in panelTooltip so that its width can drive the slide-in tween.
      panelTooltip=new Tooltip(totalHeight,height-h,
         "",mediumFont,assets,atlas);
      panelTooltip.setTopLeftSprite("results_bg_box_tl");
      panelTooltip.setTopSprite("results_bg_box_t");
      panelTooltip.setCenterSprite("results_bg_box_c");
      panelTooltip.setInteractive(false);
      panelTooltip.setArrowHidden(true);
      panelTooltip.layout();
      panelTooltip.setX(titleLabel.getX());
      panelTooltip.setY(h);
      panelNode.attachChild(panelTooltip);
      totalTextLabel=new Label(Localizer.uiString(
         "TOTAL"),this.widthPercent(4.0f),
         this.heightPercent(2.0f),panelTooltip.getWidth(),
         this.heightPercent(10.0f),mediumFont,HorizontalAlignment
         .LEFT,VerticalAlignment.CENTER);
      panelTooltip.attachChild(totalTextLabel);
      // Density pixels keep the inner margin the same physical size on every screen.
      float margin=this.toDensityPixels(12.0f);
      // The total and its TOTAL caption sit at the bottom of the box, sharing one row that is 10%
      // of the screen height.
      totalLabel=new IntLabel("",0.0f,
         totalTextLabel.getY(),panelTooltip.getWidth()-
         2.0f*margin,totalTextLabel.getHeight(),largeFont);
      totalLabel.setVerticalAlign(
         VerticalAlignment.CENTER);
      totalLabel.setHorizontalAlign(
         HorizontalAlignment.RIGHT);
      totalLabel.setIcon(atlas.loadSprite(
         "results_cash_icon",assets));
      // Applies a fixed icon offset while totalScore is still 0.
      if(totalScore==0)
      {
         totalLabel.setFixedIconOffset(
            this.widthPercent(2.0f));
      
      }
      totalLabel.setCullHint(
         Spatial.CullHint.Always);
      totalLabel.setColor(accentColor);
      panelTooltip.attachChild(totalLabel);
      // The divider separating the total from the rows is placed at the top of the total label.
      Element divider=new DottedLine(assets,
         panelTooltip.getWidth()-
         this.widthPercent(4.0f));
      divider.setLocalTranslation(this.widthPercent(2.0f),
         totalLabel.getTop(),1.0f);
      panelTooltip.attachChild(divider);
      float rowsHeight=panelTooltip.getHeight()-
         2.0f*margin-totalLabel.getHeight();
      float rowWidth=panelTooltip.getWidth()-
         2.0f*margin;
      // The rows share the box height left after the margins and the total row. With four rows
      // each gets a quarter, and row i's top sits (i + 1) row-heights plus the margin below the
      // box top.
      float rowHeight=rowsHeight/rowValues.size();
      nameLabels=new ArrayList();
      valueLabels=new ArrayList();
      for(int row=0;row<rowValues.size();++row)
      {
         RowEntry entry=(RowEntry)rowValues.get(row);
         // When the run carries a cash reward, row 0 shows that reward in gold with the gold icon
         // instead of its own value.
         if(runConfig.cashReward>0 && row==0)
         {
            float rowY=panelTooltip.getTop()-
               (row+1)*rowHeight-margin;
            Label nameLabel=new Label(Localizer.uiString(entry
               .getLabelKey()),panelTooltip.getX()+
               margin,rowY,rowWidth,rowHeight,
               mediumFont);
            nameLabel.setIcon(atlas.loadSprite(
               entry.getIconName(),assets));
            // Name and value share the same full-width rectangle; the value is right-aligned, so
            // they sit at opposite ends.
            Label valueLabel=new Label(Localizer.uiString(
               "CASH_FORMAT",new Object[] {Integer.valueOf(
               runConfig.cashReward)}),panelTooltip.getX()+
               margin,rowY,rowWidth,rowHeight,
               mediumFont,HorizontalAlignment.RIGHT,
               VerticalAlignment.CENTER);
            Sprite goldIcon=atlas.loadSprite(
               "menu_topbar_gold_icon",assets);
            goldIcon.setWidth(
               this.widthPercent(2.5f));
            goldIcon.setHeight(
               this.widthPercent(2.5f));
            valueLabel.setIcon(goldIcon);
            valueLabel.setColor(Colors.gold());
            panelNode.attachChild(nameLabel);
            panelNode.attachChild(valueLabel);
            // Both labels stay hidden. nameLabels and valueLabels keep them at the row index that
            // animateRows passes to each row tween.
            nameLabel.setCullHint(
               Spatial.CullHint.Always);
            valueLabel.setCullHint(
               Spatial.CullHint.Always);
            nameLabels.add(nameLabel);
            valueLabels.add(valueLabel);
         }
         else
         {
            // Ordinary rows show their own RowEntry value with the cash icon in the accent colour.
            float rowY=panelTooltip.getTop()-
               (row+1)*rowHeight-margin;
            Label nameLabel=new Label(Localizer.uiString(entry.getLabelKey()),panelTooltip.getX()+
               margin,rowY,rowWidth,rowHeight,
               mediumFont);
            nameLabel.setIcon(atlas.loadSprite(
               entry.getIconName(),assets));
            Label valueLabel=new Label(Localizer.uiString(
               "CASH_FORMAT",new Object[] {Integer.valueOf(
               entry.getValue())}),panelTooltip.getX()+
               margin,rowY,rowWidth,rowHeight,
               mediumFont,HorizontalAlignment.RIGHT,
               VerticalAlignment.CENTER);
            valueLabel.setIcon(atlas.loadSprite(
               "results_cash_icon",assets));
            valueLabel.setColor(accentColor);
            panelNode.attachChild(nameLabel);
            panelNode.attachChild(valueLabel);
            nameLabel.setCullHint(
               Spatial.CullHint.Always);
            valueLabel.setCullHint(
               Spatial.CullHint.Always);
            nameLabels.add(nameLabel);
            valueLabels.add(valueLabel);
         }
      
      }
   
      this.attachChild(panelNode);
   }
   
   /**
    * Gold-reward side panel: title, box, a REWARD heading, a +N GOLD line and up to five coin
    * sprites. A loss shows +0 GOLD and draws no coins. The panel is attached hidden, like the
    * totals panel.
    */
   private void buildRewardPanel(Application app,float x,float y,
      float h,float height,float totalHeight)
   {
      AssetManager assets=app.getAssetManager();
      panelNode=new Node("panel_panel");
      panelNode.setCullHint(
         Spatial.CullHint.Always);
      BitmapFont mediumFont=FontFactory.loadFont(assets,
         FontSize.MEDIUM);
      BitmapFont largeFont=FontFactory.loadFont(assets,
         FontSize.LARGE);
      BitmapFont hugeFont=FontFactory.loadFont(assets,
         FontSize.XLARGE);
      String modeTitle=Localizer.uiString(runConfig.mode
         .toString());
      String titleText=runConfig.mode==
         ChallengeType.DAILY_CIRCUIT && runConfig.tierIndex==
         2
         ? Localizer.uiString("PRO_CIRCUIT")
         :modeTitle;
      Label titleLabel=new Label(titleText,this.getScreenWidth()-
         totalHeight-
         this.widthPercent(1.0f),
         this.heightPercent(1.0f)+height,totalHeight,
         y-height,largeFont,
         HorizontalAlignment.CENTER,VerticalAlignment.BOTTOM);
      panelNode.attachChild(titleLabel);
      AtlasLoader atlas=this.getApp().getAtlasLoader();
      panelTooltip=new Tooltip(totalHeight,height-h,
         "",mediumFont,assets,atlas);
      panelTooltip.setTopLeftSprite("results_bg_box_tl");
      panelTooltip.setTopSprite("results_bg_box_t");
      panelTooltip.setCenterSprite("results_bg_box_c");
      panelTooltip.setInteractive(false);
      panelTooltip.setArrowHidden(true);
      panelTooltip.layout();
      panelTooltip.setX(titleLabel.getX());
      panelTooltip.setY(h);
      panelNode.attachChild(panelTooltip);
      this.attachChild(panelNode);
      // The reward is only paid out visually on a win, so a loss leaves it at 0.
      int reward=0;
      if(tierUnlocked)
      {
         reward=runConfig.cashReward;
      }
   
      // at most five coins are drawn
      int coinCount;
      if(reward>5)
      {
         coinCount=5;
      }
      else
      {
         coinCount=reward;
      }
   
      // The heading and the gold line sit 15% and 25% of the screen height below the box top, each
      // spanning the side panel width.
      Label rewardHeading=new Label("REWARD",
         this.widthPercent(100.0f)-
         totalHeight,height-
         this.heightPercent(15.0f),totalHeight,
         this.heightPercent(10.0f),largeFont);
      rewardHeading.setAlignment(HorizontalAlignment
         .CENTER,VerticalAlignment.BOTTOM);
      panelNode.attachChild(rewardHeading);
      Label rewardLabel=new Label("+"+String.valueOf(reward)+
         " GOLD",this.widthPercent(100.0f)-
         totalHeight,
         height-
         this.heightPercent(25.0f),totalHeight,
         this.heightPercent(10.0f),hugeFont);
      rewardLabel.setAlignment(HorizontalAlignment
         .CENTER,VerticalAlignment.BOTTOM);
      rewardLabel.setColor(
         Colors.gold());
      panelNode.attachChild(rewardLabel);
      atlas.loadSprite("goldcoin",assets);
      // The coins start 5% of the width to the left of the side panel; the count-based offsets
      // below then shift them right.
      float coinX=this.widthPercent(100.0f)-
         totalHeight-
         this.widthPercent(5.0f);
      float coinSpacing=this.widthPercent(3.0f);
      // Fewer coins start further right so that the row stays roughly centred. With 3 coins the
      // start moves right by 7%, and they sit 3% apart.
      if(coinCount==5)
      {
         coinX+=(float)this.widthPercent(4.0f);
      }
   
      if(coinCount==4)
      {
         coinX+=(float)this.widthPercent(5.0f);
      }
   
      if(coinCount==3)
      {
         coinX+=(float)this.widthPercent(7.0f);
      }
   
      if(coinCount==2)
      {
         coinX+=(float)this.widthPercent(9.0f);
      }
   
      if(coinCount==1)
      {
         coinX+=(float)this.widthPercent(10.5f);
      }
   
      // Coins are spaced 3% of the screen width apart, 5% of the screen height above the box
      // bottom.
      for(int coin=0;coin<coinCount;++coin)
      {
         Sprite coinSprite=atlas.loadSprite("goldcoin",
            assets);
         coinSprite.setLocalTranslation(coin*coinSpacing+coinX,
            this.heightPercent(5.0f)+
            h,0.0f);
         panelNode.attachChild(coinSprite);
      }
   
   }
   
   /**
    * Takes over the app's shared tab bar. Buttons 0 to 3 become retry, parts, tricks and continue,
    * each 25% of the width, and button 4 is hidden. A won practice run relabels 0 and 3 as abandon
    * streak and continue streak and swaps their icons. It also puts a badge on continue with the
    * number of the run about to start.
    */
   private void buildButtons(Application app,boolean practice)
   {
      AssetManager assets=app.getAssetManager();
      AtlasLoader atlas=this.getApp().getAtlasLoader();
      atlas.loadTextureSheet("skater");
      // These buttons belong to the tab bar, not to this screen, which is why resetLabels detaches
      // the badge again.
      TextButton retryButton=this.getApp().getTabBar()
         .getButton(0);
      TextButton partsButton=this.getApp().getTabBar()
         .getButton(1);
      TextButton tricksButton=this.getApp().getTabBar()
         .getButton(2);
      continueButton=this.getApp().getTabBar()
         .getButton(3);
      this.getApp().getTabBar().getButton(4)
         .setCullHint(
         Spatial.CullHint.Always);
      // The text, sprites and overlays are set in three separate practice checks so that every
      // property is switched for both modes.
      if(practice)
      {
         retryButton.getLabel().setText(Localizer.uiString(
            "ABANDON_STREAK"));
         continueButton.getLabel().setText(Localizer
            .uiString("CONTINUE_STREAK"));
      }
      else
      {
         retryButton.getLabel().setText(Localizer.uiString(
            "RETRY"));
         continueButton.getLabel().setText(Localizer
            .uiString("CONTINUE"));
      }
   
      partsButton.getLabel().setText(Localizer.uiString(
         "PARTS"));
      tricksButton.getLabel().setText(Localizer.uiString(
         "TRICKS"));
      retryButton.setFrontSprite(atlas.loadSprite(
         "menu_home_tabbar_reg_button_unselected",assets));
      partsButton.setFrontSprite(atlas.loadSprite(
         "menu_home_tabbar_reg_button_unselected",assets));
      tricksButton.setFrontSprite(atlas.loadSprite(
         "menu_home_tabbar_reg_button_unselected",assets));
      continueButton.setFrontSprite(atlas.loadSprite(
         "menu_home_tabbar_skate_button_unselected",assets));
      retryButton.setBackSprite(atlas.loadSprite(
         "menu_home_tabbar_reg_button_selected",assets));
      partsButton.setBackSprite(atlas.loadSprite(
         "menu_home_tabbar_reg_button_selected",assets));
      tricksButton.setBackSprite(atlas.loadSprite(
         "menu_home_tabbar_reg_button_selected",assets));
      continueButton.setBackSprite(atlas.loadSprite(
         "menu_home_tabbar_skate_button_selected",assets));
      if(practice)
      {
         retryButton.setFrontOverlay(atlas.loadSprite(
            "results_continue_left_unselected",assets));
         continueButton.setFrontOverlay(atlas.loadSprite(
            "results_retry_icon_unselected",assets));
      }
      else
      {
         retryButton.setFrontOverlay(atlas.loadSprite(
            "results_retry_icon_unselected",assets));
         continueButton.setFrontOverlay(atlas.loadSprite(
            "results_continue_icon_unselected",assets));
      }
   
      partsButton.setFrontOverlay(atlas.loadSprite(
         "menu_skate_parts_icon_unselected",assets));
      tricksButton.setFrontOverlay(atlas.loadSprite(
         "menu_skate_clothing_icon_unselected",assets));
      if(practice)
      {
         retryButton.setBackOverlay(atlas.loadSprite(
            "results_continue_left_selected",assets));
         continueButton.setBackOverlay(atlas.loadSprite(
            "results_retry_icon_selected",assets));
      }
      else
      {
         retryButton.setBackOverlay(atlas.loadSprite(
            "results_retry_icon_selected",assets));
         continueButton.setBackOverlay(atlas.loadSprite(
            "results_continue_icon_selected",assets));
      }
   
      partsButton.setBackOverlay(atlas.loadSprite(
         "menu_skate_parts_icon_selected",assets));
      tricksButton.setBackOverlay(atlas.loadSprite(
         "menu_skate_clothing_icon_selected",assets));
      retryButton.setWidth(
         this.widthPercent(25.0f));
      partsButton.setWidth(
         this.widthPercent(25.0f));
      tricksButton.setWidth(
         this.widthPercent(25.0f));
      continueButton.setWidth(
         this.widthPercent(25.0f));
      // The four buttons sit side by side at 0%, 25%, 50% and 75% of the width.
      retryButton.setX(0.0f);
      partsButton.setX(this.widthPercent(25.0f));
      tricksButton.setX(this.widthPercent(50.0f));
      continueButton.setX(
         this.widthPercent(75.0f));
      retryButton.setClickSound("skater_menu_nav_button_click.ogg");
      partsButton.setClickSound("skater_menu_nav_button_click.ogg");
      tricksButton.setClickSound("skater_menu_nav_button_click.ogg");
      continueButton.setClickSound("skater_start_skating_button_push.ogg");
      if(practice)
      {
         // The badge reads the streak before load's practice branch increments it: with a streak
         // of 2 it shows 3, which is also the value stored afterwards.
         streakBadge=new Badge(Integer.toString(
            gameState.getFreestyleStreak()+1),
            FontFactory.loadFont(assets,
               FontSize.MEDIUM),assets,atlas);
         streakBadge.setLocalTranslation(tricksButton.getWidth()*
            0.7f,tricksButton.getHeight()*
            0.65f,1.0f);
         continueButton.attachChild(streakBadge);
      }
   
      // Exactly one of the two listeners goes to each button; the practice flag decides which
      // button gets which.
      ResultsContinueListener continueListener=new ResultsContinueListener(
         this);
      ResultsChallengeListener challengeListener=new ResultsChallengeListener(
         this);
      // in a won freestyle run the two buttons swap their roles
      if(!practice)
      {
         retryButton.setListener(challengeListener);
         continueButton.setListener(continueListener);
      }
      else
      {
         retryButton.setListener(continueListener);
         continueButton.setListener(challengeListener);
      }
   
      // This later call replaces the start-skating sound set above, so continue plays the
      // navigation click.
      continueButton.setClickSound("skater_menu_nav_button_click.ogg");
      partsButton.setListener(new ResultsToPartsListener(
         this));
      tricksButton.setListener(new ResultsToTricksListener(
         this));
      // During tutorial step 100, the tutorial listener replaces whatever listener continue was
      // given above.
      if(gameState.getTutorialStep()==100)
      {
         continueButton.setListener(new ResultsTutorialListener(
            this));
      
      }
   
   }
   
   /**
    * Ends any freestyle streak; onBack calls it before both of its exits.
    */
   final void prepareExit()
   {
      gameState.setFreestyleStreak(0);
   }
   
   /**
    * Replays the run on a new GameplayScreen. A practice run rebuilds its settings from the
    * current streak, which load has already incremented on a win or set to 0 on a loss, so the
    * next goal and prize follow the new streak. Other modes reuse the same settings.
    */
   final void restartRun()
   {
      if(runConfig.mode==ChallengeType.PRACTICE)
      {
         runConfig=this.createFreestyleSettings(tierIndex);
      
      }
      // The screen exits before the gameplay layer is added.
      this.exit();
      this.getApp().addScreenLayer(new GameplayScreen(
         runConfig,tierIndex));
   }
   
   /**
    * One-button dialog whose CONTINUE answer goes to ResultsPopupListener.
    */
   void showContinueDialog(String message,String title)
   {
      this.getApp().getDialogs().showOneChoice(message,
         title,Localizer.uiString("CONTINUE"),
         new ResultsPopupListener(this));
   }
   
   /**
    * Instant version of the entrance. It puts both panels at their final position and makes them
    * visible, starts the row tallies with no delay and adds the sound and badge tweens.
    * updateOpacity uses it when the app is busy on the second frame.
    */
   final void showSummary()
   {
      this.getApp().getAudioManager().playMusic(
         "skater_music_menu.ogg");
      // The x and y offsets are zeroed but z is kept, so the drawing order does not change.
      panelNode.setLocalTranslation(0.0f,0.0f,
         panelNode.getLocalTranslation().z);
      panelNode.setCullHint(
         Spatial.CullHint.Never);
      leftPanel.setLocalTranslation(0.0f,0.0f,leftPanel
         .getLocalTranslation().z);
      leftPanel.setCullHint(Spatial.CullHint.Never);
      if(nameLabels!=null)
      {
         this.animateRows(0.0f);
      }
   
      // The lime star burst is only for wins where load did not set newTierUnlocked.
      if(tierUnlocked && !newTierUnlocked)
      {
         this.getApp().getParticles().spawnEffect(
            ParticleType.STARS,Colors.lime(),
            0.3f,25);
      }
   
      // All tweens go under this screen's tween key.
      WinFailSoundTween soundTween=new WinFailSoundTween(
         this,0.3f,3.8f,0.0f,1.0f);
      this.getApp().getTweenManager().add(
         getTweenKey(),soundTween);
      // resultSprite exists only in the single-player layout with a goal, so the badge tween and
      // its StarBurstListener are skipped otherwise.
      if(resultSprite!=null)
      {
         Vector2f spriteSize=new Vector2f(resultSprite
            .getWidth(),resultSprite.getHeight());
         Vector2f spriteCenter=new Vector2f(resultSprite
            .getX()+resultSprite.getWidth()/
            2.0f,resultSprite.getY()+
            resultSprite.getHeight()/2.0f);
         FloatTween badgeTween=new ResultsBadgeMoveTween(
            this,0.3f,4.0f,3.0f,1.0f,spriteSize,
            spriteCenter);
         badgeTween.addListener(new StarBurstListener(
            this));
         this.getApp().getTweenManager().add(
            getTweenKey(),badgeTween);
      }
   
   }
   
   /**
    * Slide-in version of the entrance. The side-panel tween starts offset by the box width and the
    * footer tween one screen width to the left, both ending at zero. The row tallies wait 1 s, and
    * a label tween with a CashBurstListener follows when resultSprite exists.
    */
   private void startEntranceAnimation()
   {
      this.getApp().getAudioManager().playMusic(
         "skater_music_menu.ogg");
      this.getApp().getTweenManager().add(
         getTweenKey(),new ResultsBannerMoveTween(
         this,1.0f,
         new Vector2f(panelTooltip.getWidth(),
            0.0f),new Vector2f(0.0f,0.0f)));
      this.getApp().getTweenManager().add(
         getTweenKey(),new ResultsFooterMoveTween(
         this,1.0f,
         new Vector2f(this.widthPercent(-100.0f),
            0.0f),new Vector2f(0.0f,0.0f)));
      // nameLabels is only set by buildTotalPanel, so in the reward layout no row tweens are
      // added.
      if(nameLabels!=null)
      {
         this.animateRows(1.0f);
      }
   
      if(tierUnlocked && !newTierUnlocked)
      {
         this.getApp().getParticles().spawnEffect(
            ParticleType.STARS,Colors.lime(),
            0.3f,25);
      }
   
      // Same arguments pattern as in showSummary, but with a longer value in the second timing
      // slot.
      ResultsSoundTween soundTween=new ResultsSoundTween(
         this,0.3f,4.8f,0.0f,1.0f);
      this.getApp().getTweenManager().add(
         getTweenKey(),soundTween);
      if(resultSprite!=null)
      {
         Vector2f spriteSize=new Vector2f(resultSprite
            .getWidth(),resultSprite.getHeight());
         Vector2f spriteCenter=new Vector2f(resultSprite
            .getX()+resultSprite.getWidth()/
            2.0f,resultSprite.getY()+
            resultSprite.getHeight()/2.0f);
         FloatTween labelTween=new ResultsLabelMoveTween(
            this,0.3f,5.0f,3.0f,1.0f,spriteSize,
            spriteCenter);
         labelTween.addListener(new CashBurstListener(
            this));
         this.getApp().getTweenManager().add(
            getTweenKey(),labelTween);
      }
   
   }
   
   /**
    * Adds one TrickScoreTween per row, sharing 2.5 s between them, then a tally over 1 s once the
    * rows are done. With 4 rows each row gets 0.625 s, and they start at delay, +0.625, +1.25 and
    * +1.875. Row values 40, 12, 8 and 15 tween 0→40, 40→52, 52→60 and 60→75, and the tally runs
    * 0→75.
    */
   private void animateRows(float delay)
   {
      for(int row=0;row<rowValues.size();++row)
      {
         RowEntry entry=(RowEntry)rowValues.get(row);
         // Java evaluates arguments left to right, so scoreOffset is passed first as the old sum
         // and then as the new one.
         this.getApp().getTweenManager().add(
            getTweenKey(),new TrickScoreTween(
            this,2.5f/rowValues.size(),
            delay+row*2.5f/
            rowValues.size(),scoreOffset,
            scoreOffset+=entry.getValue(),row,entry));
      }
   
      // Starts at delay + 2.5 s, when the last row tween has finished.
      ScoreTallyTween tallyTween=new ScoreTallyTween(
         this,1.0f,delay+2.5f,0.0f,totalScore);
      this.getApp().getTweenManager().add(
         getTweenKey(),tallyTween);
   }
   
   /**
    * Per-frame hook that drives three timers: the ads-removed prompt after adDelay, the tutorial
    * push tooltip after tooltipDelay, and the one-time start of the entrance animation.
    */
   @Override
   public void updateOpacity(float elapsedTime)
   {
      // The first frames after an ad only add time; the prompt opens once, and clearing adPending
      // keeps it from opening again.
      if(adPending)
      {
         if(adElapsed>adDelay)
         {
            this.showAdsRemovedPrompt();
            adPending=false;
         }
         else
         {
            adElapsed+=elapsedTime;
         }
      
      }
   
      // During tutorial step 100 the tooltip is attached once, 30% × 15% of the screen at 70%,
      // 28%. After that, idleTime stops growing.
      if(gameState.getTutorialStep()==100)
      {
         if(idleTime>tooltipDelay)
         {
            if(pushTooltip==null)
            {
               pushTooltip=new Tooltip(
                  this.widthPercent(30.0f),
                  this.heightPercent(15.0f),
                  Localizer.uiString("PUSH_TO_SKATE"),
                  FontFactory.loadFont(assetManager,
                     FontSize.MEDIUM),assetManager,
                  spriteLoader);
               pushTooltip.setArrowRatio(0.5f,0.0f);
               pushTooltip.layout();
               pushTooltip.setX(
                  this.widthPercent(70.0f));
               pushTooltip.setY(
                  this.heightPercent(28.0f));
               this.attachChild(pushTooltip);
            }
         
         }
         else
         {
            idleTime+=elapsedTime;
         }
      
      }
   
      // the animations start on the second frame
      if(frameCounter==1)
      {
         // When the app is busy, the panels are shown at once instead of sliding in.
         if(!this.getApp().isBusy())
         {
            this.startEntranceAnimation();
         }
         else
         {
            this.showSummary();
         }
      
         ++frameCounter;
      }
      else
      {
         ++frameCounter;
      }
   
   }
   
   /**
    * Runs its chain at most once per screen; any later call returns false. It picks the first
    * eligible popup in order: friend code, tier unlock, streak or prize, multiplayer invite, rate,
    * trick level, tutorial hold, then, at tutorial step 0, the ladder tutorial, upgrade advice and
    * ad. A won practice run shows none. The return value tells the caller whether something took
    * the turn.
    */
   boolean displayGoldPopup(final boolean isSubmit)
   {
      boolean shown=false;
      if(!actionTaken)
      {
         actionTaken=true;
         // A won practice run skips the whole chain and shows nothing.
         if(runConfig.mode!=ChallengeType.PRACTICE 
            || !tierUnlocked)
         {
            if(this.showFriendCodePrompt())
            {
               shown=true;
            }
            else if(this.showTierUnlockPrompt(isSubmit))
            {
               shown=true;
            }
            else if(this.showStreakOrPrizePrompt(isSubmit))
            {
               shown=true;
            }
            else if(!isSubmit 
               && !this.getApp().getPrefs()
                  .get(PrefKey.MULTIPLAYER_PLAYED,false) 
               && (gameState.getRunsCompleted()==9 
                  || gameState.getRunsCompleted()==15))
            {
               // The invite needs three things: a non-submit call, multiplayer never played, and a
               // completed-run count of exactly 9 or 15.
               this.showMultiplayerPrompt();
               shown=true;
            }
            else if(this.maybeShowRatePrompt())
            {
               shown=true;
            }
            else if(showTrickLevelPrompt)
            {
               showTrickLevelPrompt=false;
               this.promptTrickLevel(isSubmit);
               shown=true;
            }
            else if(gameState.getTutorialStep()==100
               && gameState.getPendingPurchases().size()<=1)
            {
               // With tutorial step 100 and at most one pending purchase, nothing opens here, yet
               // true is returned, so the caller treats the turn as taken.
               shown=true;
            }
            else if(gameState.getTutorialStep()==0)
            {
               // At tutorial step 0, the ladder tutorial fires once the ladder progress on tier 0
               // reaches 5 while max tier is still 0. Upgrade advice comes only after a loss, and
               // an ad is the last resort.
               if(runConfig.mode==ChallengeType.LADDER 
                  && gameState.getLadderProgress(0)==5 
                  && gameState.getMaxTier()==0)
               {
                  this.showLadderTutorialPrompt();
                  shown=true;
               }
               else if(!tierUnlocked 
                  && this.showUpgradePrompt(isSubmit))
               {
                  shown=true;
               }
               else if(this.maybeShowAd())
               {
                  shown=true;
               }
            
            }
         
         }
      
      }
   
      return shown;
   }
   
   /**
    * Offered only to a player who has a friend code, is still on max tier 0 and is at medal level
    * 1.
    */
   private boolean showFriendCodePrompt()
   {
      boolean shown=false;
      if(gameState.hasFriendCode() 
         && gameState.getMaxTier()==0 
         && gameState.getMedalLevel()==1)
      {
         TrainerPopup popup=new TrainerPopup(
            "FRIEND CODE","If you a friend told you about this game, you can enter their code to give you both rewards.",
            "","NOT NOW","ENTER CODE");
         popup.setListener(new ResultsPopupCloseHandler(
            this,popup));
         this.getApp().addScreenLayer(popup);
         shown=true;
      }
   
      return shown;
   }
   
   /**
    * A practice loss that ended a streak of at least 1 opens the streak summary. Prize mode opens
    * a bonus popup on a win, or the fail hint on a loss. Every other mode returns false.
    */
   private boolean showStreakOrPrizePrompt(boolean promptTricks)
   {
      boolean shown=false;
      if(runConfig.mode==ChallengeType.PRACTICE 
         && !tierUnlocked 
         && freestyleStreak>0)
      {
         // A streak of 1 uses the singular heading; a streak of 3 reads FREESTYLE: 3 RUNS.
         String heading="FREESTYLE: 1 RUN";
         if(freestyleStreak>1)
         {
            heading="FREESTYLE: "+freestyleStreak+" RUNS";
         
         }
         TrainerPopup popup=new TrainerPopup(heading,
            "Nicely done! You finished a Freestyle streak of "+
            freestyleStreak+"!","Keep those streaks going to earn more cash.",
            "NICE");
         popup.setListener(new ResultsStarRewardHandler(
            this,popup,heading));
         this.getApp().addScreenLayer(popup);
         shown=true;
      }
      else if(runConfig.mode==ChallengeType.PRIZE)
      {
         // Looks up the stage by wonPrizeStage, the index load saved before addPrizeRun advanced
         // it.
         if(tierUnlocked)
         {
            PrizeStage prizeStage=(PrizeStage)((TierData)TierLoader.tiers
               .get(runConfig.tierIndex)).getLevelRewards().getItems()
               .get(wonPrizeStage);
            String heading="";
            // When a stage grants several buffs, each later check overwrites the heading, so trick
            // XP wins over cred and cred over style. A stage with none leaves the heading empty.
            if(prizeStage.getStyle()>0)
            {
               heading="+ "+prizeStage.getStyle()+
                  " STYLE";
            }
         
            if(prizeStage.getCred()>0)
            {
               heading="+ "+prizeStage.getCred()+
                  "% CRED";
            }
         
            if(prizeStage.getTrickXp()>0)
            {
               heading="+ "+prizeStage.getTrickXp()+
                  "% TRICK XP";
            }
         
            TrainerPopup popup=new TrainerPopup(heading,
               "Nicely done! You've advanced and earned a permanent bonus!",
               "","AWESOME");
            popup.setListener(new ResultsBonusRewardHandler(
               this,popup,heading));
            this.getApp().addScreenLayer(popup);
         }
         else
         {
            // A stored time of -1 means the hint has never been shown.
            long lastFail=this.getApp().getPrefs().get(PrefKey.LAST_PRIZE_FAIL,
               -1L);
            Date now=new Date();
            long elapsed=now.getTime()-lastFail;
            // the failure hint is shown at most once an hour
            if(lastFail!=-1L && elapsed<3600000L)
            {
               return shown;
            }
            // The time is recorded before the hint opens, so it starts the one-hour wait even if
            // the popup is dismissed.
            this.getApp().getPrefs().put(PrefKey.LAST_PRIZE_FAIL,
               now.getTime());
            TrainerPopup popup=new TrainerPopup(
               "NICE TRY","Yeah, you lost. But hey, at least it didn't cost you anything!",
               "You never lose gold if you fail in prize mode.","OK");
            popup.setListener(new ResultsToCharacterHomeHandler(
               this,popup));
            this.getApp().addScreenLayer(popup);
         }
      
         shown=true;
      }
   
      return shown;
   }
   
   /**
    * Invites the player to multiplayer; ResultsToHomeHandler handles the OK.
    */
   private void showMultiplayerPrompt()
   {
      TrainerPopup popup=new TrainerPopup(
         "MULTIPLAYER","You're doing so well, you could try multiplayer!",
         "Compete with other skaters from around the world.","OK");
      popup.setListener(new ResultsToHomeHandler(
         this,popup));
      this.getApp().addScreenLayer(popup);
   }
   
   /**
    * Ladder tutorial popup; its OK goes to ResultsTournamentUnlockedHandler.
    */
   private void showLadderTutorialPrompt()
   {
      TrainerPopup popup=new TrainerPopup(
         Localizer.uiString("TUT_LADDER5_HEADING"),
         Localizer.uiString("TUT_LADDER5_INFO1"),
         Localizer.uiString("TUT_LADDER5_INFO2"),
         Localizer.uiString("TUT_LADDER5_BUTTON"));
      popup.setListener(new ResultsTournamentUnlockedHandler(
         this,popup));
      this.getApp().addScreenLayer(popup);
   }
   
   /**
    * Multiplayer first checks whether clean tricks were simply too high for the player's level.
    * Any BAD trick, or no tricks at all, returns false at once. When the rotation check does not
    * fire, the advisor's state picks a tutorial popup: NEED_UPGRADE and PLAY_FREESTYLE each have
    * one, and anything else returns false.
    */
   private boolean showUpgradePrompt(boolean game)
   {
      if(runConfig.mode==ChallengeType.MULTI_CHALLENGE)
      {
         // Sums the getPenalty values of the tricks, which the code treats as rotation.
         float totalRotation=0.0f;
         for(TrickData trick : (List<TrickData>)runs)
         {
            if(trick.getDifficulty()==Rating.BAD)
            {
               return false;
            }
         
            totalRotation+=trick.getPenalty();
         
         }
         if(runs.size()==0)
         {
            return false;
         }
         // For example, tricks with 720 and 540 average 630, and with an averageScore of 60 the
         // expected value is 540, so the upgrade prompt fires.
         float averageRotation=totalRotation/runs.size();
         Score score=gameState.getScore();
         int scoreSum=score.penaltyScore
            +score.credScore+score.bonusScore;
         // As in load, the division by 4 is integer division, so floor only sees a whole number.
         int averageScore=(int)FastMath
            .floor((score.comboScore+scoreSum)/4);
         // the rotation expected from the player's skill level
         float requiredRotation=720.0f;
         if(averageScore<25)
         {
            requiredRotation=180.0f;
         }
         else if(averageScore<50)
         {
            requiredRotation=360.0f;
         }
         else if(averageScore<75)
         {
            requiredRotation=540.0f;
         }
      
         // The 30-minute wait returns false outright, which also skips the advisor popups.
         long lastPrompt=this.getApp().getPrefs().get(PrefKey.LAST_UPGRADE_TRICK_PROMPT,
            -1L);
         Date now=new Date();
         long elapsed=now.getTime()-lastPrompt;
         if(lastPrompt!=-1L && elapsed<1800000L)
         {
            return false;
         }
         // The average must be strictly above the expected value; an equal average falls through
         // to the advisor check.
         if(averageRotation>requiredRotation)
         {
            this.getApp().getPrefs().put(PrefKey.LAST_UPGRADE_TRICK_PROMPT,
               now.getTime());
            TrainerPopup popup=new TrainerPopup(
               "UPGRADE TRICKS","Nice job, but your tricks just weren't a high enough level. Try upgrading your tricks and skate again.",
               "","Cancel","View Tricks");
            popup.setListener(new ResultsTricksNavHandler(
               this,popup,game));
            this.getApp().addScreenLayer(popup);
            return true;
         }
      }
      // The advisor is consulted in every mode, after the multiplayer check when it does not
      // return early.
      TooltipState adviceState=this.getApp()
         .getAdvisor().currentState();
      boolean shown;
      if(adviceState==TooltipState.NEED_UPGRADE)
      {
         TrainerPopup popup=new TrainerPopup(
            Localizer.uiString("TUT_UPGRADE_HEADING"),
            Localizer.uiString("TUT_UPGRADE_INFO1"),
            Localizer.uiString("TUT_UPGRADE_INFO2"),
            Localizer.uiString("TUT_UPGRADE_BUTTON"));
         popup.setListener(new ResultsNextActionHandler(
            this,game,popup));
         this.getApp().addScreenLayer(popup);
         shown=true;
      }
      else if(adviceState==TooltipState.PLAY_FREESTYLE)
      {
         TrainerPopup popup=new TrainerPopup(
            Localizer.uiString("TUT_FREESTYLE_HEADING"),
            Localizer.uiString("TUT_FREESTYLE_INFO1"),
            Localizer.uiString("TUT_FREESTYLE_INFO2"),
            Localizer.uiString("TUT_FREESTYLE_BUTTON"));
         popup.setListener(new ResultsNextActionAltHandler(
            this,game,popup));
         this.getApp().addScreenLayer(popup);
         shown=true;
      }
      else
      {
         shown=false;
      }
   
      return shown;
   }
   
   /**
    * Only tier indexes 0 and 1 have an unlock popup; any other index returns false. The screen's tier
    * flag is cleared once the popup is queued.
    */
   private boolean showTierUnlockPrompt(boolean skipEntryAway)
   {
      boolean shown=true;
      // newTierUnlocked is only ever set by a tournament win in load that raised the max tier.
      if(newTierUnlocked)
      {
         TrainerPopup popup;
         if(tierIndex==0)
         {
            popup=new TrainerPopup(
               Localizer.uiString("UNLOCK_TIER_2_HEADING"),
               Localizer.uiString("UNLOCK_TIER_2_INFO1"),
               Localizer.uiString("UNLOCK_TIER_2_INFO2"),
               Localizer.uiString("UNLOCK_TIER_2_BUTTON"));
            popup.setListener(new ResultsDecksTier2Handler(
               this,popup));
            this.getApp().addScreenLayer(popup);
            // Clearing the flag before returning keeps the unlock popup from being queued twice.
            newTierUnlocked=false;
            return shown;
         }
      
         if(tierIndex==1)
         {
            popup=new TrainerPopup(
               Localizer.uiString("UNLOCK_TIER_3_HEADING"),
               Localizer.uiString("UNLOCK_TIER_3_INFO1"),
               Localizer.uiString("UNLOCK_TIER_3_INFO2"),
               Localizer.uiString("UNLOCK_TIER_3_BUTTON"));
            popup.setListener(new ResultsDecksTier3Handler(
               this,popup));
            this.getApp().addScreenLayer(popup);
            newTierUnlocked=false;
            return shown;
         }
      }
   
      return false;
   }
   
   /**
    * Teardown. It clears the overlay and detaches the streak badge from the shared tab-bar
    * continue button, so the badge does not stay on that button after this screen. It also
    * unregisters the ChallengeRunResultResponse handlers before the base class resets its own
    * labels.
    */
   @Override
   public void resetLabels()
   {
      this.getApp().getOverlayElement().detachAllChildren();
      if(streakBadge!=null)
      {
         continueButton.detachChild(streakBadge);
      }
   
      this.getApp().getServerConnection().unregisterHandlers(
         ChallengeRunResultResponse.class);
      super.resetLabels();
   }
   
   @Override
   public void onBack()
   {
      // Multiplayer ends the streak and returns to the division list.
      if(runConfig.mode==ChallengeType.MULTI_CHALLENGE)
      {
         this.prepareExit();
         this.exit();
         this.getApp().addScreenLayer(
            new DivisionList());
      }
      else if(gameState.getTutorialStep()==100)
      {
         // During tutorial step 100, Back only opens a popup and does not leave; the text set
         // depends on whether the submodule is below 18.
         TrainerPopup popup;
         if(gameState.getTutorialSubModule()<18)
         {
            popup=new TrainerPopup(
               Localizer.uiString("TUT_1_16_BACK_HEADING"),
               Localizer.uiString("TUT_1_16_BACK_INFO1"),
               Localizer.uiString("TUT_1_16_BACK_INFO2"),
               Localizer.uiString("TUT_1_16_BACK_INFO3"));
         }
         else
         {
            popup=new TrainerPopup(
               Localizer.uiString("TUT_1_27_BACK_HEADING"),
               Localizer.uiString("TUT_1_27_BACK_INFO1"),
               Localizer.uiString("TUT_1_27_BACK_INFO2"),
               Localizer.uiString("TUT_1_27_BACK_INFO3"));
         }
      
         popup.setListener(new ResultsPopupDismissHandler(
            this,popup));
         this.getApp().addScreenLayer(popup);
      }
      else
      {
         // Every other mode ends the streak and goes to the character home screen.
         this.prepareExit();
         this.exit();
         this.getApp().addScreenLayer(new CharacterHomeScreen());
      
      }
   
   }
   
   /**
    * Builds the settings for the next freestyle run from the tier's basic trick data and the
    * current streak. The goal is the computed score times 0.7 + 0.2 × streak. The trick count is
    * min(5, streak + 1) times the base count. The bonus text reads 100 + 25 × streak percent,
    * capped at 500. A streak of 2 gives a goal factor of 1.1, a count of three times the base and
    * a 150% bonus.
    */
   private GameSettings createFreestyleSettings(
      int runNumber)
   {
      // Groups thousands in the max-cash text, so 12500 is formatted as 12,500 with the locale's
      // separator.
      DecimalFormat cashFormat=new DecimalFormat("#,###");
      Score score=gameState.getScore();
      int averageScore=(int)FastMath
         .floor((score.penaltyScore+score.credScore+
         score.bonusScore+score.comboScore)/4);
      // The trick data is picked by the index passed as runNumber; restartRun passes tierIndex.
      BasicTrickData trickData=((TierData)TierLoader.tiers
         .get(runNumber)).getBasicTrickData();
      // A null value is only logged; the settings below still read from it.
      if(trickData==null)
      {
         logger.severe("freeStyle runinfo is null");
      }
   
      int streak=gameState.getFreestyleStreak();
      // the goal grows with every run of the streak
      float goalFactor=0.7f+0.2f*streak;
      // The multiplier reaches its cap of 5 at a streak of 4.
      int prizeMultiplier=Math.min(5,streak+1);
      GameSettings settings=new GameSettings();
      settings.mode=ChallengeType.PRACTICE;
      settings.count=prizeMultiplier
         *trickData.getCount();
      settings.accuracy=trickData.getAccuracy();
      settings.combos=trickData.getCombos();
      settings.rotation=trickData.getRotation();
      settings.misses=trickData
         .getMisses();
      settings.speed=trickData.getSpeed();
      settings.title=Localizer.uiString("THE_WAGER");
      settings.subtitle=Localizer.uiString(
         "NO_RULES_EPIC_SKATING");
      settings.cashReward=BonusCalculator.computePower(
         trickData,averageScore,score.styleScore,
         ChallengeType.PRACTICE);
      // The cast to int truncates the scaled goal, so 1234.9 becomes 1234.
      settings.goalPoints=(int)(ScoreCalculator
         .computeScore(score.penaltyScore,
            score.credScore,score.bonusScore,
            score.comboScore,0.01f,
            gameState.getTrickTierMap(),
            trickData.getTrickList())*
         goalFactor);
      settings.goalText=Localizer.uiString(
         "GOAL_POINTS",new Object[] {Integer.valueOf(
         settings.goalPoints)});
      settings.hintText="";
      settings.maxCashText=Localizer.uiString(
         "MAX_CASH",new Object[] {cashFormat.format(settings
         .cashReward)});
      settings.goalCaption="";
      settings.showBonus=false;
      settings.trickObjectives=new ArrayList();
      // The cap of 500 is reached at a streak of 16, since 16 × 25 + 100 = 500; from then on the
      // text reads MAX instead of a percentage.
      int bonusPercent=streak*25+100;
      if(bonusPercent>500)
      {
         bonusPercent=500;
      }
   
      if(bonusPercent<500)
      {
         settings.bonusText=Localizer.uiString(
            "BONUS_PERCENT",new Object[] {Integer.valueOf(
            bonusPercent)});
      }
      else
      {
         settings.bonusText=Localizer.uiString(
            "MAX");
      }
   
      settings.timeLimit=trickData.getPoints();
      settings.status=ChallengeStatus.AVAILABLE;
      return settings;
   }
}
