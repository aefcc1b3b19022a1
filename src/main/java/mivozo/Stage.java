package mivozo;

import com.nokia.mid.ui.DirectGraphics;
import com.nokia.mid.ui.DirectUtils;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * Holds the hero and ten reusable slots for people and foes. A slot with entityId 0 is free.
 */
public class Stage {
    public int levelId;
    public MapCharacter hero;
    public RandomMover[] movers;
    public int[][] triggers;
    private int pendingAction;
    private int pendingDirection;
    private String dialogText;
    private String dialogLine1=null;
    private String dialogLine2=null;
    private byte dialogPage=1;
    private int[][] foeRows;
    private int dialogId;

    public Stage() {
        hero = new MapCharacter();
        movers = new RandomMover[10];
    }

    /**
     * Title and logo images are released first to free pool slots before the actor image loads.
     * Each cached index is reset here because releaseImage does not do it.
     */
    public void loadLevel(int levelId, int[] heroPos, int[][] people, int[][] foes, int[][] triggers) {
    	if(Images.titleImage!=-1){
    		Images.releaseImage(Images.titleImage);
    		Images.titleImage=-1;
    	}
    	if(Images.logo2Image!=-1){
    		Images.releaseImage(Images.logo2Image);
    		Images.logo2Image=-1;
    	}
    	if(Images.logo1Image!=-1){
    		Images.releaseImage(Images.logo1Image);
    		Images.logo1Image=-1;
    	}
    	resetMovers();
        Images.loadActorImage();
        this.levelId = levelId;
        this.triggers = triggers;
        this.foeRows = foes;
        spawnHero(1, Images.loadActorImage(), heroPos[0], heroPos[1], heroPos[2], Registry.getPlayer(1).frames);
        centerCamera();
        loadTiles(levelId);
        // Slots are created on the first load and reused afterwards with entityId reset to 0.
        for(int i=0; i<movers.length; i++) {
            if(movers[i] == null) {
                movers[i] = new RandomMover();
            } else {
                movers[i].entityId=0;
            }
        }
        // Rows are {id, x, y, d}, and id 0 marks an empty row. People get PERSON and person data;
        // foes get FOE and foe data.
        for(int i=0; i<people.length; i++) {
            if(people[i][0] != 0) {
                addPerson(people[i][0], people[i][1], people[i][2], people[i][3]);
            }
        }
        // Foes spawn only when storyProgress is below levelId. It starts at -1, so any level id
        // of 0 or more spawns them.
        if(Images.storyProgress<levelId)
	        for(int i=0; i<foes.length; i++) {
	            if(foes[i][0] != 0) {
	                addFoe(foes[i][0], foes[i][1], foes[i][2], foes[i][3]);
	            }
	        }
    }
    
    private void spawnHero(int i, int imageIndex, int d, int x, int y, byte[] frames) {
        hero.configure(i+Images.HERO, imageIndex, x, y, d, frames);
    }

    private void loadTiles(int levelId) {
        Registry.getLevel(levelId).loadTiles();
    }

    /**
     * Takes the first free slot. When all ten are busy the spawn is dropped.
     */
    private void addPerson(int i, int x, int y, int d) {
        for(int j = 0; j < movers.length; j++) {
            if(movers[j].entityId == 0) {
                movers[j].configure(i+Images.PERSON, Images.loadActorImage(), x, y, d, Registry.getPerson(i).frames);
                break;
            }
        }
    }

    public void addFoe(int i, int x, int y, int d) {
        for(int j = 0; j < movers.length; j++) {
            if(movers[j].entityId == 0) {
                movers[j].configure(i+Images.FOE, Images.loadActorImage(), x, y, d, Registry.getFoe(i).frames);
                break;
            }
        }
    }

    /**
     * Centers the camera on the hero, clamped to the level. With level width 200, view 128 and
     * hero x 180: 180 - 64 = 116, clamped to 72.
     */
    private void centerCamera() {
        int x = hero.posX - (Images.viewWidth/2);
        int y = hero.posY - (Images.viewHeight/2);
        if(x < 0) {
            Images.cameraX = 0;
        } else if(x > Registry.getLevel(levelId).getWidth() - Images.viewWidth) {
            Images.cameraX =
                Registry.getLevel(levelId).getWidth() - Images.viewWidth;
        } else {
            Images.cameraX = x;
        }
        if(y < 0) {
            Images.cameraY = 0;
        } else if(y > Registry.getLevel(levelId).getHeight() - Images.viewHeight) {
            Images.cameraY =
                Registry.getLevel(levelId).getHeight() - Images.viewHeight;
        } else {
            Images.cameraY = y;
        }
    }

