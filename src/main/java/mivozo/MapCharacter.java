/*
 * Moves a map actor one scroll step at a time, testing each step with a private probe sprite
 * before changing its real position. setCommand stores the next command, and tryMove reads it.
 * tryMove copies the actor's bounds into the probe, shifts the probe, and gives it a thin hit box
 * on the leading edge. It then calls checkCollision, which tests that box against the current
 * scene's triggers, level tiles, hero and movers. paint chooses an animation frame from the
 * current direction.
 */
package mivozo;

import javax.microedition.lcdui.Graphics;

public class MapCharacter extends Sprite {
	public int entityId;
	public int pendingCommand;
	/**
	 * Scratch sprite that tryMove places one step ahead, so a move is tested before posX and posY
	 * change.
	 */
	private Sprite probe;

	public MapCharacter() {
		probe = new Sprite();
	}

	public void configure(int entityId, int imageIndex, int x, int y, int direction,
			byte[] frames) {
		this.entityId = entityId;
		// Actors always occupy a 16 by 16 box; paint draws them twice as tall, extending upward.
		super.setBounds(x, y, 16, 16);
		this.imageIndex = imageIndex;
		applyDirection(direction);
		this.frames = frames;
	}

	public void applyDirection(int dir) {
		this.direction = dir;
		probe.direction = dir;
	}

	public void setCommand(int command) {
		this.pendingCommand = command;
	}

	/**
	 * Directions come in pairs that are the two walk frames of one facing (0/1, 2/3, 4/5, 6/7).
	 * Each successful step swaps to the other member of the pair, so the actor animates while
	 * walking.
	 */
	private void alternateWalkFrame() {
		switch (direction) {
		case 0:
			direction = 1;
			break;
		case 1:
			direction = 0;
			break;
		case 2:
			direction = 3;
			break;
		case 3:
			direction = 2;
			break;
		case 4:
			direction = 5;
			break;
		case 5:
			direction = 4;
			break;
		case 6:
			direction = 7;
			break;
		case 7:
			direction = 6;
			break;
		default:
			break;
		}
	}

	/**
	 * Returns -1 when the command only turned the actor or the way was clear, otherwise the code
	 * from checkCollision.
	 */
	public int tryMove() {
		int collisionResult = -1;
		probe.setBounds(posX, posY, width, height);
		switch (pendingCommand) {
		case Images.LEFT:
			// A command the actor isn't already facing only turns it on this call. The probe stays
			// put, so the early return below gives -1 without testing collisions.
			if (direction != 6 && direction != 7) {
				direction = 6;
				break;
			} else {
				probe.move(-ImageCache.scrollStep, 0);
				int xEdge = posX - ImageCache.scrollStep;
				// The hit box is a one-pixel line on the leading edge, one step out. With posX 32,
				// posY 48, height 16 and a step of 4, it spans x 28..28 and y 48..64.
				probe.setHitBox(xEdge, xEdge, posY, bottom());
				break;
			}

		case Images.RIGHT:
			if (direction != 2 && direction != 3) {
				direction = 2;
				break;
			} else {
				probe.move(ImageCache.scrollStep, 0);
				int xEdge = right() + ImageCache.scrollStep;
				probe.setHitBox(xEdge, xEdge, posY, bottom());
				break;
			}

		case Images.UP:
			if (direction != 0 && direction != 1) {
				direction = 1;
				break;
			} else {
				probe.move(0, -ImageCache.scrollStep);
				int yEdge = posY - ImageCache.scrollStep;
				probe.setHitBox(posX, right(), yEdge, yEdge);
				break;
			}

		case Images.DOWN:
			if (direction != 4 && direction != 5) {
				direction = 4;
				break;
			} else {
				probe.move(0, ImageCache.scrollStep);
				int yEdge = bottom() + ImageCache.scrollStep;
				probe.setHitBox(posX, right(), yEdge, yEdge);
				break;
			}
		}
		// Also taken when the pending command matches no case.
		if (probe.posX == posX && probe.posY == posY) {
			return collisionResult;
		}
		collisionResult = checkCollision(probe);
		probe.setHitBox(0, 0, 0, 0);
		if (collisionResult == -1) {
			// Only a clear step is committed: the walk frame alternates and the position becomes
			// the probe's.
			alternateWalkFrame();
			setPosition(probe.posX, probe.posY);
		}
		return collisionResult;
	}

	public void paint(Graphics g) {
		if (onScreen()) {
			// Directions at or past frames.length reuse an earlier frame mirrored: with six
			// entries, direction 6 draws frames[2] flipped. The image starts height pixels above
			// posY, so its lower half covers the 16 by 16 box.
			if (direction < frames.length) {
				Images.drawFrame(g, screenX(), screenY() - height, width,
						height * 2, frames[direction], imageIndex);
			} else {
				Images.drawFrameFlipped(g, screenX(), screenY() - height,
						width, height * 2, frames[direction - 4], imageIndex);
			}
		}
	}

	/**
	 * Checks in order, first match wins: a scene trigger returns its id, a tile returns 300, then
	 * the hero's id, then a mover's id. -1 means the way is clear.
	 */
	public int checkCollision(Sprite sprite) {
		// Every lookup uses the scene player 1 is in, whichever actor is moving.
		int currentScene = Registry.getPlayer(1).stageIndex;
		int[] blocked = { -1, -1 };
		int[] sensorCodes = Registry.getLevel(currentScene).hitTest(sprite);
		int[][] triggers = Registry.getStage(currentScene).triggers;
		for (int i = 0; i < triggers.length; i++) {
			// A trigger row reads {id, x0, x1, y0, y1}. It matches when the probe's x span lies
			// within x0-8..x1+8 and both y edges equal y0 and y1 exactly.
			if (sprite.hitBox[0] >= triggers[i][1] - 8
					&& sprite.hitBox[1] <= triggers[i][2] + 8
					&& sprite.hitBox[2] == triggers[i][3]
					&& sprite.hitBox[3] == triggers[i][4]) {
				return triggers[i][0];
			}
		}
		int floorTile = Registry.getLevel(currentScene).floorTile;
		// A sensor code above 0 that differs from floorTile stops the move.
		if (sensorCodes[0] != floorTile && sensorCodes[0] > 0
				|| sensorCodes[1] != floorTile && sensorCodes[1] > 0) {
			return 300;
		}
		MapCharacter hero = Registry.getStage(currentScene).hero;
		// The hero test is skipped when this actor is the hero, so the hero never blocks itself.
		if (entityId != hero.entityId
				&& ImageCache.intersects(sprite, hero)
				) {
			return hero.entityId;
		}
		MapCharacter[] movers = Registry.getStage(currentScene).movers;
		for (int i = 0; i < movers.length; i++) {
			// Movers with entityId 0 are skipped, and an actor never collides with itself.
			if (entityId != movers[i].entityId && movers[i].entityId != 0
					&& ImageCache.intersects(sprite, movers[i])) {
				return movers[i].entityId;
			}
		}
		return -1;
	}
}
