package com.fenrevel.ui.engine.element;

import com.jme3.scene.Spatial.CullHint;
import com.fenrevel.ui.engine.Easing;
import com.fenrevel.ui.engine.animation.FloatTween;
import com.fenrevel.ui.sprites.Sprite;

/**
 * A flexible progress bar component that can display primary and secondary progress values
 * with animated transitions. Supports track, start/end caps, and fill sprites with automatic
 * layout calculation based on progress values. Primary progress can be animated with easing
 * for smooth visual feedback while secondary progress (e.g., buffering) updates immediately.
 * 
 */
public class ProgressBar extends Element
{
  protected float secondaryClamped;
  protected FloatTween progressAnimation;
  protected Sprite track;
  protected Sprite startCap;
  protected Sprite endCap;
  protected Sprite fill;
  protected Sprite secondaryStartCap;
  protected Sprite secondaryFill;
  protected Sprite secondaryEndCap;
  protected float secondaryProgress;
  protected float progressClamped;
  private float animationDuration=0.3f;
  
  protected float progress=0;
  /**
   * creates a progress bar.
   */
  public ProgressBar()
  {
    super("progressBar");
  }

  /**
   * Sets the animation duration for progress value changes updated by
   * setProgressAnimated.
   * 
   * @param animationDuration duration of the animation
   */
  public void setAnimationDuration(float animationDuration)
  {
    this.animationDuration = animationDuration;
  }
  
  /**
   * animates the progress value change to the new value over a timespan
   * configured by setAnimationDuration
   * 
   * @param value the target value
   */
  public void setProgressAnimated(float value)
  {
    // A running tween is finished before the next starts, so only one updater drives the bar at a
    // time.
    if(progressAnimation!=null)progressAnimation.finish();
    progressAnimation = new ProgressBarValueUpdater(this,animationDuration,getProgress(),value);
    progressAnimation.setEasing(Easing.POWER_IN_OUT_2);
    Element.getInputRouter().add("progressBar", progressAnimation);
    // Assigned after the tween is built, because the constructor above reads the old value through
    // getProgress() as its start.
    progress=value;
  }
  
  /**
   * sets the primary progress bar value immediately without
   * animating the change.
   * 
   * @param value progress value between 0 and 1 (0 to 100%)
   */
  public void setProgress(float value)
  {
    // Clamps to the 0..1 range, e.g. 1.3 becomes 1 and -0.2 becomes 0; progressClamped mirrors it
    // for updateLayout.
    this.progress=value<0?0:(value>1?1:value);
    this.progressClamped=progress;
    updateLayout();
  }
  
  /**
   * Sets the secondary progress bar value immediately without
   * animation.
   * 
   * @param value progress value between 0 and 1 (0 to 100%)
   */
  public void setSecondaryProgress(float value)
  {
    this.secondaryProgress=value<0?0:(value>1?1:value);
    this.secondaryClamped=secondaryProgress;
    updateLayout();
  }
  
  /**
   * returns the current primary progress value between 0 and 1.
   * 
   * @return primary progress ratio
   */
  public float getProgress()
  {
    return this.progress;
  }
  
  /**
   * returns the secondary progress value between 0 and 1, indicating
   * a second progress bar overlayed on the first one. Useful for e.g.
   * buffering media etc.
   * @return secondary progress ratio
   */
  public float getSecondaryProgress()
  {
    return this.secondaryProgress;
  }
  
  @Override
  public float getWidth()
  {
    // Size comes only from the track; with no track the bar reports 0 by 0.
    return track!=null?track.getWidth():0;
  }

  @Override
  public float getHeight()
  {
    return track!=null?track.getHeight():0;
  }

  /**
   * sets the sprite to display on the left end of the progress bar.
   * 
   * @param start start cap sprite
   */
  public void setStartCap(Sprite start)
  {
    if(startCap!=null)detachChild(startCap);
    this.startCap=start;
    // Centred on the origin by shifting left half its width, e.g. a 20-wide cap sits at x = -10;
    // updateLayout starts the fill at +10 to meet its right half.
    this.startCap.setLocalTranslation(-1*this.startCap.getWidth()/2f, 0f, getLocalTranslation().z);
    // Stays hidden until updateLayout sees progress above 0.
    this.startCap.setCullHint(CullHint.Always);
    attachChild(startCap);
  }
  
