package Graphics.Framework;

import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;

import java.util.List;

/**
 * A 2D animation
 */
public class Sprite extends Renderable {
	
	/**
	 * Frame being drawn; always the element of animation at currFrameIndex, except after
	 * SetAnimation, which leaves the index unchanged.
	 */
	private AnimationFrame currFrame;
	private List<AnimationFrame> animation;
	private float xscale = 1.0f;
	private float yscale = 1.0f;
	//Rotation in degrees
	private float rotation;
	/**
	 * Never read; only the rotation value is used when the transform is rebuilt.
	 */
	private boolean rotationSet = false;
	private final String id;
	
	public boolean loopAnimation = false;
	/**
	 * Counts Update ticks, not seconds, spent on the current frame; reset to 0 whenever the frame
	 * changes.
	 */
	private int fpsCounter = 0;
	
	private Matrix transform = new Matrix();
	private Paint p;
	
	private boolean done = false;
	private boolean pause = false;
	private int currFrameIndex;
	private boolean scaleSet = false;
	private boolean scalePivotCenter = false;
	/**
	 * Starts true so the first Update builds the transform; every setter that changes position,
	 * scale, rotation or frames sets it again.
	 */
	private boolean updateRequested = true;
	
	/**
	 * Creates a new animation from a list of frame objects
	 * @param animation The list of frames comprising the animation
	 */
	public Sprite (List<AnimationFrame> animation, String id) {
		super(id);
		// Throws on an empty list, so a sprite always has at least one frame.
		currFrame = animation.get(0);
		this.animation = animation;
		this.id = id;
		p = new Paint();
		p.setAlpha(255);
		
	}
	
	public void Stop() {
		pause = true;
	}
	
	public void Play() {
		pause = false;
	}
	
	public String GetId() {
		return id;
	}
	
	/**
	 * Sets the alpha transparency level of the animation
	 * @param alpha The new alpha level
	 */
	public void SetAlpha(int alpha) {
		p.setAlpha(alpha);
	}
	
	/**
	 * Gets the current alpha level
	 * @return The alpha level
	 */
	public int GetAlpha() {
		return p.getAlpha();
	}
	
	/**
	 * Sets the rotation of the animation in degrees
	 * @param rotation
	 */
	public void SetRotation(float rotation) {
		this.rotation = rotation;
		
		updateRequested = true;
	}
	
	/**
	 * Gets the current rotation in degrees
	 * @return The rotation
	 */
	public float GetRotation() {
		return rotation;
	}
	
	/**
	 * Sets the scale of the animation
	 * @param xscale
	 * @param yscale
	 */
	public void SetScale(float xscale, float yscale) {
		this.xscale = xscale;
		this.yscale = yscale;
		scalePivotCenter = false;
		updateRequested = true;
	}
	
	/**
	 * Sets the scale of the animation and sets whether scaling should pivot around the x and y coordinates
	 * or the center of the animation
	 * @param xscale The scale factor in the x-direction
	 * @param yscale The scale factor in the y-direction
	 * @param pivotCenter True if the scaling should pivot around the center, false if it should pivot around the top-left
	 */
	public void SetScale(float xscale, float yscale, boolean pivotCenter) {
		this.xscale = xscale;
		this.yscale = yscale;
		scalePivotCenter = pivotCenter;
		updateRequested = true;
	}
	
	/**
	 * Gets the current x-scale
	 * @return The x-scale
	 */
	public float GetXScale() {
		return xscale;
	}
	
	/**
	 * gets the current y-scale
	 * @return The y-scale
	 */
	public float GetYScale() {
		return yscale;
	}
	
	/**
	 * Gets the height of the bitmap bounding box (including scaling)
	 * @return The height
	 */
	public float GetHeight() {
		return currFrame.image.getHeight() * yscale;
	}
	
	/**
	 * Gets the width of the bitmap bounding box (including scaling)
	 * @return The width
	 */
	public float GetWidth() {
		return currFrame.image.getWidth() * xscale;
	}
	
	/**
	 * Returns true if the animation is on its last frame
	 * @return Whether the animation is done playing
	 */
	public boolean FinishedPlaying() {
		// True once the index reaches the last frame, even while that frame is still showing or
		// when looping.
		return currFrameIndex == animation.size()-1;
	}
	
	public void RestartAndPlay() {
		done = false;
		GotoFrame(0);
		Play();
		SetVisible(true);
	}
	
