/*
 * Shows one frame of an image cut into a grid, moves the sprite with sub-pixel precision and tests
 * overlap as circles. init must run before drawing or testing, because it sets the frame size,
 * radius and half sizes. update moves the sprite by its velocity in thousandths of a pixel and
 * steps the frame column along the current row.
 */
package game;

import game.base.GameCanvas;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class Sprite {

	public int frameH;
	public int posX = 0;
	public int posY = 0;
	/**
	 * The leftover movement in thousandths of a pixel, carried between move calls.
	 */
	private int fracX = 0;
	private int fracY = 0;
	public boolean visible = true;
	public boolean enabled = true;
	public boolean animated = true;
	/**
	 * Velocity in thousandths of a pixel per update.
	 */
	public int velX = 0;
	public int velY = 0;
	public int frameRow = 0;
	public int rows = 4;
	public Image image;
	public int frameDelay = 10;
	public int frameCol = 0;
	public int frameTick = 0;
	public int cols = 0;
	public int frameW = 0;
	public int radius;
	public int halfW;
	public int halfH;

	public Sprite () {}

	public Sprite (Image image, int rows, int cols) {
		init(image, rows, cols);
	}

	public void init(Image image, int rows, int cols) {
		this.image = image;
		this.rows = rows;
		this.cols = cols;
		// The image is cut into a rows by cols grid of equal frames, so neither may be zero. A
		// 64x96 image with 4 rows and 4 cols gives 16x24 frames, radius 10, halves 8 and 12.
		frameW = image.getWidth()/cols;
		frameH = image.getHeight()/rows;
		radius = (frameW + frameH)/4;
		halfW = frameW/2;
		halfH = frameH/2;
	}

	public void draw() {
		if (visible) {
			// Clip to one frame, then shift the whole image so the frame at frameCol, frameRow
			// lands on posX, posY. The full-screen clip is restored afterwards.
			GameCanvas.bufferGraphics.setClip(posX, posY, frameW, frameH);
            GameCanvas.bufferGraphics.drawImage(image, posX-frameCol*frameW, posY-frameRow*frameH, Graphics.TOP | Graphics.LEFT);
            GameCanvas.bufferGraphics.setClip(0,0,GameCanvas.screenWidth,GameCanvas.screenHeight);
		}
	}

	public void draw(Graphics bufferGraphics) {
		if (visible) {
			bufferGraphics.setClip(posX, posY, frameW, frameH);
            bufferGraphics.drawImage(image, posX-frameCol*frameW, posY-frameRow*frameH, Graphics.TOP | Graphics.LEFT);
            bufferGraphics.setClip(0,0,GameCanvas.screenWidth,GameCanvas.screenHeight);
		}
	}

	/**
	 * Division truncates toward zero, so the remainder keeps its sign. With dx = 1500 the first
	 * call moves 1 px and keeps 500, and the second call moves 2 px and keeps 0. With dx = -1500
	 * the moves are -1 px and then -2 px.
	 */
	public void move(int dx, int dy) {
		this.fracX = fracX + dx;
		this.fracY = fracY + dy;
		this.posX = posX + (fracX/1000);
		this.posY = posY + (fracY/1000);
		this.fracX = fracX%1000;
		this.fracY = fracY%1000;
	}

	public void update() {
		move(velX, velY);
		if (animated) {
			frameTick++;
			// With frameDelay 10, each column stays on screen for 11 updates; the row never
			// changes here.
			if (frameTick > frameDelay) {
				frameCol++;
				frameCol = frameCol % this.cols;
				frameTick = 0;
			}
		}
	}

	/**
	 * Uses the centres of the frames. Two 16x24 sprites of radius 10 whose centres are 20 px apart
	 * give 400 <= 400, so touching counts as a collision.
	 */
	public boolean collidesWith(Sprite other) {
		int thisX = this.posX + this.halfW;
		int thisY = this.posY + this.halfH;
		int thisR = this.radius;
		int otherX = other.posX + other.halfW;
		int otherY = other.posY + other.halfH;
		int otherR = other.radius;
		int difX = thisX - otherX;
		int difY = thisY - otherY;
		if ((difX * difX) + (difY * difY) <= ((thisR + otherR) * (thisR + otherR))) {
			return true;
		}
		return false;
	}

	/**
	 * A point exactly on the circle counts as inside.
	 */
	public boolean containsPoint(int x, int y) {
		int thisX = this.posX + this.halfW;
		int thisY = this.posY + this.halfH;
		int thisR = this.radius;
		int difX = thisX - x;
		int difY = thisY - y;
		if ((difX * difX) + (difY * difY) <= (thisR * thisR)) {
			return true;
		}
		return false;
	}

	/**
	 * CAPACITY is a compile-time constant, so this array has 20 elements even though the constant
	 * is declared below it.
	 */
	public int[] buffer = new int[CAPACITY];
	public static final int CAPACITY = 20;

}