  /**
   * sets the sprite to display on the right end of the progress bar.
   * 
   * @param end end cap sprite
   */
  public void setEndCap(Sprite end)
  {
    if(endCap!=null)detachChild(endCap);
    this.endCap=end;
    this.endCap.setCullHint(CullHint.Always);
    // Inserted at child index 2 rather than appended, so at least two children must already be
    // attached.
    attachChildAt(endCap,2);
  }
  
  /**
   * sets the sprite to display for the primary progress fill area.
   * The sprite is stretched horizontally based on progress value.
   * 
   * @param fillMid middle fill sprite
   */
  public void setFill(Sprite fillMid)
  {
    if(fill!=null)detachChild(fill);
    this.fill=fillMid;
    this.fill.setLocalTranslation(0f, 0f, getLocalTranslation().z);
    attachChild(fill);
  }
  
  /**
   * sets the sprite to display on the left end for the secondary progress bar.
   * Secondary caps are positioned overtop of the primary cap sprites.
   * 
   * @param secondaryStart secondary start cap sprite
   */
  public void setSecondaryStartCap(Sprite secondaryStart)
  {
    if(secondaryStartCap!=null)detachChild(secondaryStartCap);
    this.secondaryStartCap=secondaryStart;
    this.secondaryStartCap.setLocalTranslation(-1*this.secondaryStartCap.getWidth()/2f, 0f, getLocalTranslation().z);
    this.secondaryStartCap.setCullHint(CullHint.Always);
    attachChild(secondaryStartCap);
  }
  
  /**
   * sets the sprite to display for the secondary progress fill overlying
   * the primary fill. The sprite is stretched horizontally based on 
   * overall secondary progress value.
   * 
   * @param secondaryFill secondary fill sprite
   */
  public void setSecondaryFill(Sprite secondaryFill)
  {
    if(this.secondaryFill!=null)detachChild(this.secondaryFill);
    this.secondaryFill=secondaryFill;
    this.secondaryFill.setLocalTranslation(0f, 0f, getLocalTranslation().z);
    this.secondaryFill.setCullHint(CullHint.Always);
    attachChild(this.secondaryFill);
  }
  
  /**
   * sets the sprite to display for the secondary progress endpiece
   * which overlies the primary endcap. The secondary progress endcap
   * is only displayed if secondary progress is 1 AND primary progress
   * is &lt; 1.
   * 
   * @param secondaryEnd secondary end cap sprite
   */
  public void setSecondaryEndCap(Sprite secondaryEnd)
  {
    if(this.secondaryEndCap!=null)detachChild(this.secondaryEndCap);
    this.secondaryEndCap=secondaryEnd;
    this.secondaryEndCap.setLocalTranslation(0f, 0f, getLocalTranslation().z);
    this.secondaryEndCap.setCullHint(CullHint.Always);
    attachChild(this.secondaryEndCap);
  }
  
  /**
   * sets the progress bar track sprite that serves as
   * the background for the entire progress bar.
   * 
   * @param track the background track sprite
   */
  public void setTrack(Sprite track)
  {
    if(this.track!=null)detachChild(this.track);
    this.track=track;
    this.track.setLocalTranslation(0f, 0f, getLocalTranslation().z);
    // Inserted as the first child so it precedes every other part in child order.
    attachChildAt(this.track,0);
  }

  @Override
  public void setWidth(float width)
  {
    // Only the track is resized; updateLayout derives the fill and cap positions from the track
    // width.
    if(track!=null){
      track.setWidth(width);
      updateLayout();
    }
  }

