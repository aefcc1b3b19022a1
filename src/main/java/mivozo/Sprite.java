/*
 * Holds a rectangle in world coordinates with an image index, a direction and a frame table, plus
 * a hit box stored as {x0, x1, y0, y1} for collision probes. Screen positions subtract the shared
 * camera offset from posX and posY.
 */
package mivozo;

public class Sprite {
	public int posX;
	public int posY;
	public int width;
	public int height;
	public int[] hitBox = new int[4];
	public int imageIndex;
	public int direction;
	public byte[] frames;

	public void setBounds(int x, int y, int w, int h) {
		posX = x;
		posY = y;
		width = w;
		height = h;
	}

	public void setHitBox(int x0, int x1, int y0, int y1) {
		hitBox[0] = x0;
		hitBox[1] = x1;
		hitBox[2] = y0;
		hitBox[3] = y1;
	}

	public void setPosition(int x, int y) {
		posX = x;
		posY = y;
	}

	public void move(int dx, int dy) {
		posX += dx;
		posY += dy;
	}

	public void setFrames(byte[] frames) {
		this.frames = frames;
	}

	public void setDirection(int direction) {
		this.direction = direction;
	}

	public int screenX() {
		return posX - Images.cameraX;
	}

	public int screenY() {
		return posY - Images.cameraY;
	}

	public int right() {
		return posX + width;
	}

	public int bottom() {
		return posY + height;
	}

	/**
	 * Visible unless the box lies wholly beyond one screen edge; a box exactly touching an edge
	 * still counts as visible.
	 */
	public boolean onScreen() {
		boolean visible = true;
		if (right() - Images.cameraX < 0
				|| posX - Images.cameraX > ImageCache.screenWidth
				|| bottom() - Images.cameraY < 0
				|| posY - Images.cameraY > ImageCache.screenHeight) {
			visible = false;
		}
		return visible;
	}
}