    public void clearMovers() {
        for(int i = 0; i < movers.length; i++) {
            if(movers[i] != null) {
                if(movers[i].entityId != 0) {
                    movers[i].entityId = 0;
                }
            }
        }
    }
    
    public void resetMovers() {
        clearMovers();
    }

    /**
     * Outside a dialog (dialogId 0) the direction applies at once. During a dialog it is only
     * stored.
     */
    public void setInput(int action, int direction) {
        pendingAction = action;
        pendingDirection = direction;
        if(dialogId==0){
        	hero.setCommand(pendingDirection);
        }
    }

    /**
     * During a dialog the action is the speaker's slot action. A clear move (-1) lets the camera
     * scroll. A found target overrides both, and filterAction runs last.
     */
    public int chooseAction() {
        int action = -1;
        if(dialogId==0)
        	action = hero.tryMove();
        else
        	action=dialogId+Images.PERSON;
        if(action == -1) {
            scrollCamera();
        }
        loadCurrentTiles();
        int foundAction;
        if((foundAction = findTarget()) != -1) {
            action = foundAction;
        }
        return filterAction(action);
    }

    /**
     * dialogText is read before dialogId may be reset. ACTION moves page 1 to 2, then closes the
     * dialog. Any move key closes it at once.
     */
    public void setDialog(int c){
    	dialogId=c;
    	dialogText=Registry.getPerson(dialogId).dialog;
		if(pendingAction==Images.ACTION&&dialogPage==1){
			dialogPage=2;
		}
		else if(pendingAction==Images.ACTION&&dialogPage==2){
			dialogId=0;
			dialogPage=1;
		}
		else if(pendingAction==Images.LEFT||pendingAction==Images.RIGHT||pendingAction==Images.UP||pendingAction==Images.DOWN){
			dialogId=0;
			dialogPage=1;
		}
    }
    
    /**
     * ACTION becomes MENU and is consumed, so it fires only once per press.
     */
    public int filterAction(int action) {
    	if(dialogId==0){
	    	if (pendingAction == Images.ACTION){
	    		action = Images.MENU;
	    		pendingAction=0;
	        }
    	}
        
        return action;
    }

    public int moveHero() {
        return hero.tryMove();
    }

    public void loadCurrentTiles() {
        Registry.getLevel(levelId).loadTiles();
    }

    /**
     * Free slots and FOE + 3, + 6 and + 9 are skipped. The current speaker is turned to face
     * the hero instead of being tested. Only actions from 701 to 799 count, and the last match
     * wins. An exception is printed and the result so far is returned.
     */
    public int findTarget() {
        int foundFoe = -1;
        try{
            for(int i=0; i<movers.length; i++) {
                if(movers[i] != null) {
                	if(movers[i].entityId != 0&&movers[i].entityId!=Images.FOE+3&&
                			movers[i].entityId!=Images.FOE+6&&movers[i].entityId!=Images.FOE+9){
                		if(dialogId+Images.PERSON != movers[i].entityId){
	                        if(movers[i].nextStep() == hero.entityId) {
								if (movers[i].entityId > Images.FOE &&
									movers[i].entityId < Images.HERO) {
									foundFoe = movers[i].entityId;
								}
	                        }
                		}
                		else{
                			switch(hero.direction){
                    		case 0:
                    		case 1:
                    			 movers[i].direction=4;
                    			 break;
                    		case 2:
                    		case 3:
                    			 movers[i].direction=6;
                    			 break;
                    		case 4:
                    		case 5:
                    			 movers[i].direction=1;
                    			 break;
                    		case 6:
                    		case 7:
                    			 movers[i].direction=2;
                    			 break;
                    		}
                		}
                	}

                }
            }
        }catch(Exception e){
        	System.out.println("RobotEx: "+e);
        }
        return foundFoe;
    }
    