  @Override
  public void setHeight(float height)
  {
    if(track!=null)this.track.setHeight(height);
    if(startCap!=null)this.startCap.setHeight(height);
    if(endCap!=null)this.endCap.setHeight(height);
    if(fill!=null)this.fill.setHeight(height);

    if(secondaryStartCap!=null)this.secondaryStartCap.setHeight(height);
    if(secondaryFill!=null)this.secondaryFill.setHeight(height);
    if(secondaryEndCap!=null)this.secondaryEndCap.setHeight(height);
  }

  /**
   * applies layout changes based on actual sprite widths and progress values.
   * Calculates fill width and position for both primary and secondary progress bars,
   * handling edge cases and cap visibility. 
   */
  public void updateLayout()
  {
    // clamp both values to at most 1
    if(progressClamped>1)this.progressClamped=1;
    if(secondaryClamped>1)this.secondaryClamped=1;
    // The track is read below without a check, so it must be set along with the start cap, end cap
    // and fill before any layout runs.
    if(this.startCap!=null && this.endCap!=null && fill!=null)
    {
      if(progressClamped>0){
        this.startCap.setCullHint(CullHint.Never);
        this.fill.setCullHint(CullHint.Never);
        this.fill.setLocalTranslation(this.startCap.getWidth()/2f,0,getLocalTranslation().z);
        // Example: track 200, start cap 20, progress 0.5 gives a fill at x = 10 with width 100 -
        // 10 = 90, ending at 100.
        this.fill.setWidth(this.track.getWidth()*progressClamped-this.startCap.getWidth()/2f);
        this.endCap.setLocalTranslation(this.track.getWidth()-this.endCap.getWidth()/2f,0,getLocalTranslation().z);
        // At exactly 1 the fill is shortened by half the end cap so the two meet: with a 20-wide
        // end cap the fill spans 10..190 and the cap is centred at 190.
        if(progressClamped==1) {
          this.endCap.setCullHint(CullHint.Never);
          this.fill.setWidth(this.fill.getWidth()-this.endCap.getWidth()/2f);
        }
        else this.endCap.setCullHint(CullHint.Always);
      }
      else{
        this.startCap.setCullHint(CullHint.Always);
        this.fill.setCullHint(CullHint.Always);
        this.endCap.setCullHint(CullHint.Always);
      }

      if(secondaryStartCap!=null && secondaryFill!=null && secondaryEndCap!=null) {
        // The secondary start cap appears only while primary is 0; otherwise the primary start cap
        // already covers that end.
        if(progressClamped==0 && secondaryClamped!=0) this.secondaryStartCap.setCullHint(CullHint.Never);
        else this.secondaryStartCap.setCullHint(CullHint.Always);
        if(secondaryClamped>progressClamped && secondaryClamped!=0) {
          // The secondary fill begins where the primary fill ends, or just after half the start
          // cap when primary is 0.
          if(progressClamped!=0) this.secondaryFill.setLocalTranslation(this.fill.getWidth()+this.startCap.getWidth()/2f,0f,getLocalTranslation().z);
          else this.secondaryFill.setLocalTranslation(this.startCap.getWidth()/2f,0f,getLocalTranslation().z);
          // Example: track 200, start cap 20, primary fill 90, secondary 0.8 gives 160 - 10 - 90 =
          // 60, spanning 100..160.
          this.secondaryFill.setWidth(this.track.getWidth()*secondaryClamped -this.startCap.getWidth()/2f-(progressClamped!=0?this.fill.getWidth():0f));
          this.secondaryFill.setCullHint(CullHint.Never);
        }
        else this.secondaryFill.setCullHint(CullHint.Always);

        this.secondaryEndCap.setLocalTranslation(this.track.getWidth()-this.secondaryEndCap.getWidth()/2f,0f,getLocalTranslation().z);
        // Shown only when secondary is full and primary is not, since the primary end cap occupies
        // that spot at 1; the fill is trimmed by half the cap to meet it.
        if(secondaryClamped==1 && progressClamped!=1) {
          this.secondaryEndCap.setCullHint(CullHint.Never);
          this.secondaryFill.setWidth(this.secondaryFill.getWidth()-this.secondaryEndCap.getWidth()/2f);
        }else this.secondaryEndCap.setCullHint(CullHint.Always);

      }
    }

  }
}