	@Override
	public void Update (float frameTime, InputData data) {
		if (IsEnabled()) {
			// The transform is cached and rebuilt only after a setter changes something or while
			// the sprite moves, so Draw reuses the last matrix.
			if (updateRequested || vx != 0 || vy != 0) {
				
				//If translation or moving
				if (vx != 0 || vy != 0) {
					//Move with the frame time factored in, scaled by 10
					SetX(GetX() + GetVX() * frameTime * 10);
					SetY(GetY() + GetVY() * frameTime * 10);
				}
				
				if (scalePivotCenter) {
					// The pivot uses the unscaled bitmap size because setScale scales around a
					// point in source pixels.
					transform.setScale(xscale, yscale, currFrame.image.getWidth() / 2, currFrame.image.getHeight() / 2);
				}
				else {
					transform.setScale(xscale, yscale, 0, 0);
				}
				// The rotation pivot uses the scaled size, since it is applied after scaling;
				// translation comes last so the pivots stay local.
				transform.postRotate(rotation, GetWidth() / 2, GetHeight() / 2);
				transform.postTranslate(GetX(), GetY());
				
				
				updateRequested = false;
			}
				
			// A frame with duration 0 holds forever; done stops advancing until RestartAndPlay.
			if (!done && currFrame.duration != 0 && !pause) UpdateFrame(frameTime);
		}
	}
	
	/**
	 * Changes the current frame to the new frame
	 * @param index The index of the frame to go to
	 */
	public void GotoFrame(int index) {
		currFrameIndex = index;
		// No bounds check; the index must be within 0 to size-1, and done is not reset.
		currFrame = animation.get(currFrameIndex);
		fpsCounter = 0;
	}
	
	/**
	 * Returns the list of frames included in the animation
	 * @return The animation frames
	 */
	public List<AnimationFrame> GetAnimation() {
		return animation;
	}
	
	/**
	 * gets the current frame
	 * @return The current frame
	 */
	public AnimationFrame GetCurrentFrame() {
		return currFrame;
	}
	
	/**
	 *	Gets the index of the current frame being displayed
	 *	@return The current frame
	 */
	public int GetCurrentFrameIndex() {
		return currFrameIndex;
	}
	
	/**
	 * Changes the current animation to the new one specified
	 * @param frames The frames of the new animation
	 */
	public void SetAnimation(List<AnimationFrame> frames) {
		// Keeps currFrameIndex, so GetCurrentFrameIndex and FinishedPlaying may not match the new
		// list until GotoFrame is called.
		currFrame = frames.get(0);
		animation = frames;
		fpsCounter = 0;
		
		updateRequested = true;
	}
	
	public void SetX(float x) {
		this.x = x;
		updateRequested = true;
	}

	public void SetY(float y) {
		this.y = y;
		
		updateRequested = true;
	}

	public void SetVX(float vx) {
		super.SetVX(vx);
		
		updateRequested = true;
	}

	public void SetVY(float vy) {
		super.SetVY(vy);
		
		updateRequested = true;
	}
	
	private void UpdateFrame(float frameTime) {
		// Uses '>', so a frame lasts duration+2 ticks; a duration of 3 shows for 5 Updates.
		if (fpsCounter > currFrame.duration) {
			currFrameIndex++;
			fpsCounter = 0;
			if (currFrameIndex >= animation.size()) {
				if (loopAnimation) {
					currFrameIndex = 0;
				}
				else {
					// Without looping, the index and currFrame stay on the last frame, which keeps
					// being drawn.
					currFrameIndex = animation.size() - 1;
					done = true;
					return;
				}
			}
			
			currFrame = animation.get(currFrameIndex);
		}
		
		fpsCounter++;
	}

	public void SetWidth(float width) {
		// Width in pixels becomes a factor of the current bitmap; a 400px frame and a width of 800
		// give 2.0.
		xscale = width / currFrame.image.getWidth();
		
		updateRequested = true;
	}

	public void SetHeight(float height) {
		yscale = height / currFrame.image.getHeight();
		
		updateRequested = true;
		
	}
	
	public void Filter(boolean filter) {
		p.setFilterBitmap(filter);
	}
	
	public void Destroy() {
		for (int i = 0; i < animation.size(); i++) {
			animation.get(i).image.recycle();
		}
		// After recycling, the list is empty and currFrame points at a recycled bitmap, so the
		// sprite must not be drawn again.
		animation.clear();
		
		SetVisible(false);
	}
	
	@Override
	public void Draw(Canvas c) {
		if (GetVisible() && IsEnabled())
			c.drawBitmap(currFrame.image, transform, p);
	}

	@Override
	public void Draw(Canvas c, Renderable parent) {
		Draw(c);
		
	}
}