	/**
	 * Layers go back, sprites, front, then the HUD. The level text is drawn in black at two
	 * offsets, then white, to outline it.
	 */
	public void paintScene(Graphics g) {
			DirectGraphics dg = DirectUtils.getDirectGraphics(g);
			g.setColor(255, 255, 255);
			g.fillRect(0, 0, 128, 128);
			Registry.getLevel(levelId).paintBack(g);
			paintSprites(g);
			Registry.getLevel(levelId).paintFront(g);
			g.setFont(Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD,
					Font.SIZE_SMALL));
			g.setColor(0, 0, 0);
			g.drawString("级别：" + Registry.getPlayer(1).level, 4, 3,
					Graphics.TOP | Graphics.LEFT);
			g.setColor(0, 0, 0);
			g.drawString("级别：" + Registry.getPlayer(1).level, 2, 1,
					Graphics.TOP | Graphics.LEFT);
			g.setColor(255, 255, 255);
			g.drawString("级别：" + Registry.getPlayer(1).level, 3, 2,
					Graphics.TOP | Graphics.LEFT);
			g.setColor(255, 0, 0);
			g.setColor(255, 255, 255);
			g.drawRect(3, 17, 45, 3);
			g.setColor(255, 0, 0);
			// Bar width is current * 43 / max, so 30 of 60 HP gives 21 px. maxHp and expNext must be
			// nonzero.
			g.drawRect(4, 18,
					(Registry.getPlayer(1).hp * 43) / Registry.getPlayer(1).maxHp, 1);
			g.setColor(255, 255, 255);
			g.drawRect(3, 27, 45, 3);
			g.setColor(182, 219, 255);
			g.drawRect(4, 28,
					(Registry.getPlayer(1).exp * 43) / Registry.getPlayer(1).expNext, 1);
			// Page 1 shows characters 0-10 and 10-20, page 2 shows from 20; shorter text ends
			// early and leaves the rest blank.
			if (dialogId != 0) {
				dg.setARGBColor(0x902E3192);
				g.fillRect(3, 95, 122, 30);
				g.setColor(255, 255, 255);
				g.drawRect(3, 95, 122, 30);
				switch(dialogPage){
				case 1:
					if(dialogText.length()<10){
						dialogLine1 = dialogText.substring(0, dialogText.length());
						dialogLine2 ="";
					}
					else{
						dialogLine1 = dialogText.substring(0, 10);
						dialogLine2 = dialogText.substring(10, Math.min(20, dialogText.length()));
					}
					break;
				case 2:
					if(dialogText.length()<30){
						dialogLine1 = dialogText.substring(Math.min(20, dialogText.length()));
						dialogLine2 ="";
					}else{
						dialogLine1 = dialogText.substring(20, 30);
						dialogLine2 = dialogText.substring(30);
					}
					break;
				}

				g.drawString(dialogLine1, 5, 98, Graphics.TOP | Graphics.LEFT);
				g.drawString(dialogLine2, 5, 113, Graphics.TOP | Graphics.LEFT);
				dg.fillTriangle(64, 124, 67, 120, 61, 120, 0xFFFFFF00);
			}
	}
    
    public void paintLevel(Graphics g) {
        Registry.getLevel(levelId).paintBack(g);
        Registry.getLevel(levelId).paintFront(g);
    }
    
	/**
	 * Rows are scanned in steps of 4, so lower sprites paint over higher ones. A sprite whose
	 * screen y is not a multiple of 4 inside the view is not drawn.
	 */
	public void paintSprites(Graphics g) {
		for (int y = 0; y < Images.viewHeight; y += 4) {
			if (hero.screenY() == y) {
				hero.paint(g);
			}
			for (int i = 0; i < movers.length; i++) {
				if (movers[i] != null) {
					if (movers[i].entityId != 0) {
						if (movers[i].screenY() == y) {
							movers[i].paint(g);
						}
					}
				}
			}
			
		}
	}
    
    /**
     * Scrolls one tile only when the hero has passed the view center and the view has not reached
     * the level edge. DOWN raises cameraY and UP lowers it.
     */
    public void scrollCamera() {
        switch(pendingDirection) {
        case Images.RIGHT:
        	if(hero.screenX()>(Images.viewWidth-hero.width)/2) {
        		if(Images.getViewRight() < Registry.getLevel(levelId).getWidth()){
        			Images.cameraX += Images.scrollStep;
        		}
        	}
            break;
        case Images.LEFT:
            if (hero.screenX() < (Images.viewWidth - hero.width)/2) {
            if (Images.cameraX > 0) {
                Images.cameraX -= Images.scrollStep;
            }
            }
            break;
        case Images.DOWN:
        	if(hero.screenY()>(Images.viewHeight-(hero.height/2))/2) {
        		if(Images.getViewBottom() < Registry.getLevel(levelId).getHeight()) {
        			Images.cameraY += Images.scrollStep;
        		}
        	}
            break;
        case Images.UP:
        	if(hero.screenY() < (Images.viewHeight - (hero.height/2))/2) {
            if(Images.cameraY > 0) {
                Images.cameraY -= Images.scrollStep;
            }
        	}
            break;
        }
    }

    /**
     * Returns the foe rows given to loadLevel.
     */
    public int[][] getFoeRows(){
        return foeRows;
    }

}
